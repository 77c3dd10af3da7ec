/*
 * Registers a new account by sending eleven form values as GET query parameters and wrapping the
 * server's status, uid and message in a RegisterInfo. This method does not check the status
 * itself, so the caller must read it to tell success from failure. Every parameter is always sent.
 * Null or empty inputs become an empty string, so the server sees, for example, tel as blank
 * rather than missing.
 */
package com.calnolia.app.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.app.app.Url;
import com.calnolia.app.bean.RegisterInfo;
import com.calnolia.app.model.imodel.IRegisterModel;
import com.calnolia.base.utils.CyptoUtils;
import com.calnolia.app.utils.TLog;

import okhttp3.Response;

/**
 * Register获取model
 *
 */
public class RegisterModel implements IRegisterModel {

    private final String REGISTER = "register";

    @Override
    public RegisterInfo register(String usernameStr, String passwordStr, String nikenameStr, String realnameStr,
                               String sexStr, String addressStr, String unitnameStr, String unitaddressStr,
                               String qqStr, String telStr, String emailStr) throws Exception {
        String urlStr = Url.getRegisterUrl();
        TLog.i("注册地址：" + urlStr);
        Response result = OkHttpUtils
                .get()
                .tag(REGISTER)
                .url(urlStr)
                .addParams("loginname", (usernameStr==null|| usernameStr.length()<=0)?"":usernameStr)
                .addParams("password", (passwordStr==null||passwordStr.length()<=0?"":CyptoUtils.MD5(passwordStr)))
                .addParams("nickname", (nikenameStr==null||nikenameStr.length()<=0)?"":nikenameStr)
                .addParams("realname", (realnameStr==null||realnameStr.length()<=0)?"":realnameStr)
                .addParams("sex", (sexStr==null||sexStr.length()<=0)?"":sexStr)
                .addParams("address", (addressStr==null||addressStr.length()<=0)?"":addressStr)
                .addParams("unitname", (unitnameStr==null||unitnameStr.length()<=0)?"":unitnameStr)
                .addParams("unitaddress", (unitaddressStr==null||unitaddressStr.length()<=0)?"":unitaddressStr)
                .addParams("qq", (qqStr==null||qqStr.length()<=0)?"":qqStr)
                .addParams("tel", (telStr==null||telStr.length()<=0)?"":telStr)
                .addParams("email", (emailStr==null||emailStr.length()<=0)?"":emailStr)
                .build()
                .execute();

        String r = result.body().string();
        TLog.json(r);
        JSONObject json = JSON.parseObject(r);
        String status = json.getString("status");
        String uid = json.getString("uid");
        String message = json.getString("message");
        RegisterInfo registerInfo = new RegisterInfo();
        // All three fields are copied as returned, so any of them may be null when the response
        // omits them.
        registerInfo.setStatus(status);
        registerInfo.setUid(uid);
        registerInfo.setMessage(message);
        return registerInfo;
    }
}
