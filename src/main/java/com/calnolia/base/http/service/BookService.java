/*
 * Declares the HTTP endpoints as a Retrofit interface: a Retrofit instance builds each request
 * from the annotations. Most methods hit one handler and pick the server operation through the act
 * query value, with commonQueryMap carrying parameters every call shares. Replies are either
 * converted into beans or handed back as a raw ResponseBody for the caller to parse. Observable
 * and Flowable returns need an RxJava 2 call adapter, whose streams send the request only on
 * subscription. The one Call return is run through execute or enqueue instead. Null @Query, @Field
 * and @Header arguments are left out of the request.
 */
package com.calnolia.base.http.service;

import com.calnolia.base.bean.BookListJsonInfo;
import com.calnolia.base.bean.BookListWeightJson;
import com.calnolia.base.bean.CategoryJsonInfo;
import com.calnolia.base.bean.CountryAreaJsonInfo;
import com.calnolia.base.bean.OnlineSearchJsonInfo;
import com.calnolia.base.bean.RcodeInfo;
import com.calnolia.base.bean.RegionJsonInfo;
import com.calnolia.base.bean.bookcity.BookGroupBean;
import com.calnolia.base.bean.bookcity.BookGroupJsonInfo;
import com.calnolia.base.bean.bookcity.Notices;
import com.calnolia.base.bean.bookdown.AltesBean;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.base.bean.bookdown.ContentRoot;
import com.calnolia.base.bean.favorite.FavoriteGroupContent;
import com.calnolia.base.bean.favorite.FavoriteGroupKey;
import com.calnolia.base.bean.prizeupload.PdfBean;
import com.calnolia.base.http.ApiResponseWrapper;
import com.calnolia.base.http.search.SearchResponseBean;
import com.calnolia.base.http.search.SearchResponseWrapper;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 书籍搜索Service
 */
public interface BookService {
    /**
     * 获取本地book列表
     *
     * @param paramsMap
     * @param act
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ApiResponseWrapper<List<BookListJsonInfo>>> getBookList(@QueryMap Map<String, String> paramsMap, @Query("act") String act, @Query("key") String key);

    /**
     * 获取Book详情
     *
     * @param paramsMap
     * @param act
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ApiResponseWrapper<List<BookListJsonInfo>>> getBookInfo(@QueryMap Map<String, String> paramsMap, @Query("act") String act, @Field("ids") String ids);

    /**
     * 获取本地BookGroup详情
     *
     * @param paramsMap
     * @param act
     * @param sid
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ApiResponseWrapper<BookGroupJsonInfo>> getBookListGroupInfo(@QueryMap Map<String, String> paramsMap, @Query("act") String act, @Query("sid") int sid);

    /**
     * 获取服务器上BookGroup详情
     *
     * @param paramsMap
     * @param act
     * @param sid
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<BookGroupJsonInfo> getolbooklistgroupinfo(@QueryMap Map<String, String> paramsMap, @Query("act") String act, @Query("sid") String sid);

    /**
     * 获取Book目录或正文接口
     *
     * @param paramsMap
     * @param act
     * @param sid
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<BookCatalog> getBookCatalog(@QueryMap Map<String, String> paramsMap, @Query("act") String act, @Query("sid") String sid);

    /**
     * Same handler and act/sid shape as getBookCatalog, but the reply is converted into
     * ContentRoot; the act value the caller passes decides what comes back.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ContentRoot> getBookData(@QueryMap Map<String, String> paramsMap, @Query("act") String act, @Query("sid") String sid);

    @GET
    @Streaming
    Observable<ResponseBody> getImageData(@Url String downloadUrl);


    /**
     * 下载同步书签
     *
     * @param commonQueryMap
     * @param act
     * @param sid
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<AltesBean> getBookImgCatalog(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("sid") String sid);

    /**
     * 高级搜索
     *
     * @param commonQueryMap
     * @param act
     * @param map
     */
    @GET("/webservice/webserviceandroid30.ashx")
    Observable<OnlineSearchJsonInfo> crierionquery(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, Object> map);

