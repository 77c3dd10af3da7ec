/*
 * Updates one user's locally stored score from the web page. It reads score and uid from the
 * parameter JSON, finds the matching UserInfo row through greenDAO, and writes the new score back
 * with update.
 */
package com.calnolia.app.command;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.UserInfoDao;
import com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface;
import com.calnolia.userwebview.command.Command;

public class CommandRefreshScore implements Command {
    @Override
    public String name() {
        return "refreshscore";
    }

    @Override
    public void execute(final String paramJson, ICallbackMainProcessToWebViewProcessInterface callback) {
        final JSONObject paramobj = JSON.parseObject(paramJson);
        final String score = paramobj.getString("score");
        final String uid = paramobj.getString("uid");
        UserInfo userinf = CommonAppContext.getDaoSession().getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.Uid.eq(uid)).build().unique();
        // An unknown uid returns early and leaves the database untouched.
        if (userinf == null) {
            return;
        }
        userinf.setScore(score);
        CommonAppContext.getDaoSession().getUserInfoDao().update(userinf);
    }
}
