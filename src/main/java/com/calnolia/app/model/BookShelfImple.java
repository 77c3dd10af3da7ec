/*
 * Reads and edits the user's bookshelf in the local SQLite database behind the app's DAO session,
 * turning joined BOOK_SHELF_INFO and BOOK_INFO rows into BookInfo lists. The filters come from
 * values kept in MMKV (mainTypeId, childTypeId, regionId, provinceId, cityId), read fresh on each
 * call, so callers must save those keys before querying. getBookLimit and getAllCatalogBook build
 * the same filtered joins, the first one page at a time, and both send their cursor through
 * setBook. moveBook and deleteBook change shelf rows and then post an MData on the default
 * EventBus, with a type code and the affected books, so other components can react.
 */
package com.calnolia.app.model;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.imodel.IBookShelf;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.widget.CustomDialog;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IBookShelf with raw SQL built by string concatenation. Query errors are printed and
 * turned into an empty or partial result rather than thrown.
 */
public class BookShelfImple implements IBookShelf {
    /**
     * Used only for the dialog built in moveBook and the toast shown in deleteBook.
     */
    private Context context;

    public BookShelfImple(Context context) {
        this.context = context;
    }

    /**
     * Returns at most six shelf books whose READFLAG is 0, ordered by READ_DATA with the largest
     * value first. Grouping by BOOK_SID keeps each book to one row.
     */
    @Override
    public List<BookInfo> getHistoryData() {
        List<BookInfo> bookInfoList = new ArrayList<>();
        try {
            // The join matches shelf rows to books by BOOK_SID = sid. "limit 0,6" means offset 0
            // and count 6.
            Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().
                  rawQuery("select * " +
                        ",count(bs.[BOOK_SID]) " +
                        " from BOOK_SHELF_INFO bs ,BOOK_INFO bi " +
                        "where bs.[BOOK_SID] = bi.[sid] " +
                        " and bs.[READFLAG] = 0 " +
                        "group by bs.[BOOK_SID] " +
                        "order by READ_DATA desc " +
                        " limit 0,6", null);
           // setBook closes the cursor, so nothing here needs to close it. If rawQuery throws, the
           // catch leaves the empty list created above.
           bookInfoList = setBook(cursor);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookInfoList;
    }

    /**
     * Returns one page of 24 shelf books for the view selected by type. The values -1, 0, 1, 2, 3
     * and 6 each pick a filter, and any other value returns an empty list. Within a page, rows are
     * ordered by shelf _id, highest first.
     */
    @Override
    public List<BookInfo> getBookLimit(int type, int page) {
        List<BookInfo> bookInfoList = new ArrayList<>();
        // Both ids default to -1 when the key is unset. With that default, the LIKE filters below
        // become '%-1%'.
        int mainId = (int) MMKVUtils.get("mainTypeId", -1);
        int childId = (int) MMKVUtils.get("childTypeId", -1);
        try {
            // Each case starts from a new empty list. If building or running a query throws, the
            // method still returns an empty list.
            switch (type) {
                case -1:
                    //全部书籍
                    bookInfoList = new ArrayList<>();
                    // The limit clause is offset (page - 1) * 24, count 24, with page
                    // counting from 1. Page 1 gives "limit 0,24" and page 3 gives "limit 48,24".
                    // Grouping by BOOK_SID gives one row per book even when the shelf holds
                    // several rows for it. The count column is never read by setBook.
                    Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().
                          rawQuery("select * " +
                                ",count(bs.[BOOK_SID]) " +
                                "from BOOK_SHELF_INFO bs ," +
                                "BOOK_INFO bi " +
                                "where bs.[BOOK_SID] = bi.[sid] " +
                                "group by bs.[BOOK_SID] " +
                                "order by bs.[_id] desc " +
                                "limit " + (page - 1) * 24 + "," + 24, null);
                    bookInfoList = setBook(cursor);
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
                case 1:
                    //区域
                    bookInfoList = new ArrayList<>();
                    // A regionId above 0 adds an exact areasid match. Zero, a negative value or
                    // the -1 default drops that condition and keeps only areaType '1'.
                    int regionId = (int) MMKVUtils.get("regionId", -1);
                    // The LIKE with '%' on both sides is a substring match on the digits of
                    // childId. For example, childId 12 also matches catalogsid 112 or 120.
                    String regionSql =
                          regionId > 0 ? "select * " +
                                ",count(bs.[BOOK_SID]) " +
                                "from BOOK_SHELF_INFO bs ,BOOK_INFO bi " +
                                "where bs.[BOOK_SID] = bi.[sid] " +
                                "and bs.[catalogsid] = bi.[catalogsid] " +
                                "and bs.[catalogsid] like '%" + childId + "%' " +
                                "and areaType = '1' " +
                                "and areasid = '" + regionId + "' " +
                                "group by bs.[BOOK_SID] " +
                                "order by bs.[_id] desc " +
                                "limit " + (page - 1) * 24 + "," + 24
                                :
                                "select * " +
                                      ",count(bs.[BOOK_SID]) " +
                                      "from BOOK_SHELF_INFO bs ," +
                                      "BOOK_INFO bi " +
                                      "where bs.[BOOK_SID] = bi.[sid] " +
                                      "and bs.[catalogsid] = bi.[catalogsid] " +
                                      "and bs.[catalogsid] like '%" + childId + "%' " +
                                      "and areaType = '1' " +
                                      "group by bs.[BOOK_SID] " +
                                      "order by bs.[_id] desc " +
                                      "limit " + (page - 1) * 24 + "," + 24;
                    // Unlike the -1 case, the cursor here is passed straight to setBook, which
                    // closes it.
                    bookInfoList = setBook(AppContext.getInstance().getDaoSession().getDatabase().
                          rawQuery(regionSql, null));
                    break;
                case 0:
                    //分类
                    bookInfoList = new ArrayList<>();
                    // A mainId below 200000000 takes the catalog path, which filters on areaType
                    // '0' and BOOK_INFO's catalogsid. A mainId at or above 200000000 takes the
                    // custom path, which filters only on the shelf's CUSTOM_GROUP_ID.
                    if (mainId < 200000000) {
                        String categorySql = "select * " +
                              ",count(bs.[BOOK_SID]) " +
                              "from BOOK_SHELF_INFO bs ,BOOK_INFO bi " +
                              "where bs.[BOOK_SID] = bi.[sid] " +
                              "and bs.[catalogsid] = bi.[catalogsid] " +
                              "and  bi.[catalogsid]  like  '%" + childId + "%'" +
                              "and areaType = '0' " +
                              "group by bs.[BOOK_SID] " +
                              "order by bs.[_id] desc " +
                              "limit " + (page - 1) * 24 + "," + 24;

                        bookInfoList = setBook(AppContext.getInstance().getDaoSession().getDatabase().
                              rawQuery(categorySql, null));

                    } else {
                        //自定义分类
                        int customGroupId = mainId;
                        // CUSTOM_GROUP_ID holds comma-separated ids, as written by moveBook. The
                        // substring LIKE picks any row whose string contains mainId's digits. This
                        // query has no catalogsid or areaType condition.
                        String categorySql = "select * " +
                              ",count(bs.[BOOK_SID]) " +
                              "from BOOK_SHELF_INFO bs ,BOOK_INFO bi " +
                              "where bs.[BOOK_SID] = bi.[sid] " +
                              "and bs.[CUSTOM_GROUP_ID]  like '%" + customGroupId + "%' " +
                              "group by bs.[BOOK_SID] " +
                              "order by bs.[_id] desc " +
                              "limit " + (page - 1) * 24 + "," + 24;

                        bookInfoList = setBook(AppContext.getInstance().getDaoSession().getDatabase().
                              rawQuery(categorySql, null));
                    }
                    break;
                case 2:
                    //省

                    bookInfoList = new ArrayList<>();

                    // Same pattern as the region case: provinceId above 0 adds areasid, otherwise
                    // only areaType '2' is required.
                    int provinceId = (int) MMKVUtils.get("provinceId", -1);
                    String provinceSql =
                          provinceId > 0 ?
                                "select * " +
                                      ",count(bs.[BOOK_SID]) " +
                                      "from BOOK_SHELF_INFO bs ,BOOK_INFO bi " +
                                      "where bs.[BOOK_SID] = bi.[sid] " +
                                      "and bs.[catalogsid] = bi.[catalogsid] " +
                                      "and bs.[catalogsid] like '%" + childId + "%' " +
                                      "and  areaType = '2' " +
                                      "and areasid ='" + provinceId + "' " +
                                      "group by bs.[BOOK_SID] " +
                                      "order by bs.[_id] desc " +
                                      "limit " + (page - 1) * 24 + "," + 24
                                :
                                "select * " +
                                      ",count(bs.[BOOK_SID]) " +
                                      "from BOOK_SHELF_INFO bs ,BOOK_INFO bi " +
                                      "where bs.[BOOK_SID] = bi.[sid] " +
                                      "and bs.[catalogsid] = bi.[catalogsid] " +
                                      "and bs.[catalogsid] like '%" + childId + "%' " +
                                      "and  areaType = '2' " +
                                      "group by bs.[BOOK_SID] " +
                                      "order by bs.[_id] desc " +
                                      "limit " + (page - 1) * 24 + "," + 24;
                    bookInfoList = setBook(AppContext.getInstance().getDaoSession().getDatabase().
                          rawQuery(provinceSql, null));
                    break;
                case 3:
                    //市
                    bookInfoList = new ArrayList<>();
                    // cityId above 0 adds areasid, otherwise only areaType '3' is required.
                    int cityId = (int) MMKVUtils.get("cityId", -1);
                    String citySql =
                          cityId > 0 ?
                                "select * " +
                                      ",count(bs.[BOOK_SID]) " +
                                      "from BOOK_SHELF_INFO bs ,BOOK_INFO bi " +
                                      "where bs.[BOOK_SID] = bi.[sid] " +
                                      "and bs.[catalogsid] = bi.[catalogsid] " +
                                      "and bs.[catalogsid] like '%" + childId + "%' " +
                                      "and  areaType = '3' " +
                                      "and areasid ='" + cityId + "' " +
                                      "group by bs.[BOOK_SID] " +
                                      "order by bs.[_id] desc " +
                                      "limit " + (page - 1) * 24 + "," + 24
                                :
                                "select * " +
                                      ",count(bs.[BOOK_SID]) " +
                                      "from BOOK_SHELF_INFO bs ," +
                                      "BOOK_INFO bi " +
                                      "where bs.[BOOK_SID] = bi.[sid] " +
                                      "and bs.[catalogsid] = bi.[catalogsid] " +
                                      "and bs.[catalogsid] like '%" + childId + "%' " +
                                      "and  areaType = '3' " +
                                      "group by bs.[BOOK_SID] " +
                                      "order by bs.[_id] desc " +
                                      "limit " + (page - 1) * 24 + "," + 24;
                    bookInfoList = setBook(AppContext.getInstance().getDaoSession().getDatabase().
                          rawQuery(citySql, null));
                    break;
                case 6:
                    bookInfoList = new ArrayList<>();
                    // This is the only filter that compares catalogsid to childId with equality
                    // instead of a substring LIKE. It has no optional areasid condition.
                    String villageSql =
                          "select * " +
                                ",count(bs.[BOOK_SID]) " +
                                "from BOOK_SHELF_INFO bs ,BOOK_INFO bi " +
                                "where bs.[BOOK_SID] = bi.[sid] " +
                                "and bs.[catalogsid] = bi.[catalogsid] " +
                                "and bs.[catalogsid]  = '" + childId + "' " +
                                "and areaType = 6 " +
                                "group by bs.[BOOK_SID] " +
                                "order by bs.[_id] desc " +
                                "limit " + (page - 1) * 24 + "," + 24;
                    bookInfoList = setBook(AppContext.getInstance().getDaoSession().getDatabase().
                          rawQuery(villageSql, null));
                    break;
                // An unrecognised type runs no query and returns the empty list created at the
                // top.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns whatever list the chosen case produced. That is the empty list when a query
        // failed or the type matched no case.
        return bookInfoList;
    }

    //将查询结果转换为书籍列表并关闭游标
    private List<BookInfo> setBook(Cursor cursor) {
        // Builds one BookInfo per cursor row, in the query's row order.
        List<BookInfo> bookInfoList = new ArrayList<>();
        // moveToNext returns false on an empty result, so an empty cursor gives an empty list.
        while (cursor.moveToNext()) {
            BookInfo book = new BookInfo();
            // With "select *" over "BOOK_SHELF_INFO bs, BOOK_INFO bi", the shelf columns come
            // first. Index 0 is therefore BOOK_SHELF_INFO's first column.
            book.setId(cursor.getLong(0));
            // The remaining fields are looked up by column name, so they do not depend on each
            // table's column order.
            book.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
            book.setText(cursor.getString(cursor.getColumnIndex("TEXT")));
            book.setAltertype(cursor.getInt(cursor.getColumnIndex("ALTERTYPE")));
            book.setAreasid(cursor.getInt(cursor.getColumnIndex("AREASID")));
            book.setAlterver(cursor.getString(cursor.getColumnIndex("ALTERVER")));
            book.setAttributever(cursor.getString(cursor.getColumnIndex("ATTRIBUTEVER")));
            book.setCatalogsid(cursor.getString(cursor.getColumnIndex("CATALOGSID")));
            book.setCatalogname(cursor.getString(cursor.getColumnIndex("CATALOGNAME")));
            book.setVersionname(cursor.getString(cursor.getColumnIndex("VERSIONNAME")));
            book.setCreatedate(cursor.getString(cursor.getColumnIndex("CREATEDATE")));
            book.setUpdatetime(cursor.getString(cursor.getColumnIndex("UPDATETIME")));
            book.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
            book.setDownenable(cursor.getInt(cursor.getColumnIndex("DOWNENABLE")));
            book.setSize(cursor.getString(cursor.getColumnIndex("SIZE")));
            book.setImgid(cursor.getInt(cursor.getColumnIndex("IMGID")));
            book.setIsImport(cursor.getInt(cursor.getColumnIndex("IS_IMPORT")));
            book.setFilePath(cursor.getString(cursor.getColumnIndex("FILE_PATH")));
            book.setAreatype(cursor.getInt(cursor.getColumnIndex("AREATYPE")));
            book.setGroupid(cursor.getInt(cursor.getColumnIndex("GROUPID")));
            book.setIsFavorite(cursor.getInt(cursor.getColumnIndex("IS_FAVORITE")));
            book.setRanking(cursor.getInt(cursor.getColumnIndex("RANKING")));
            book.setDocumentType(cursor.getString(cursor.getColumnIndex("DOCUMENT_TYPE")));
            book.setIsCharge(cursor.getString(cursor.getColumnIndex("IS_CHARGE")));
            bookInfoList.add(book);
        }
        // After this close the cursor cannot be used. Any caller that passes a cursor in must not
        // read from it afterwards.
        if (cursor != null) {
            cursor.close();
        }

        return bookInfoList;
    }

    /**
     * Shows a dialog listing custom categories and, when one is tapped, rewrites CUSTOM_GROUP_ID
     * for every id in bookIds. Afterwards it posts the books with MData type 104. When no custom
     * category other than the current one exists, it posts type 117 with no data and shows
     * nothing.
     */
    @Override
    public void moveBook(final List<Integer> bookIds) {
        try {
            // This is the group currently being viewed. It is excluded from the list, and it is
            // removed from a book's ids when the view is a custom group.
            final int cacheGroupId = (int) MMKVUtils.get("mainTypeId", -1);
            // Loads every category with sid at or above 200000000, except the current group, using
            // greenDAO's raw WHERE query.
            List<CategoryInfo> customTypeList = AppContext.getInstance().getDaoSession().getCategoryInfoDao().
                  queryRawCreate(" where sid >=200000000 and sid <> " + cacheGroupId).list();
            // An empty result takes the else branch, which posts the type-117 event instead of
            // opening the dialog.
            if (customTypeList.size() > 0) {
                // The dialog is shown before its views are looked up, so findViewById below can
                // reach the close button and the flow layout inside it.
                final CustomDialog dialogList = new CustomDialog(context, CustomDialog.AlertType.DIALOG_CATALOG_LIST);
                dialogList.show();
                // Gives the dialog window a transparent background.
                dialogList.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialogList.findViewById(R.id.iv_close_choose_catalog)
                      .setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              dialogList.dismiss();
                          }
                      });
                // The flow layout shows one tag per category, in the order the query returned
                // them. The tag position is later used as an index into the same list.
                final TagFlowLayout flowLayout = (TagFlowLayout) dialogList.findViewById(R.id.flowlayout_custom);
                final List<CategoryInfo> finalCustomTypeList = customTypeList;
                // Each tag is a TextView inflated from search_text_item, with flowLayout as parent
                // but not attached. The tag shows the category name.
                TagAdapter customTagAdapter = new TagAdapter<CategoryInfo>(finalCustomTypeList) {
                    @Override
                    public View getView(FlowLayout parent, int position, CategoryInfo o) {
                        TextView tv = (TextView) dialogList.getLayoutInflater()
                              .inflate(R.layout.search_text_item, flowLayout, false);
                        tv.setText(o.getName());
                        return tv;
                    }
                };
                flowLayout.setAdapter(customTagAdapter);
                // Runs once per tap. It updates every selected book, posts the result and closes
                // the dialog.
                flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        try {
                            List<BookInfo> bookInfoList = new ArrayList<>();
                            // Books are handled one at a time. An exception on any book stops the
                            // loop before the event is posted, but the dialog below still closes.
                            for (int bookId : bookIds) {
                                // Loads the book's shelf row by BOOK_SID. Its CUSTOM_GROUP_ID is
                                // the comma-terminated id list that gets rewritten.
                                BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(bookId));
                                // A null group string is treated as "", so the contains and split
                                // calls below work on a book that has no custom groups yet.
                                String customGroupId = bookShelfInfo.getCustomGroupId() == null ? "" :
                                      bookShelfInfo.getCustomGroupId();
                                // Substring test. If the tapped category's sid already appears in
                                // the string, nothing is appended, and only the current group is
                                // removed when viewing a custom group.
                                if (customGroupId
                                      .contains(String.valueOf(customTypeList.get(position).getSid()))) {
                                    //移出当前自定义分类
                                    if (cacheGroupId >= 200000000) {
                                        // Picks how to remove the current group id. If the first
                                        // comma-separated entry is longer than ten characters, or
                                        // the whole string is exactly ten characters, the bare id
                                        // is removed. Otherwise "id," is removed. Example:
                                        // "2000000001" with current id 2000000001 becomes "".
                                        if (customGroupId
                                              .split(",")[0] != null && String
                                              .valueOf(customGroupId
                                                    .split(",")[0])
                                              .length() > 10) {
                                            customGroupId = customGroupId
                                                  .replace(String.valueOf(cacheGroupId), "");
                                        } else if (customGroupId.length() == 10) {
                                            customGroupId = customGroupId
                                                  .replace(String.valueOf(cacheGroupId), "");
                                        } else {
                                            // Example: the string "200000001,200000002," with
                                            // current id 200000001 has a nine-character first
                                            // entry and length 20. It becomes "200000002,".
                                            customGroupId = customGroupId
                                                  .replace(cacheGroupId + ",", "");
                                        }
                                        //更新自定义分类ID
                                        AppContext.getInstance().getDaoSession().getDatabase()
                                              .execSQL("update BOOK_SHELF_INFO set CUSTOM_GROUP_ID = '" + customGroupId
                                                    + "' where BOOK_SID =" + bookId);
                                    }
                                } else {
                                    //移出当前自定义分类
                                    if (cacheGroupId >= 200000000) {
                                        // Same removal rules as the branch above, applied before
                                        // the tapped category is appended. The book leaves the
                                        // group being viewed and joins the chosen one.
                                        if (customGroupId
                                              .split(",")[0] != null && String
                                              .valueOf(customGroupId
                                                    .split(",")[0])
                                              .length() > 10) {
                                            customGroupId = customGroupId
                                                  .replace(String.valueOf(cacheGroupId), "");
                                        } else if (customGroupId.length() == 10) {
                                            customGroupId = customGroupId
                                                  .replace(String.valueOf(cacheGroupId), "");
                                        } else {
                                            customGroupId = customGroupId
                                                  .replace(cacheGroupId + ",", "");
                                        }
                                    }
                                    // Appends the tapped sid with a trailing comma. Example:
                                    // "200000002," with the tapped sid 200000003 becomes
                                    // "200000002,200000003,".
                                    customGroupId += customTypeList.get(position).getSid() + ",";
                                    //更新自定义分类ID
                                    AppContext.getInstance().getDaoSession().getDatabase()
                                          .execSQL("update BOOK_SHELF_INFO set CUSTOM_GROUP_ID = '" + customGroupId
                                                + "' where BOOK_SID =" + bookId);
                                }
                                // Reads the book back from the DAO after its shelf row was
                                // updated, and collects it for the event.
                                bookInfoList.add(DaoUtils.uniqueBookInfo(String.valueOf(bookId)));
                            }
                            // The event carries type 104 and the affected books. Listeners on the
                            // default EventBus receive it.
                            MData<List<BookInfo>> mData = new MData<>();
                            mData.type = 104;
                            mData.data = bookInfoList;
                            EventBus.getDefault().post(mData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the updates succeeded.
                        dialogList.dismiss();
                        // Returning false from onTagClick tells the flow layout that this listener
                        // did not consume the click.
                        return false;
                    }
                });
            } else {//还没有创建分类
                // The event carries type 117 and leaves data unset.
                MData<List<BookInfo>> mData = new MData<>();
                mData.type = 117;
                EventBus.getDefault().post(mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each id, resets the book's READ_SCHEDULE to 0 and deletes all of its shelf rows. It then
     * posts the books as MData type 101. The BOOK_INFO rows themselves are kept.
     */
    @Override
    public void deleteBook(List<Integer> bookIds) {
        // An empty list shows a toast and returns. The size check sits outside the try, so bookIds
        // must not be null.
        if (bookIds.size() == 0) {
            ToastUtil.showShort(context, "请选择书籍");
            return;
        }
        try {
            List<BookInfo> bookInfoList = new ArrayList<>();
            for (int bookId : bookIds) {
                // The progress reset runs first, so the book read back at the end of each pass
                // already has the reset applied in the table.
                AppContext.getInstance().getDaoSession().getDatabase().
                      execSQL("update BOOK_INFO set READ_SCHEDULE = 0 where sid =" + bookId);
                // Deletes every shelf row for this BOOK_SID. That includes its custom group
                // string, so the book drops out of every getBookLimit view.
                AppContext.getInstance().getDaoSession().getDatabase().
                      execSQL("delete from BOOK_SHELF_INFO where BOOK_SID =" + bookId);
                // Uses the BOOK_INFO lookup, which still works because only the shelf rows were
                // deleted.
                bookInfoList.add(DaoUtils.uniqueBookInfo(String.valueOf(bookId)));
            }
            // An exception on any id skips the event. Earlier ids stay updated, since each
            // statement runs on its own.
            MData<List<BookInfo>> mData = new MData<>();
            mData.type = 101;
            mData.data = bookInfoList;
            EventBus.getDefault().post(mData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same type switch and MMKV-based filters as getBookLimit, but with no order by or
     * limit clause. Every matching shelf book is returned in a single list.
     */
    @Override
    public List<BookInfo> getAllCatalogBook(int type) {
        List<BookInfo> bookInfoList = new ArrayList<>();
        // Read once per call with a default of -1, exactly as in getBookLimit, so the two methods
        // select the same books for the same saved values.
        int mainId = (int) MMKVUtils.get("mainTypeId", -1);
        int childId = (int) MMKVUtils.get("childTypeId", -1);
        try {
            switch (type) {
                case -1:
                    //全部书籍
                    bookInfoList = new ArrayList<>();
                    // Unpaged form of the "all books" query: every book on the shelf, one row per
                    // BOOK_SID.
                    Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().
                          rawQuery("select * " +
                                ",count(bs.[BOOK_SID]) " +
                                "from BOOK_SHELF_INFO bs ," +
                                "BOOK_INFO bi " +
                                "where bs.[BOOK_SID] = bi.[sid] " +
                                "group by bs.[BOOK_SID]", null);
                    bookInfoList = setBook(cursor);
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
                case 1:
                    //区域
                    bookInfoList = new ArrayList<>();
                    int regionId = (int) MMKVUtils.get("regionId", -1);
                    String regionSql =
                          regionId > 0 ? "select * " +
                                ",count(bs.[BOOK_SID]) " +
                                "from BOOK_SHELF_INFO bs ," +
                                "BOOK_INFO bi " +
                                "where bs.[BOOK_SID] = bi.[sid] " +
                                "and bs.[catalogsid] = bi.[catalogsid] " +
                                "and bs.[catalogsid] like '%" + childId + "%' " +
                                "and areaType = '1' " +
                                "and areasid = '" + regionId + "' " +
                                "group by bs.[BOOK_SID] "
                                :
                                "select * " +
                                      ",count(bs.[BOOK_SID]) " +
                                      "from BOOK_SHELF_INFO bs ," +
                                      "BOOK_INFO bi " +
                                      "where bs.[BOOK_SID] = bi.[sid] " +
                                      "and bs.[catalogsid] = bi.[catalogsid] " +
                                      "and bs.[catalogsid] like '%" + childId + "%' " +
                                      "and areaType = '1' " +
                                      "group by bs.[BOOK_SID]";
                    bookInfoList = setBook(AppContext.getInstance().getDaoSession().getDatabase()
                          .rawQuery(regionSql, null));
                    break;
                case 0:
                    //分类
                    bookInfoList = new ArrayList<>();
                    // The 200000000 threshold splits catalog views from custom groups here in the
                    // same way as in getBookLimit.
                    if (mainId < 200000000) {
                        String categorySql = "select * " +
                              ",count(bs.[BOOK_SID]) " +
                              "from BOOK_SHELF_INFO bs ,BOOK_INFO bi " +
                              "where bs.[BOOK_SID] = bi.[sid] " +
                              "and bs.[catalogsid] = bi.[catalogsid] " +
                              "and  bi.[catalogsid]  like  '%" + childId + "%'" +
                              "and areaType = '0' " +
                              "group by bs.[BOOK_SID]";
                        bookInfoList = setBook(
                              AppContext.getInstance().getDaoSession().getDatabase().
                                    rawQuery(categorySql, null));

                    } else {
                        //自定义分类
                        int customGroupId = mainId;
                        String categorySql = "select * " +
                              ",count(bs.[BOOK_SID]) " +
                              "from BOOK_SHELF_INFO bs ," +
                              "BOOK_INFO bi " +
                              "where bs.[BOOK_SID] = bi.[sid] " +
                              "and bs.[CUSTOM_GROUP_ID]  like '%" + customGroupId + "%' " +
                              "group by bs.[BOOK_SID] ";
                        bookInfoList = setBook(
                              AppContext.getInstance().getDaoSession().getDatabase()
                                    .rawQuery(categorySql, null));
                    }
                    break;
                case 2:
                    //省

                    bookInfoList = new ArrayList<>();
                    int provinceId = (int) MMKVUtils.get("provinceId", -1);
                    String provinceSql =
                          provinceId > 0 ?
                                "select * " +
                                      ",count(bs.[BOOK_SID]) " +
                                      "from BOOK_SHELF_INFO bs ,BOOK_INFO bi " +
                                      "where bs.[BOOK_SID] = bi.[sid] " +
                                      "and bs.[catalogsid] = bi.[catalogsid] " +
                                      "and bs.[catalogsid] like '%" + childId + "%' " +
                                      "and  areaType = '2' " +
                                      "and areasid ='" + provinceId + "' " +
                                      "group by bs.[BOOK_SID]"
                                :
                                "select * " +
                                      ",count(bs.[BOOK_SID]) " +
                                      "from BOOK_SHELF_INFO bs ," +
                                      "BOOK_INFO bi " +
                                      "where bs.[BOOK_SID] = bi.[sid] " +
                                      "and bs.[catalogsid] = bi.[catalogsid] " +
                                      "and bs.[catalogsid] like '%" + childId + "%' " +
                                      "and  areaType = '2' " +
                                      "group by bs.[BOOK_SID]";
                    bookInfoList = setBook(
                          AppContext.getInstance().getDaoSession().getDatabase().
                                rawQuery(provinceSql, null));

                    break;
                case 3:
                    //市

                    bookInfoList = new ArrayList<>();
                    int cityId = (int) MMKVUtils.get("cityId", -1);
                    String citySql =
                          cityId > 0 ?
                                "select * " +
                                      ",count(bs.[BOOK_SID]) " +
                                      "from BOOK_SHELF_INFO bs ," +
                                      "BOOK_INFO bi " +
                                      "where bs.[BOOK_SID] = bi.[sid] " +
                                      "and bs.[catalogsid] = bi.[catalogsid] " +
                                      "and bs.[catalogsid] like '%" + childId + "%' " +
                                      "and  areaType = '3' " +
                                      "and areasid ='" + cityId + "' " +
                                      "group by bs.[BOOK_SID]"
                                :
                                "select * " +
                                      ",count(bs.[BOOK_SID]) " +
                                      "from BOOK_SHELF_INFO bs ," +
                                      "BOOK_INFO bi " +
                                      "where bs.[BOOK_SID] = bi.[sid] " +
                                      "and bs.[catalogsid] = bi.[catalogsid] " +
                                      "and bs.[catalogsid] like '%" + childId + "%' " +
                                      "and  areaType = '3' " +
                                      "group by bs.[BOOK_SID]";
                    bookInfoList = setBook(
                          AppContext.getInstance().getDaoSession().getDatabase().
                                rawQuery(citySql, null));

                    break;
                case 6:
                    bookInfoList = new ArrayList<>();
                    // Unpaged form of the village query from getBookLimit, again matching
                    // catalogsid exactly and areaType 6.
                    String villageSql =
                          "select * " +
                                ",count(bs.[BOOK_SID]) " +
                                "from BOOK_SHELF_INFO bs ," +
                                "BOOK_INFO bi " +
                                "where bs.[BOOK_SID] = bi.[sid] " +
                                "and bs.[catalogsid] = bi.[catalogsid] " +
                                "and bs.[catalogsid]  = '" + childId + "' " +
                                "and areaType = 6 " +
                                "group by bs.[BOOK_SID]";
                    bookInfoList = setBook(
                          AppContext.getInstance().getDaoSession().getDatabase().
                                rawQuery(villageSql, null));
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty when the type matched no case or the query threw, otherwise every matching book.
        return bookInfoList;
    }
}