    /**
     * 智能搜索
     *
     * @param searchBodyMap 搜索条件
     */
    @GET("/webservice/webserviceandroid30.ashx")
    Observable<SearchResponseWrapper<List<SearchResponseBean>>> smartSearch(@QueryMap Map<String, String> map, @Query("act") String act, @QueryMap Map<String, Object> searchBodyMap);

    /**
     * 匹配搜索
     *
     * @param searchBodyMap 搜索条件
     */
    @GET("/sou/client/msearch")
    Observable<SearchResponseWrapper<List<SearchResponseBean>>> msearch(@QueryMap Map<String, String> map, @QueryMap Map<String, Object> searchBodyMap);

    /**
     * Returns a plain Retrofit Call, so nothing is sent until execute() (blocking) or enqueue()
     * (callback) runs. A Call runs only once, and clone() gives a fresh one. Null uid, did, data
     * or read values are dropped from the query.
     */
    @GET("/webservice/webserviceandroid30.ashx")
    Call<ResponseBody> predownlimit(@QueryMap Map<String, String> map, @Query("act") String act, @Query("uid") String uid, @Query("did") String did, @Query("data") String data, @Query("read") String read);


    /**
     * 搜索词相关处理
     *
     * @param commonQueryMap
     * @param act
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getHostoryBookKey(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act);

    /**
     * The parameter named type goes out under the query name key, so passing "2" sends key=2; the
     * body comes back raw for the caller to parse.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getHostoryBook(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("key") String type);

    /**
     * 上传模块下载Pdf
     *
     * @param commonQueryMap
     * @param act
     * @param id
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<PdfBean> getPreViewPdf(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("id") int id);

    /**
     * 上传模块使用，获取小说一般信息
     *
     * @param commonQueryMap
     * @param act
     * @param sid
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getcrierionbrief(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("sid") String sid);

    /**
     * 根据key值获取相应group
     *
     * @param commonQueryMap
     * @param act
     * @param key
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ApiResponseWrapper<BookGroupBean>> getGroupInfobykey(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("key") String key);

    /**
     * 获取书籍点击量
     *
     * @param commonQueryMap
     * @param act
     * @param sid
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<BookListWeightJson> getBookweight(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("sid") int sid);


    /**
     * 获取书籍近一周每天的点击量
     *
     * @param commonQueryMap
     * @param act
     * @param sid
     * @param data
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<BookListWeightJson> getBookweightDate(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("sid") int sid, @Query("date") String data);

    /**
     * 用户点击量上传
     *
     * @param commonQueryMap
     * @param act
     * @param map
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getGetstatus(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @FieldMap Map<String, String> map);

    /**
     * 获取高级搜索字库
     *
     * @param commonQueryMap
     * @param act
     * @param version
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<CategoryJsonInfo> getcrierioncatalog(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("version") String version);

    /**
     * 获取会员数据
     *
     * @param commonQueryMap
     * @param act
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getPayparam(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act);


    /**
     * 版本更新
     *
     * @param commonQueryMap
     * @param act
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> updateSoft(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("soft_version") String version);

    /**
     * The data payload is typed as String, so it is delivered unparsed inside ApiResponseWrapper;
     * a null id is omitted from the query rather than sent empty.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ApiResponseWrapper<String>> getNoticeInfo(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("id") String id);

    /**
     * 获取最新消息
     *
     * @param commonQueryMap
     * @param act
     * @param version
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ApiResponseWrapper<Notices>> getnoticelist(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("version") String version);

    /**
     * 更新地区
     *
     * @param commonQueryMap
     * @param act
     * @param version
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<CountryAreaJsonInfo> getcountryarea(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("version") String version);

    /**
     * Same version-keyed request as getcountryarea, differing only in the response bean
     * RegionJsonInfo; the act value decides what the server returns.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<RegionJsonInfo> getregionlist(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("version") String version);

    /**
     * 检测版本更新
     *
     * @param commonQueryMap
     * @param act
     * @param bookSid
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getupdatebook(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("booksid") String bookSid);

    /**
     * 书籍校正提交
     *
     * @param commonQueryMap
     * @param act
     * @param suggestionsId
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getSuggestion(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("suggestionsid") String suggestionsId);

    /**
     * 忘记密码-验证 或 注册验证码
     *
     * @param commonQueryMap
     * @param act
     * @param map
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> sendCaptcha(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, String> map);

    /**
     * 注册帐号
     *
     * @param commonQueryMap
     * @param act
     * @param map
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> quickRegister(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, String> map);

    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> register(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, String> map);

    /**
     * 重置密码
     *
     * @param commonQueryMap
     * @param act
     * @param map
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> resetPassword(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, String> map);

    /**
     * 帐号登录
     *
     * @param commonQueryMap
     * @param act
     * @param map
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> login(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, String> map);

    /**
     * 获取收藏列表
     *
     * @param commonQueryMap
     * @param act
     * @param map
     */
    @GET("webservice/webserviceandroid30.ashx")
    Flowable<FavoriteGroupContent> getfavoritecontent(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, String> map);

