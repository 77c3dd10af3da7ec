/*
 * Signs users in with three kinds of credentials, keeps the signed-in user in the local database,
 * and syncs favorite catalogs and captcha requests with the server, reporting to an ILoginView.
 * accountLogin, otherLogin and mobileLogin each build a string map, serialise it to JSON with
 * fastjson and pass it to quickLogin, which sends one request and handles the reply on the main
 * thread. The DAO session and user DAO are taken once in the constructor and shared by the login
 * and catalog handlers. getFavoriteCatalog reads the user stored by an earlier successful login,
 * so it depends on that order.
 */
package com.calnolia.app.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.WelcomeModel;
import com.calnolia.app.ui.view.ILoginView;
import com.calnolia.app.utils.FastJsonUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.favorite.FavoriteCatalogBean;
import com.calnolia.base.bean.gen.DaoSession;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.bean.gen.UserInfoDao;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.base.utils.SupportModelUtils;
import com.calnolia.read.collection.BookFavoriteImpl;
import com.calnolia.read.collection.inter.IBookFavorite;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter {
    IBookFavorite iBookFavorite;
    public ILoginView mView;
    UserInfoDao userInfoDao;
    DaoSession daoSession;

    public LoginPresenter(ILoginView loginView) {
        this.mView = loginView;
        iBookFavorite = new BookFavoriteImpl();
        // The session is cached here and reused by the response handlers, which run later on the
        // main thread.
        daoSession = AppContext.getInstance().getDaoSession();
        userInfoDao = daoSession.getUserInfoDao();


    }


    public void accountLogin(String account, String password, int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("did", AppContext.getAppDeviceId());
        map.put("account", account);
        // The password is not sent as typed but passed through CyptoUtils.MD5 first; account and
        // login type travel unchanged, the type as its decimal string.
        map.put("password", CyptoUtils.MD5(password));
        map.put("login_type", String.valueOf(type));
        String str = objectToJson(map);
        quickLogin(str);
    }

    public void otherLogin(String openId, String unionId, String account, String iconUrl, String sex, int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("did", AppContext.getAppDeviceId());
        // unionId is sent under both the uuid and unionid keys.
        map.put("uuid", unionId);
        map.put("nick_name", account);
        map.put("head_icon", iconUrl);
        map.put("sex", sex);
        map.put("openid", openId);
        map.put("unionid", unionId);
        map.put("login_type", String.valueOf(type));
        String str = objectToJson(map);
        Log.i("log", "logtype:" + type);
        quickLogin(str);

    }

    public void mobileLogin(String mobile, String captcha, int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("did", AppContext.getAppDeviceId());
        map.put("login_type", String.valueOf(type));
        map.put("mobile", mobile);
        map.put("captcha", captcha);
        String str = objectToJson(map);
        quickLogin(str);
    }

    /**
     * bean is the JSON text built by a login method; the server's reply decides between storing
     * the user, reporting failure with the server's message, or a generic error.
     */
    private void quickLogin(String bean) {
        ApiClient.getInstance().getApiManagerServices().quickLogin(
                SupportModelUtils.getMapParamert(),
                "quicklogin",
                bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // Parsing sits inside this try so that a malformed or empty body, or a
                        // failing database write, ends in loginError or socketTimeoutError rather
                        // than in the outer error consumer.
                        try {
                            String jsonStr = responseBody.string();
                            JSONObject json = JSON.parseObject(jsonStr);
                            String status = json.getString("status");
                            String msg = json.getString("errormsg");
                            String uinfo = json.getString("uinfo");
                            if (status.equals("success")) {
                                UserInfo user = JSON.parseObject(uinfo, UserInfo.class);
                                // Replacing rather than adding leaves exactly one user row:
                                // existing rows are removed before the new one is inserted, and
                                // this probe only decides whether deleteAll runs.
                                UserInfo usr = userInfoDao.queryBuilder().limit(1).offset(0).unique();
                                if (usr != null) {
                                    userInfoDao.deleteAll();
                                }
                                userInfoDao.insertInTx(user);
                                // The view hears of success before the event is posted, so
                                // EventBus subscribers get an MData of type 1 carrying the new
                                // user after the view callback.
                                mView.loginSucceed();
                                MData mData = new MData();
                                mData.type = 1;
                                mData.data = user;
                                EventBus.getDefault().post(mData);
                            } else {
                                // A null or empty server message is replaced with a fixed
                                // login-failure text, so loginFailed always receives non-empty
                                // text.
                                if (msg == null || msg.length() <= 0)
                                    msg = "登录失败";
                                mView.loginFailed(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (e instanceof SocketTimeoutException) {
                                mView.socketTimeoutError();
                            } else
                                mView.loginError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // These are failures before a response is handled: an unknown host or a
                        // timeout shows the socket_error resource text through loginFailed, and
                        // anything else ends in loginError.
                        if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                            mView.loginFailed(AppContext.getInstance().getResources().getString(R.string.socket_error));
                        } else {
                            mView.loginError();
                        }

                    }
                });

    }

    private String objectToJson(Map<String, String> map) {
        String json = JSON.toJSONString(map);
        return json;
    }

    public void getFavoriteCatalog() {
        // Needs a stored user: on an empty user table this yields null, and getUid throws on the
        // caller's thread before any request is made.
        UserInfo user = userInfoDao.queryBuilder().limit(1).offset(0).unique();
        ApiClient.getInstance().getApiManagerServices().getfavoritecatalog(
                SupportModelUtils.getMapParamert(),
                "getfavoritecatalog",
                user.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String bookString = responseBody.string();
                        FavoriteCatalogBean bean = FastJsonUtils.getSingleBean(bookString, FavoriteCatalogBean.class);
                        // On success the three favorite tables are wiped first, so the local
                        // catalog list is rebuilt from the server reply rather than merged with
                        // older rows.
                        if (bean != null && bean.getResult().equals("success")) {
                            daoSession.getFavoriteCatalogInfoDao().deleteAll();
                            daoSession.getFavoriteGroupInfoDao().deleteAll();
                            daoSession.getFavoriteContentInfoDao().deleteAll();
                            // Ensures a built-in catalog with id -1 exists; its constructor
                            // arguments follow the same order as the folder rows below, so it has
                            // parent id -3 and order 0.
                            FavoriteCatalogInfo defaultCatalog = daoSession.queryBuilder(FavoriteCatalogInfo.class).where(FavoriteCatalogInfoDao.Properties.Catalogid.eq("-1")).build().unique();
                            //默认自带规范目录
                            if (defaultCatalog == null) {
                                FavoriteCatalogInfo catalog = new FavoriteCatalogInfo("规范图集", -1, "全部云收藏", -3, 0);
                                daoSession.getFavoriteCatalogInfoDao().insertInTx(catalog);
                            }
                            List<FavoriteCatalogBean.DataBean> data = bean.getData();
                            if (data != null) {
                                for (FavoriteCatalogBean.DataBean dataBean : data
                                ) {
                                    List<FavoriteCatalogBean.DataBean.FoldersBean> folders = dataBean.getFolders();
                                    // Each folder of each module becomes one row tagged with its
                                    // module name; a folder whose id already has a row is skipped,
                                    // so when ids repeat across modules the first one seen wins,
                                    // and a folder with id -1 never replaces the built-in catalog.
                                    for (FavoriteCatalogBean.DataBean.FoldersBean folderinfo : folders
                                    ) {
                                        FavoriteCatalogInfo catalogInfo = new FavoriteCatalogInfo(
                                                dataBean.getModulename(),
                                                folderinfo.getId(),
                                                folderinfo.getName(),
                                                folderinfo.getParentid(),
                                                folderinfo.getOrderid());
                                        FavoriteCatalogInfo orig = daoSession.getFavoriteCatalogInfoDao().queryBuilder().where(FavoriteCatalogInfoDao.Properties.Catalogid.eq(catalogInfo.getCatalogid())).build().unique();
                                        if (orig == null) {
                                            daoSession.getFavoriteCatalogInfoDao().insertInTx(catalogInfo);
                                        }
                                    }
                                }
                            }
                            mView.getCatalogSuccess();
                        } else {
                            // A null bean, or any result other than success, reports the server
                            // message, or null when no bean was parsed.
                            mView.getCatalogError(bean != null ? bean.getMsg() : null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network failures here only show a toast; the view is not told, so it
                        // receives neither getCatalogSuccess nor getCatalogError.
                        if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                            ToastUtil.showShort(AppContext.getInstance(), AppContext.getInstance().getResources().getString(R.string.socket_error));
                        } else {
                            ToastUtil.showShort(AppContext.getInstance(), "网络异常，请重试！");
                        }
                    }
                });
    }

    /**
     * 初始化获得收藏图集的key值
     */
    public void getFavoriteGroupKey() {
        iBookFavorite.getFavoriteGroup(null);
    }

    /**
     * 获取笔记版本
     */
    public void getNoteBookVersion() {
        // A fresh WelcomeModel is created on each call; nothing is returned or reported to the
        // view from here.
        WelcomeModel loginModel = new WelcomeModel();
        loginModel.getBookNoteVersion();
    }

    /**
     * map is forwarded unchanged as the captcha request fields; the caller decides which keys it
     * carries.
     */
    public void sendCode(Map<String, String> map) {
        ApiClient.getInstance().getApiManagerServices().sendCaptcha(
                SupportModelUtils.getMapParamert(),
                "sendcaptcha",
                map
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            JSONObject json = JSON.parseObject(responseBody.string());
                            String status = json.getString("status");
                            String msg = json.getString("msg");
                            // Success needs a non-empty status equal to "success"; otherwise the
                            // server's msg, which may be null, goes to getCaptchaError.
                            if (!TextUtils.isEmpty(status) && status.equals("success")) {
                                mView.getCaptchaSuccess();
                            } else {
                                mView.getCaptchaError(msg);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            mView.getCaptchaError(e.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mView.getCaptchaError(throwable.getMessage());
                    }
                });
    }
}
