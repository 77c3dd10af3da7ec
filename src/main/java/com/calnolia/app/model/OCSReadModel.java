/*
 * Searches one book's OCS content for a keyword and returns the catalog entries whose content
 * matches, in ascending _id order.
 */
package com.calnolia.app.model;

import android.database.Cursor;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IOCSReadModel;
import com.calnolia.base.bean.entity.CatalogBean;

import java.util.ArrayList;
import java.util.List;

public class OCSReadModel implements IOCSReadModel{
    @Override
    public List<CatalogBean> searchCatalogsByContent(int bookid, String keyWord) {
        List<CatalogBean> listData=new ArrayList<>();
        // 关键字作为参数绑定，避免拼接SQL
        String sql = "select * from CATALOG_BEAN cb , OCSCONTENT_BEAN ob WHERE cb.BOOKSID = ob.BOOK_SID and cb.BOOKSID = '"+bookid+"' and cb.SID = ob.CATALOG_SID and ob.CONTENT like ? group by cb._id  order by cb._id asc";
        Cursor cursor= AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql,new String[]{"%"+keyWord+"%"});
        if (cursor!=null){
            while (cursor.moveToNext()){
                CatalogBean catalogBean=new CatalogBean();
                catalogBean.setId((long) cursor.getInt(cursor.getColumnIndex("_id")));
                // booksid is taken from the argument rather than the row, since the join already
                // restricts rows to that book.
                catalogBean.setBooksid(bookid);
                catalogBean.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
                catalogBean.setText(cursor.getString(cursor.getColumnIndex("TEXT")));

                listData.add(catalogBean);
            }
            cursor.close();
        }
        return listData;
    }

}