    /**
     * 获取组头
     *
     * @param commonQueryMap
     * @param act
     * @param userId
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<FavoriteGroupKey> getfavoritegroup(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("userid") String userId);

    /**
     * 删除收藏
     *
     * @param commonQueryMap
     * @param act
     * @param userId
     * @param deleteType
     * @param sids
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> deletefavorite(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Field("userid") String userId, @Field("delete_type") String deleteType, @Field("sids") String sids);

    /**
     * 复制收藏
     *
     * @param commonQueryMap
     * @param act
     * @param userId
     * @param moduleSid
     * @param catalogSid
     * @param sids
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> favoritecopyto(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Field("userid") String userId, @Field("module_sid") String moduleSid, @Field("catalog_sid") String catalogSid, @Field("sids") String sids);


    /**
     * 移动收藏
     *
     * @param commonQueryMap
     * @param act
     * @param userId
     * @param moduleSid
     * @param catalogSid
     * @param sids
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> favoritemoveto(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Field("userid") String userId, @Field("module_sid") String moduleSid, @Field("catalog_sid") String catalogSid, @Field("sids") String sids);

    /**
     * 获取整个分类信息
     *
     * @param commonQueryMap
     * @param act
     * @param userId
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getfavoritecatalog(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("userid") String userId);

    /**
     * 添加收藏分类
     *
     * @param commonQueryMap
     * @param act
     * @param map
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> addfavoritecatalog(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @FieldMap Map<String, String> map);

    /**
     * 重命名收藏分类
     *
     * @param commonQueryMap
     * @param act
     * @param map
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> renamefavoritecatalog(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @FieldMap Map<String, String> map);

    /**
     * 删除收藏分类
     *
     * @param commonQueryMap
     * @param act
     * @param map
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> deletefavoritecatalog(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, String> map);

    /**
     * 重排收藏
     *
     * @param commonQueryMap
     * @param act
     * @param map
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> orderfavoritecatalog(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, String> map);

    /**
     * 扫码登录
     *
     * @param commonQueryMap
     * @param act
     * @param data
     * @param did
     * @param uid
     * @param version
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<RcodeInfo> parseqrcode(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("data") String data, @Query("did") String did, @Query("uid") String uid, @Query("version") int version);

    /**
     * 下载报错
     *
     * @param commonQueryMap
     * @param act
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> dnserror(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("uid") String uid, @Query("did") String did, @Query("version") String version, @Query("domain") String domain);

    /**
     * for cannot be a Java identifier, so the value for the query parameter for travels in the
     * argument mode.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> modifyscore(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("uid") String uid, @Query("for") String mode);

    /**
     * Query parameters follow declaration order: the common map entries, then act, did, uid and
     * uuid; any of the last three that is null is omitted.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getRefreshstatus(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("did") String did, @Query("uid") String uid, @Query("uuid") String uuid);

    /**
     * Takes no common map, so only swap is sent. The absolute path resolves from the host root of
     * the base URL, the same root msearch uses.
     */
    @GET("/sou/client/MAppendOperate")
    Observable<ResponseBody> sendSwap(@Query("swap") String data);

