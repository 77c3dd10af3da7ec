/*
 * Finds a book's catalog entries whose linked content rows contain a search text. It joins
 * CATALOG_BEAN to OCSCONTENT_BEAN in the database returned by CommonAppContext.getDaoSession(),
 * and turns each matching row into a CatalogBean holding its id, book id, SID and TEXT.
 */
package com.calnolia.ocsread.model;

import android.database.Cursor;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.ocsread.app.AppOcsContext;
import com.calnolia.ocsread.model.imodel.IOCSReadModel;

import java.util.ArrayList;
import java.util.List;

public class OCSReadModel implements IOCSReadModel {
    @Override
    public List<CatalogBean> searchCatalogsByContent(int booksid, String content) {
        List<CatalogBean> catalogBeans = new ArrayList<>();

        // The join matches rows on the book id and on the catalog SID. Grouping by cb._id returns
        // a catalog once even when several of its content rows match, and rows come back in _id
        // order.
        String sql1 = "select * from CATALOG_BEAN cb , OCSCONTENT_BEAN ob WHERE cb.BOOKSID = ob.BOOK_SID and cb.BOOKSID = ? " +
                "and cb.SID = ob.CATALOG_SID and ob.CONTENT like ? " +
                "group by cb._id  order by cb._id asc";
        // 查询参数以绑定方式传入
        String[] args = new String[]{String.valueOf(booksid), "%" + content + "%"};
        AppOcsContext.getApplication();
        Cursor catalogcursor = CommonAppContext.getDaoSession().getDatabase().rawQuery(sql1, args);
        if (catalogcursor != null){
            while (catalogcursor.moveToNext()){
                CatalogBean bean = new CatalogBean();
                // _id is read as an int and widened to long.
                bean.setId((long) catalogcursor.getInt(catalogcursor.getColumnIndex("_id")));
                bean.setBooksid(booksid);
                bean.setSid(catalogcursor.getInt(catalogcursor.getColumnIndex("SID")));
                bean.setText(catalogcursor.getString(catalogcursor.getColumnIndex("TEXT")));
                catalogBeans.add(bean);
            }
        }
        if (catalogcursor != null){
            catalogcursor.close();
        }

        // When nothing matches, an empty list is returned rather than null.
        return catalogBeans;
    }
}
