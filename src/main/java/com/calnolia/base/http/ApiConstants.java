/*
 * Holds the mutable server base URL, the action names of the server operations, and a BookService
 * cached per ApiClient. ApiClient reads BASE_URL when it builds Retrofit and matches GETSTATUS and
 * REFRESHSTATUS by substring against request URLs to capture server time. getInstance returns the
 * service of whichever ApiClient is current, so callers get the rebuilt service after
 * ApiClient.getInstance(true).
 */
package com.calnolia.base.http;

import com.calnolia.base.http.service.BookService;

public class ApiConstants {

    /**
     * Null until the ApiClient constructor fills it. It is not final, so assigning a new value and
     * then calling ApiClient.getInstance(true) points later requests at another server.
     */
    public static String BASE_URL;

    //升级地址
    public static final String GETSOFTUPDATE = "getsoftupdate";

    //获取主配置数据
    public static final String GETMAINCONFIG = "getmainconfig";

    //获取状态
    public static final String GETSTATUS = "getstatus";

    //刷新状态
    public static final String REFRESHSTATUS = "refreshstatus";

    //获取地区信息
    public static final String GETREGIONLIST = "getregionlist";

    //获取目录
    public static final String GETUSERCATALOG = "getusercatalog";

    //获取单服务器地址
    public static final String GETSERVERADDRESS = "getserveraddress";

    //获取最近一次检测可用的服务器地址
    public static final String CHECK = "check";

    //获取发音信息
    public static final String GETPRONUNCIATIONS = "getpronunciations";

    /**
     * No description accompanies GETABOLISHGROUP, GETABOLISHLIST, GETBOOKINFO, TASKS or
     * TOPFAVORITE; the value of each of these five is its constant's name in lower case.
     */
    public static final String GETABOLISHGROUP = "getabolishgroup";

    public static final String GETABOLISHLIST = "getabolishlist";

    public static final String GETBOOKINFO = "getbookinfo";

    //读取大图标文件列表
    public static final String GETFILELIST = "getfilelist";

    //读取大图标图文件数据
    public static final String GETFILEDATA = "getfiledata";

    //标准查询
    public static final String CRIERIONQUERY = "crierionquery";

    //读取标准简介
    public static final String GETCRIERIONBRIEF = "getcrierionbrief";

    /**
     * Unlike the action names, APPLYFAVORITE and TESTCONNECT are relative paths, not single words,
     * and they are not final, so code can reassign them at run time.
     */
    public static String APPLYFAVORITE = "client/applymobile.aspx";

    //测试连接地址
    public static String TESTCONNECT = "webservice/webserviceandroid30.ashx?dt=json";

    //读取标准详情
    public static final String GETCRIERIONDETAIL = "getcrieriondetail";

    //读取标准图片
    public static final String GETCRIERIONIMG = "getcrierionimg";

    //读取标准目录
    public static final String GETCRIERIONCATALOG = "getcrierioncatalog";

    //读取国家对应的字符串缩写
    public static final String GETCOUNTRYAREA = "getcountryarea";

    //同步笔记列表
    public static final String SYNCNOTELIST = "syncnotelist";

    //下载笔记进行同步
    public static final String SYNCDOWNNOTE = "syncdownnote";

    //上传笔记
    public static final String SYNCUPNOTE = "syncupnote";

    //搜索关键字上传数据
    public static final String SEARCHUPLOAD = "searchupload";

    //按槽位读取小图标信息列表
    public static final String GETUPLOADLIST = "getuploadlist";

    //读取小图标一级目录列表
    public static final String GETUPLOADCATEGORY = "getuploadcategory";

    //获取辞海通知列表
    public static final String GETNOTICELIST = "getnoticelist" ;

    //获取辞海通知详情
    public static final String GETNOTICEDETAIL = "getnoticedetail";

    //直接账户登录
    public static final String LOGIN = "login";

    //快速登录
    public static final String QUICKLOGIN = "quicklogin";

    //快速注册
    public static final String QUICKREGISTER = "quickregister";