    /**
     * Absolute path from the host root, unlike the relative payment calls below. The document's
     * uuid and md5 travel as document_uuid and document_md5.
     */
    @GET("/webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> payCheck(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("document_uuid") String uuid, @Query("document_md5") String md5);

    @GET
    Observable<ResponseBody> loadUrlInfo(@Url String url);

    /**
     * Streams a whole file; the overload below adds a Range header for partial downloads. The
     * caller must consume and close the returned body.
     */
    @GET
    @Streaming
    Observable<ResponseBody> downFile(@Url String fileUrl);

    /**
     * Response<Void> discards the body and exposes the status code and headers, for example code()
     * == 200. Non-2xx replies arrive as a Response with isSuccessful() false rather than through
     * onError; network failures still reach onError.
     */
    @GET
    Observable<Response<Void>> loadUrlInfoResponse(@Url String url);

    @HEAD
    Observable<Response<Void>> getHeadResponse(@Url String url);

    /**
     * start is sent verbatim as the Range header, so it needs full HTTP syntax such as bytes=1024-
     * to resume after the first 1024 bytes. A server honouring it answers 206 with only the rest.
     * A null start omits the header and fetches the whole file.
     */
    @GET
    @Streaming
    Observable<ResponseBody> downFile(@Url String fileUrl, @Header("Range") String start);

    /**
     * Builds exactly the same request as the ranged downFile overload; only the method name
     * differs.
     */
    @GET
    @Streaming
    Observable<ResponseBody> downOCSFile(@Url String fileUrl, @Header("Range") String start);

    /**
     * Form POST to the common handler: the report travels in the body field data while act stays
     * in the URL query. A null data leaves the form empty.
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> exceptionEport(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Field("data") String data);

    /**
     * POSTs to a caller-built URL with no fields or body, so Retrofit sends an empty request body
     * and any payload must already sit in the URL.
     */
    @POST
    Observable<ResponseBody> exceptionreport(@Url String url);

    /**
     * The leading slash resolves the path from the host root and drops any path segment in the
     * base URL. Paths without it are appended to the base URL path. The caller (NoteModel) reads
     * the raw body ({code, msg, data}) itself. A null syncVersion leaves last_sync_version out of
     * the query.
     */
    @GET("/webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> syncNoteList(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("uid") String uid, @Query("last_sync_version") String syncVersion);

    /**
     * The raw body is read by the caller, as in syncNoteList. Any null argument among uid, bookid,
     * bookuuid and syncVersion is left out of the query.
     */
    @GET("/webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> syncDownNote(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("uid") String uid, @Query("bookid") String bookid, @Query("bookuuid") String uuid, @Query("last_sync_version") String syncVersion);

    /**
     * uid and is_force go in the URL query while the note payload goes in the form body, so a long
     * JSON string does not lengthen the URL. isForce is a primitive int and is always sent, e.g.
     * is_force=0. As with syncNoteList, the leading slash resolves from the host root.
     */
    @FormUrlEncoded
    @POST("/webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> syncUpNote(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("uid") String uid, @Query("is_force") int isForce, @Field("data") String data);

    /**
     * A GET, so the feedback text, contact and device info are all percent-encoded into the URL.
     * The mobile argument is sent as contactinfo.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> submitFeedBack(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("contactinfo") String mobile, @Query("content") String content, @Query("uid") String uid, @Query("deviceinfo") String deviceInfo);

    /**
     * method and params are both plain query values, and the reply comes back raw.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> tasks(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("method") String method, @Query("params") String params);

    /**
     * f is an int and is always sent; uid and did are dropped when null.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getFileData(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("f") int f, @Query("uid") String userId, @Query("did") String did);


    /**
     * The only call on webserviceios21.ashx instead of the android30 handler; the version value is
     * sent under the query name vision.
     */
    @GET("webservice/webserviceios21.ashx")
    Observable<ResponseBody> getCharmap(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("vision") String vision);

    /**
     * Targets downloadcenter/buyprocesser.ashx, shared with checkVipResult, payWX and payBalance.
     * The params entries are added to the URL query after commonQueryMap, and a key found in both
     * maps is sent twice.
     */
    @GET("downloadcenter/buyprocesser.ashx")
    Observable<ResponseBody> buyVip(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, String> params);

    /**
     * Identical request shape to buyVip; the server can tell the two apart only by act and the map
     * entries.
     */
    @GET("downloadcenter/buyprocesser.ashx")
    Observable<ResponseBody> checkVipResult(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, String> map);

    /**
     * Observable counterpart of predownlimit that sends only did and data, with no uid or read.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getPredownlimit(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("did") String did, @Query("data") String data);

    /**
     * page_index and page_size are ints and always sent, while keyword is omitted when null;
     * pageIndex 2 with pageSize 20 sends page_index=2&page_size=20.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getSearchUpload(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("page_index") int pageIndex, @Query("page_size") int pageSize, @Query("keyword") String keyword);

    /**
     * Same paging pair as getSearchUpload, with an int order_type in place of keyword; all three
     * ints are always sent.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getUploadList(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act,@Query("page_index") int pageIndex, @Query("page_size")int pageSize,@Query("order_type") int orderType);

    /**
     * Sends only the common parameters and act; the reply is returned raw.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getUploadCategory(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act);

    /**
     * Same buyprocesser handler and request shape as buyVip; the act and params the caller
     * supplies decide what the server does.
     */
    @GET("downloadcenter/buyprocesser.ashx")
    Observable<ResponseBody> payWX(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, String> params);

    /**
     * Same shape again as payWX, differing only in name; act and params carry all the distinction.
     */
    @GET("downloadcenter/buyprocesser.ashx")
    Observable<ResponseBody> payBalance(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @QueryMap Map<String, String> params);

    /**
     * The login payload goes as a JSON string in form field data, keeping it out of the URL,
     * unlike login above, which puts its map in the query.
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> quickLogin(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Field("data") String json);

    /**
     * sign, uid and choose are form fields in the body; a null one is left out of the form rather
     * than sent empty.
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> qrcodelogin(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Field("sign") String sign, @Field("uid") String uid, @Field("choose") String choose);

    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> topFavorite(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("userid") String userid, @Field("sids") String sids, @Query("is_top") int isTop);

    /**
     * Same split as topFavorite: userid in the query, the data string as the single form field.
     */
    @FormUrlEncoded
    @POST("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> addfavorite(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("userid") String userid, @Field("data") String data);

    /**
     * First of three calls on webservice/kss50.ashx. parentId is an int and always sent, and the
     * folder name travels as fname, percent-encoded in the query.
     */
    @GET("webservice/kss50.ashx")
    Observable<ResponseBody> addfolder(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("uid") String uid, @Query("fname") String name, @Query("parentid") int parentId);

    /**
     * Same kss50 handler, keyed only by uid; the catalog comes back as a raw body.
     */
    @GET("webservice/kss50.ashx")
    Observable<ResponseBody> getusercatalog(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act, @Query("uid") String uid);

    /**
     * fid is an int and always sent, and together with uid it forms the whole kss50 request
     * besides the common map.
     */
    @GET("webservice/kss50.ashx")
    Observable<ResponseBody> getfilelist(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act,  @Query("uid") String uid,@Query("fid") int fid);

    /**
     * Version-keyed like getcountryarea, but the reply is returned raw for the caller to parse.
     */
    @GET("webservice/webserviceandroid30.ashx")
    Observable<ResponseBody> getmainconfig(@QueryMap Map<String, String> commonQueryMap, @Query("act") String act,@Query("version")String version);

}
