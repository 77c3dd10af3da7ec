/*
 * Returns the catalog entries for one book, reading them from the local database first and falling
 * back to a blocking server request only when nothing is stored for that book yet. A successful
 * server response is parsed into CatalogBean objects. Each entry is tagged with the book id and
 * saved, so later calls are served from the database. The server is only asked again while the
 * local query still returns nothing.
 */
package com.calnolia.app.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.db.sqlite.Selector;
import com.zhy.http.okhttp.OkHttpUtils;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.app.model.imodel.IBookDetailModel;
import com.calnolia.app.utils.TLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class BookDetailModel implements IBookDetailModel {
    private final String GETCATALOG = "getCatalog";

    @Override
    public List<CatalogBean> getCatalogData(int booksid) throws Exception {
        List<CatalogBean> data=new ArrayList<CatalogBean>();
        // Cached rows come back sorted by sid. Rows fresh from the server keep the order the
        // server sent.
        List<CatalogBean> sqlData= AppContext.getInstance().myDb.findAll(Selector.from(CatalogBean.class).where("booksid","=",booksid).orderBy("sid"));
        // A null or empty result is treated as not cached and falls through to the network
        // request.
        if(sqlData!=null&&sqlData.size()>0){
            return sqlData;
        }else{
            TLog.i(Url.GETCRIERIONBRIEF+booksid);
            Response result = OkHttpUtils
                    .get()
                    .tag(GETCATALOG)
                    .url(Url.GETCRIERIONBRIEF +booksid)
                    .build()
                    .execute();

            String r = result.body().string();
            TLog.json(r);
            JSONObject json = JSON.parseObject(r);
            String status = json.getString("status");
            String info = json.getString("data");
            // Any other status leaves data as the empty list created above. The caller then gets
            // an empty list, never null, and nothing is cached.
            if (status.equals("success")) {
                data  = JSON.parseArray(info,CatalogBean.class);
                for (CatalogBean catalogBean:data){
                    // The book id is stamped on each entry before saving so that the booksid
                    // lookup above finds these rows on the next call.
                    catalogBean.setBooksid(booksid);
                    AppContext.getInstance().myDb.save(catalogBean);
                }
            }
        }
        return data;
    }
}