    //二维码登录
    public static final String QRCODELOGIN = "qrcodelogin";

    //二维码连接解析
    public static final String PARSEQRCODE = "parseqrcode";

    //注册
    public static final String REGISTER = "register" ;

    //注册时获取验证码
    public static final String SENDCAPTCHA = "sendcaptcha";

    //重置密码
    public static final String RESETPASSWORD = "resetpassword";

    //智能搜索
    public static final String SMARTSEARCH = "smartsearch" ;

    //移动收藏
    public static final String FAVORITEMOVETO = "favoritemoveto";

    //复制收藏
    public static final String FAVORITECOPYTO = "favoritecopyto";

    //用于在服务器建立组
    public static final String ADDFOLDER = "addfolder";

    //用于查看用户建立的组
    public static final String GETFAVORITEGROUP = "getfavoritegroup";

    //获取收藏内容
    public static final String GETFAVORITECONTENT = "getfavoritecontent";

    //用于查看用户目录
    public static final String GETFAVORITECATALOG = "getfavoritecatalog";

    //把收藏条目加到用户收藏夹
    public static final String ADDFAVORITE = "addfavorite";

    //把收藏条目删除用户收藏夹
    public static final String DELETEFAVORITE = "deletefavorite";

    //添加收藏目录
    public static final String ADDFAVORITECATALOG = "addfavoritecatalog";

    //删除目录
    public static final String DELETEFAVORITECATALOG = "deletefavoritecatalog";

    //改变目录名称
    public static final String RENAMEFAVORITECATALOG = "renamefavoritecatalog";

    //改变目录排序
    public static final String ORDERFAVORITECATALOG = "orderfavoritecatalog";

    public static final String TASKS = "tasks";

    //读取意见反馈项
    public static final String GETSUGGESTION = "getsuggestion";


    //意见反馈提交数据接口
    public static final String SUBMITSUGGESSTION = "submitsuggesstion";

    //上传异常报告数据接口
    public static final String EXCEPTIONREPORT = "exceptionreport";


    //按关键字获取分组信息
    public static final String GETGROUPINFOBYKEY = "getgroupinfobykey";

    //读取每个分组对应的槽位数量
    public static final String GETOLBOOKLISTGROUPINFO = "getolbooklistgroupinfo";

    public static final String TOPFAVORITE = "topfavorite";

    //获取相关的更新数据
    public static final String GETUPDATABOOK = "getupdatebook";

    //获取客户端权重
    public static final String GETBOOKWEIGHT = "getbookweight";

    //读取可以预览的列表
    public static final String PREVIEWPDF = "previewpdf";

    //预下载系统强制登录
    public static final String PREDOWNLIMIT = "predownlimit";

    //上报域名访问失败
    public static final String DNSERROR = "dnserror";

    //微信支付
    public static final String WXPAY = "wxpay";

    //检测支付情况
    public static final String PAYCHECK = "paycheck";

    //获取微信支付相关支付参数
    public static final String GETPAYPARAM = "getpayparam";

    //使用余额购买会员
    public static final String BUYVIPWITHBALANCE = "buyvipwithbalance";

    //购买会员
    public static final String BUYVIP = "buyvip";

    //修改积分
    public static final String MODIFYSCORE = "modifyscore";

    /**
     * Cached per ApiClient. After ApiClient.getInstance(true) rebuilds the client, this is
     * refreshed from the new client on the next call.
     */
    private static BookService instance;

    /**
     * The client that the cached service came from. It is compared by reference on each call to
     * detect a rebuilt ApiClient.
     */
    private static ApiClient instanceClient;

    /**
     * The first call finds instance null and takes the service from the current client. After
     * ApiClient.getInstance(true), ApiClient.getInstance() returns a new object that differs from
     * instanceClient, so the next call fetches that client's service. Otherwise the cached service
     * is returned without a lookup.
     */
    public static BookService getInstance() {
        ApiClient client = ApiClient.getInstance();
        if (null == instance || client != instanceClient) {
            instanceClient = client;
            instance = client.getApiManagerServices();
        }
        return instance;
    }


}
