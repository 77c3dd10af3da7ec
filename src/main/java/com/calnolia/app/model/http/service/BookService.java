/*
 * Declares the app's HTTP calls as a Retrofit interface, and each method returns an RxJava
 * Observable that performs its request when subscribed. Almost every call targets the same
 * relative handler path and chooses the server operation through the "act" query parameter. Most
 * calls also merge a caller-built params map into the query string. Typed return values are
 * converted from the response by Retrofit's configured converter, while ResponseBody results leave
 * parsing to the caller. Relative paths resolve against the Retrofit base URL, and @Url methods
 * take the whole address from the caller.
 */
package com.calnolia.app.model.http.service;

import com.calnolia.base.bean.BookGroupByKeyJsonInfo;
import com.calnolia.base.bean.BookListJsonInfo;
import com.calnolia.base.bean.BookListWeightJson;
import com.calnolia.app.bean.BookWeightJsonInfo;
import com.calnolia.base.bean.CategoryJsonInfo;
import com.calnolia.base.bean.CountryAreaJsonInfo;
import com.calnolia.base.bean.RcodeInfo;
import com.calnolia.base.bean.RegionJsonInfo;
import com.calnolia.base.bean.bookcity.BookGroupJsonInfo;
import com.calnolia.base.bean.bookcity.Notices;
import com.calnolia.base.bean.bookdown.AltesBean;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.base.bean.bookdown.ContentRoot;
import com.calnolia.base.bean.favorite.FavoriteGroupContent;
import com.calnolia.base.bean.favorite.FavoriteGroupKey;
import com.calnolia.base.bean.prizeupload.PdfBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BookService {

    @Streaming
    @GET
    Observable<ResponseBody> downFile(@Url String url);

    /**
     * page数据
     *
     * @return ContentRoot
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ContentRoot> getBookData(@QueryMap Map<String, String> params,
                                        @Query("act") String act, @Query("sid") String sid);

    /**
     * 获取书目录
     *
     * @return BookCatalog
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<BookCatalog> getBookCatalog(@QueryMap Map<String, String> params,
                                           @Query("act") String act, @Query("sid") String sid);

    /**
     * bookImgCatalog数据
     *
     * @return AltesBean
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<AltesBean> getBookImgCatalog(@QueryMap Map<String, String> params,
                                            @Query("act") String act, @Query("sid") String sid);

    /**
     * The search key travels in the query string, so it is URL-encoded and limited by the server's
     * URL length, unlike getBookInfo.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<BookListJsonInfo> getBookList(@QueryMap Map<String, String> params,
                                             @Query("act") String act, @Query("key") String key);

    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<BookListJsonInfo> getBookInfo(@QueryMap Map<String, String> params,
                                             @Query("act") String act, @Field("ids") String ids);

    /**
     * Here sid is an int converted with toString, while getolbooklistgroupinfo sends the same
     * parameter name as a String. A null String sid is dropped from the query, but this int can
     * never be omitted.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<BookGroupJsonInfo> getBookListGroupInfo(@QueryMap Map<String, String> params,
                                                       @Query("act") String act, @Query("sid") int sid);

    /**
     * Same response type as getBookListGroupInfo, but the sid stays a String and is sent as given.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<BookGroupJsonInfo> getolbooklistgroupinfo(@QueryMap Map<String, String> params,
                                                         @Query("act") String act, @Query("sid") String sid);

    /**
     * The version query value is the only explicit argument besides act. Region, category and
     * country-area lookups all follow this shape.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<RegionJsonInfo> getregionlist(@QueryMap Map<String, String> params,
                                             @Query("act") String act, @Query("version") String version);

    /**
     * The call returns a typed CategoryJsonInfo, while the related getcrierionbrief hands back the
     * raw body.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<CategoryJsonInfo> getcrierioncatalog(@QueryMap Map<String, String> params,
                                                    @Query("act") String act, @Query("version") String version);

    /**
     * Returns the raw body, so the caller must parse and close it.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getcrierionbrief(@QueryMap Map<String, String> params,
                                              @Query("act") String act, @Query("sid") String sid);

    /**
     * Same params/act/version shape as getregionlist, converted to CountryAreaJsonInfo.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<CountryAreaJsonInfo> getcountryarea(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("version") String version);

    /**
     * 上传局下载书城--本地数据
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getHostoryBookKey(
            @Query("dt") String dt,
            @Query("act") String act);

    /**
     * 上传局下载书城的最近阅读
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getHostoryBook(
            @Query("dt") String dt,
            @Query("act") String act,
            @Query("key") String key);


    /**
     * The int version is converted to its decimal text. A null data, did or uid drops only that
     * key from the query, and the request still goes out.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<RcodeInfo> parseqrcode(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("data") String data,
            @Query("did") String did,
            @Query("uid") String uid,
            @Query("version") int version
    );

    /**
     * Raw response, and the book sid is passed under "booksid".
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getupdatebook(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("booksid") String booksid);

    /**
     * Raw response, and the caller supplies the "suggestionsid" value directly.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getSuggestion(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("suggestionsid") String suggestionsid);

    /**
     * The shared params map is not sent here, so only these four keys reach the server. The Java
     * name forValue maps to the query key "for", which cannot be a Java identifier.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> modifyscore(
            @Query("act") String act,
            @Query("uid") String uid,
            @Query("for") String forValue,
            @Query("dt") String dt);

    /**
     * Typed by key lookup, with the key sent in the query string.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<BookGroupByKeyJsonInfo> getGroupInfobykey(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("key") String key);

    /**
     * The fieldParams entries become the form body, while params and act stay in the URL. A null
     * value in either map makes Retrofit throw when the request is built.
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> addfavoritecatalog(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @FieldMap Map<String, String> fieldParams);

    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> orderfavoritecatalog(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @QueryMap Map<String, String> orderfavoritecatalog);

    /**
     * Uses the same dual-map query pattern as orderfavoritecatalog, but the result is converted to
     * FavoriteGroupContent.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<FavoriteGroupContent> getfavoritecontent(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @QueryMap Map<String, String> orderfavoritecatalog);

    /**
     * 获取favoritecatalog数据
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getfavoritecatalog(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("userid") String userid);

    /**
     * 获取favoritegroup数据
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<FavoriteGroupKey> getfavoritegroup(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("userid") String userid);

    /**
     * 添加新的收藏
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> addfavorite(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("userid") String userid,
            @Field("data") String data
    );

    /**
     * Like addfavoritecatalog, the rename values travel as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> renamefavoritecatalog(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @FieldMap Map<String, String> renamefavoritecatalog);

    /**
     * Deletion is issued as a GET with the values in the query string, unlike the POST form used
     * for renaming.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> deletefavoritecatalog(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @QueryMap Map<String, String> deletefavoritecatalog);

    /**
     * This is the only call on the webserviceios21 handler, and its version parameter is spelled
     * "vision", which the server receives as given.
     */
    @GET("webservice/webserviceios21.ashx")
    Observable<ResponseBody> getCharmap(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("vision") String vision);


    /**
     * Only params and act are sent, and the raw body is returned for the caller to inspect.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> updateSoft(
            @QueryMap Map<String, String> params,
            @Query("act") String act);

    /**
     * The int id is sent as decimal text, and the result is typed as PdfBean.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<PdfBean> getPreViewPdf(
            @Query("act") String act,
            @Query("dt") String dt,
            @Query("id") int id);


    /**
     * Paging is by page_index and page_size, and ordering is chosen by order_type. All three are
     * ints, so they are always present in the query.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getUploadList(
            @Query("act") String act,
            @Query("dt") String dt,
            @Query("page_index") int page_index,
            @Query("page_size") int page_size,
            @Query("order_type") int order_type);

    /**
     * Sends only act and dt, with no shared params map.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getUploadCategory(
            @Query("act") String act,
            @Query("dt") String dt);

    /**
     * Uses the same paging keys as getUploadList, but filters by keyword instead of ordering. The
     * keyword is URL-encoded as a query value.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getSearchUpload(
            @Query("act") String act,
            @Query("dt") String dt,
            @Query("page_index") int page_index,
            @Query("page_size") int page_size,
            @Query("keyword") String keyword);

    /**
     * The int f is always sent, while a null uid or did is dropped from the query.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getFileData(
            @Query("act") String act,
            @Query("dt") String dt,
            @Query("f") int f,
            @Query("uid") String uid,
            @Query("did") String did);

    /**
     * Typed notice list, requested by version.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<Notices> getnoticelist(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("version") String version);

    /**
     * The result uses a ContentRoot from the bookread package. It is fully qualified because the
     * imported name ContentRoot refers to the bookdown class used by getBookData.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<com.calnolia.base.bean.bookread.ContentRoot> getNoticeInfo(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("id") String id);

    /**
     * 用户登录接口
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> login(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @QueryMap Map<String, String> login);

    /**
     * The String params value is a single query value named "params". It is unrelated to the
     * params maps of other calls and is URL-encoded as one string.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> tasks(
            @Query("act") String act,
            @Query("dt") String dt,
            @Query("method") String method,
            @Query("params") String params
    );

    /**
     * Every value is a String query, so any null argument is simply left out of the request
     * instead of failing.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getGetstatus(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("did") String did,
            @Query("uid") String uid,
            @Query("uuid") String uuid,
            @Query("suggestionsid") String suggestionsid,
            @Query("booksid") String booksid,
            @Query("os_version") String os_version,
            @Query("soft_version") String soft_version,
            @Query("device_type") String device_type,
            @Query("localbooknum") String localbooknum
    );

    /**
     * Sends a smaller subset of getGetstatus's identifying keys, namely did, uid and uuid.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getRefreshstatus(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("did") String did,
            @Query("uid") String uid,
            @Query("uuid") String uuid
    );

    /**
     * Contact info and content are sent in the URL as a GET, so long feedback text is bound by URL
     * length limits.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> submitFeedBack(
            @Query("validate") String validate,
            @Query("act") String act,
            @Query("contactinfo") String contactinfo,
            @Query("content") String content,
            @Query("uid") String uid,
            @Query("deviceinfo") String deviceinfo
    );

    /**
     * The data value travels in the query string, unlike quickLogin, which posts its data in the
     * body.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getPredownlimit(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("did") String did,
            @Query("data") String data
    );

    /**
     * Sends act, dt, uid, did, version and domain without the shared params map, so callers must
     * fill every needed key themselves.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> dnserror(
            @Query("act") String act,
            @Query("dt") String dt,
            @Query("uid") String uid,
            @Query("did") String did,
            @Query("version") String version,
            @Query("domain") String domain
    );

    /**
     * 支付标识
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getPayparam(
            @QueryMap Map<String, String> params,
            @Query("act") String act);

    /**
     * Targets the buyprocesser handler instead of the main web service, and the paybalance map is
     * appended after params and act.
     */
    @GET("downloadcenter/buyprocesser.ashx")
    Observable<ResponseBody> payBalance(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @QueryMap Map<String, String> paybalance);


    /**
     * 查询支付结果
     */
    @GET("downloadcenter/buyprocesser.ashx")
    Observable<ResponseBody> checkVipResult(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @QueryMap Map<String, String> paybalance);

    /**
     * Same handler and dual-map query shape as payBalance, and the vip map holds the purchase
     * values.
     */
    @GET("downloadcenter/buyprocesser.ashx")
    Observable<ResponseBody> buyVip(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @QueryMap Map<String,String> vip);

    /**
     * 登录接口
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> quickLogin(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Field("data") String data);

    /**
     * Only act and dt go in the URL, while sign, uid and choose form the POST body.
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> qrcodelogin(
            @Query("act") String act,
            @Query("dt") String dt,
            @Field("sign") String sign,
            @Field("uid") String uid,
            @Field("choose") String choose);

    /**
     * 获取验证码
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> sendCaptcha(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @QueryMap Map<String,String> login);

    /**
     * 快捷注册接口
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> quickRegister(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @QueryMap Map<String, String> register
    );

    /**
     * 注册接口
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> register(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @QueryMap Map<String, String> register
    );

    /**
     * 重置密码
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> resetPassword(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @QueryMap Map<String, String> password
    );

    /**
     * 异常上报接口
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> exceptionEport(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Field("data") String data);


    /**
     * There are no fields or body parameters, so Retrofit posts an empty body, and everything the
     * server gets must already be in the given url.
     */
    @POST
    Observable<ResponseBody> exceptionreport(
            @Url String url);


    /**
     * Only params and act go in the URL, while userid, module_sid, catalog_sid and sids are sent
     * as POST form fields.
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> favoritemoveto(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Field("userid") String userid,
            @Field("module_sid") String module_sid,
            @Field("catalog_sid") String catalog_sid,
            @Field("sids") String sids
    );

    /**
     * Takes the same fields as favoritemoveto and differs only in the act value the caller passes.
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> favoritecopyto(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Field("userid") String userid,
            @Field("module_sid") String module_sid,
            @Field("catalog_sid") String catalog_sid,
            @Field("sids") String sids
    );

    /**
     * delete_type is sent with sids in the form body, alongside the userid.
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> deletefavorite(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Field("userid") String userid,
            @Field("delete_type") String delete_type,
            @Field("sids") String sids
    );

    /**
     * Streams image bytes from a caller-supplied URL, and the caller must consume and close the
     * body.
     */
    @GET
    @Streaming
    Observable<ResponseBody> getImageData(
            @Url String url);

    /**
     * Typed weight data for one int sid, without the shared params map.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<BookListWeightJson> getBookweight(
            @Query("dt") String dt,
            @Query("act") String act,
            @Query("sid") int sid
    );

    /**
     * Same as getBookweight but adds a date string, which is left out of the query when null.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<BookListWeightJson> getBookweightDate(
            @Query("dt") String dt,
            @Query("act") String act,
            @Query("sid") int sid,
            @Query("date") String date
    );

    /**
     * Uses the shared params map, and the response is converted to BookWeightJsonInfo instead of
     * BookListWeightJson.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<BookWeightJsonInfo> getBookweightList(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("sid") int sid
    );

    /**
     * Sends both version and soft_version, and a null value for either is dropped from the query.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getmainconfig(
            @QueryMap Map<String, String> params,
            @Query("act") String act,
            @Query("version") String version,
            @Query("soft_version") String soft_version
    );
}
