/*
 * Builds the request URLs for the app's web service from ApiConstants.BASE_URL. Fixed endpoints
 * are static strings made by adding an act parameter to the shared URL prefix. The methods add
 * caller values, or values passed through DES.encrypt, when they are called.
 */
package com.calnolia.app.app;

import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.DES;
import com.calnolia.base.utils.SupportModelUtils;

public class Url {

    /**
     * Each endpoint field below is joined from this value once, during class initialisation, so
     * reassigning URL later does not change them. The trailing & lets each one add its act
     * parameter directly.
     */
    public static String URL = ApiConstants.BASE_URL + "/webservice/webserviceandroid30.ashx?validate=zzsoftmis&d=" + SupportModelUtils.getValidate() + "&dt=json&";

    public static String BOOK_KEY = "book_cache_Android_";

    public static String HEAD_ICON = ApiConstants.BASE_URL + "/chatroom/filehandle.aspx?act=getimg&sid=";

    /**
     * These fields end with an open parameter such as sid= or key=, so callers append only the
     * value.
     */
    public static String BOOKLISTGROUP = URL + "act=getolbooklistgroupinfo&sid=";
    public static String BOOKLIST = URL + "act=getolbooklist&key=";
    public static String GROUPINFOBYKEY = URL + "act=getgroupinfobykey&key=";
    public static String SMARTQUERY = URL + "act=smartsearch&c_key=";
    public static String CRIERIONQUERY = URL + "act=crierionquery&keyword=";

    public static String GETCRIERIONBRIEF = URL + "act=getcrierionbrief&sid=";

    public static String getLoginUrl() {
        return URL + "act=login";
    }

    public static String getRegisterUrl() {
        return URL + "act=register";
    }

    public static String USING_HELP = URL + "act=getusinghelp&version=3.0";
    public static String GETNOTICELIST = URL + "act=getnoticelist";

    /**
     * The id is appended straight after the &, so the caller passes the whole parameter text, not
     * a bare value.
     */
    public static String GetNoticeGetail(String id) {
        return URL + "act=getnoticedetail&" + id;
    }

    /**
     * The literal "2" and the picture id are each passed through DES.encrypt and joined by a
     * hyphen. The raw id is repeated as f. Any exception from DES.encrypt goes to the caller.
     */
    public static String getOriginalImageUrl(String picId) throws Exception {
        return ApiConstants.BASE_URL + "system/filehandle.aspx?" + DES.encrypt("2") + "-"
                + DES.encrypt(picId) + "&f=" + picId;
    }

    /**
     * The literal "3", the picture id, the width and the height are each encrypted and joined by
     * hyphens, and the raw id is added as f.
     */
    public static String getThumbImageUrl(String picId, String width, String height) throws Exception {
        return ApiConstants.BASE_URL + "system/filehandle.aspx?" + DES.encrypt("3") + "-"
                + DES.encrypt(picId) + "-" + DES.encrypt(width) + "-" + DES.encrypt(height)
                + "&f=" + picId;
    }

    /**
     * uid is added only when it is non-null and non-empty, so uid "" gives no &uid= part, while
     * uid "42" adds &uid=42 after did. device is always 3 and mode is always debug.
     */
    public static String getOnlineReaderUrl(String bid, String uid, String version,
                                            String versionCode) {
        StringBuilder sb = new StringBuilder();

        sb.append(ApiConstants.BASE_URL).append("mobileonlineread/readprocess.aspx?validate=zzsoftmis&d=").
                append(SupportModelUtils.getValidate()).append("&device=").append(3).append("&did=")
                .append(AppContext.getAppDeviceId()).append(uid != null && uid.length() > 0 ? "&uid=" + uid : "")
                .append("&version=").append(ToolsUtil.getAppVersionName()).append("&bid=").append(bid)
                .append("&soft_version=").append(version).append("&versionCode=").append(versionCode)
                .append("&mode=debug");

        return sb.toString();
    }

}
