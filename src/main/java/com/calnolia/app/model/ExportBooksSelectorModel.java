/*
 * Builds the two-level category tree used when choosing books to export, starting from the shelf
 * books that pass its download-state and id filters. getSqlChildInfo gathers a comma-separated
 * list of catalog sids from BOOK_SHELF_INFO. getGroupDataByLocal uses that list to find the parent
 * categories of those catalogs, and getChildDataByLocal then queries the children of each parent.
 * The two public calls share state through the list fields, so getGroupDataByLocal must run first:
 * the child lists line up index by index with mainCategoryData, which stays empty until then.
 */
package com.calnolia.app.model;

import android.database.Cursor;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IExportBooksSelectorModel;
import com.calnolia.base.bean.entity.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class ExportBooksSelectorModel implements IExportBooksSelectorModel {

    /**
     * Neither list is ever cleared, so each call appends to what earlier calls stored.
     */
    private List<CategoryInfo> mainCategoryData=new ArrayList<>();
    private List<List<CategoryInfo>> childCategoryData=new ArrayList<>();
    private List<CategoryInfo> childCategoryList;

    //获取父数据
    @Override
    public List<CategoryInfo> getGroupDataByLocal() {
        Cursor cursor=null;
        try {
            // The three queries nest. The first selects the catalog rows whose sid is in the
            // collected list. The second takes their distinct parentid values. The third selects
            // the category rows for those parents, keeping only those with a sid below 200000000.
            String sqlchild = "select * from CATEGORY_INFO where sid in (" + getSqlChildInfo() + ")";
            String sqlParent = "select distinct parentid from (" + sqlchild + ")";
            String sqlOrder = "select * from CATEGORY_INFO where sid in (" + sqlParent + ") and sid < 200000000";
            cursor=AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sqlOrder,null);
            // Rows go into the shared field rather than a local list, so getChildDataByLocal can
            // read the parents later.
            while (cursor.moveToNext()){
               CategoryInfo mainCategory= getCategory(cursor);
                if (mainCategory!=null){
                    mainCategoryData.add(mainCategory);
                }
            }
            return mainCategoryData;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally {
           if (cursor!=null) cursor.close();
        }
    }

    //获取子数据
    @Override
    public List<List<CategoryInfo>> getChildDataByLocal() {
        Cursor cursor=null;
        try {
            String sqlchild = "select * from CATEGORY_INFO where sid in (" + getSqlChildInfo() + ")";
            for (CategoryInfo mainCategory:mainCategoryData){
                // Adds a parentid filter for each parent. The previous cursor is closed before the
                // next query so only one stays open, and finally closes the last one.
                String sqlOrder = sqlchild + "and  parentid = "+mainCategory.getSid();
                if (cursor!=null) cursor.close();
                cursor=AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sqlOrder,null);
                childCategoryList=new ArrayList<>();
                while (cursor.moveToNext()){
                     childCategoryList.add(getCategory(cursor));
                    }
                    // Every parent gets one list, possibly empty, which keeps child list i matched
                    // to parent i.
                    childCategoryData.add(childCategoryList);
            }
            return childCategoryData;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally {
            if (cursor!=null) cursor.close();
        }
    }

    /**
     * Each shelf row's catalogsid may hold several comma-separated sids. The first row's value is
     * taken as is. Each later row's parts are appended, and the whole string is then rebuilt,
     * keeping only entries longer than one character and dropping repeats. For example, rows 12,34
     * and 34,56 give 12,34,34,56 after appending and 12,34,56 after the rebuild. A single row is
     * returned untouched, no rows give an empty string, and a failed query gives null.
     */
    private String getSqlChildInfo() {
        Cursor cursor=null;
        try {
            String catalogSids = "";
            String sql = "select distinct catalogsid from BOOK_SHELF_INFO where BOOK_SID < 180000000 and downloadstate = 1";
            cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                if (catalogSids.isEmpty()) {
                    catalogSids = cursor.getString(0);
                } else {
                    //获取到多个catalog
                    String[] sidsSql = cursor.getString(0).split(",");
                    for (int i = 0; i < sidsSql.length; i++) {
                        if (sidsSql[i].length() > 0) {
                            catalogSids += "," + sidsSql[i];
                        }
                    }
                    //最后结果
                    String[] array = catalogSids.split(",");
                    for (int i = 0; i < array.length; i++) {
                        if (i == 0 && array.length > 0) {
                            if (array[i].length() > 1) {
                                catalogSids = array[i];
                            } else {
                                catalogSids = "";
                            }
                        } else if (array[i].length() > 1 && !("," + catalogSids + ",").contains("," + array[i] + ",")) {
                            if (catalogSids.length() > 1) {
                                catalogSids += "," + array[i];
                            } else {
                                catalogSids = array[i];
                            }
                        }
                    }
                }
            }
            return catalogSids;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }finally {
           if (cursor!=null) cursor.close();
        }
    }


    /**
     * Column 0 is read as the id and the other fields by name, so each query passed here must
     * return the CATEGORY_INFO columns with the id first.
     */
    private CategoryInfo getCategory(Cursor cursor){
        CategoryInfo mainCategory = new CategoryInfo();
        mainCategory.setId(cursor.getLong(0));
        mainCategory.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
        mainCategory.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        mainCategory.setAreatype(cursor.getInt(cursor.getColumnIndex("AREATYPE")));
        mainCategory.setParentid(cursor.getInt(cursor.getColumnIndex("PARENTID")));
        mainCategory.setUpdatedate(cursor.getString(cursor.getColumnIndex("UPDATEDATE")));
        return mainCategory;
    }
}
