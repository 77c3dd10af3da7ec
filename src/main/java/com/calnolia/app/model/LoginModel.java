/*
 * Logs a user in with a blocking GET request that sends the username, the CyptoUtils.MD5 hash of
 * the password and the machine code as query parameters. On a success status the uinfo JSON
 * becomes the returned UserInfo and is also saved to the local database. On any other status a
 * blank UserInfo is returned that carries only the server's errormsg.
 */
package com.calnolia.app.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.app.model.imodel.ILoginModel;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.app.utils.TLog;

import okhttp3.Response;

/**
 * Login获取model
 *
 */
public class LoginModel implements ILoginModel {

    private final String LOGIN = "login";

    @Override
    public UserInfo login(String username, String password) throws Exception {
        String urlStr = Url.getLoginUrl();
        TLog.i("登录地址："+urlStr);
        Response result = OkHttpUtils
                .get()
                .tag(LOGIN)
                .url(urlStr)
                .addParams("username", username)
                .addParams("password", CyptoUtils.MD5(password))
                .addParams("did", SystemUtils.getMachineCode())
                .build()
                .execute();

        String r = result.body().string();
        TLog.json(r);
        JSONObject json = JSON.parseObject(r);
        String status = json.getString("status");
        String errormsg = json.getString("errormsg");
        String uinfo = json.getString("uinfo");
        // Starting from an empty object means a failed login still returns a non-null UserInfo,
        // which the caller distinguishes by its errormsg.
        UserInfo userInfo=new UserInfo();

        // Only the exact string "success" counts as a successful login.
        if (status.equals("success")) {
            userInfo= JSON.parseObject(uinfo,UserInfo.class);
            AppContext.getInstance().myDb.save(userInfo);
        } else {
            userInfo.setErrormsg(errormsg);
        }
        return userInfo;
    }
}
