/*
 * Opens the app's SQLite database through xUtils DbUtils, hands the handle to the shared
 * AppContext, and makes sure the tables the beans map to exist. The constructor is the single
 * entry point. It registers an upgrade listener with DbUtils.create, then checks each bean class
 * and runs a hand-written create statement for any table that is missing. The create statements
 * already carry the newest column sets, while the listener walks an older database forward one
 * version at a time, so a schema change has to be made in both places. Errors are printed and
 * swallowed rather than thrown to the caller.
 */
package com.calnolia.app.app;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.orhanobut.logger.Logger;
import com.calnolia.app.bean.AreaInfo;
import com.calnolia.app.bean.BookInfo;
import com.calnolia.app.bean.CategoryInfo;
import com.calnolia.app.bean.CharmapInfo;
import com.calnolia.app.bean.FeedbackInfo;
import com.calnolia.app.bean.ImportInfo;
import com.calnolia.app.bean.MarkInfo;
import com.calnolia.app.bean.NightModeInfo;
import com.calnolia.app.bean.RegionInfo;
import com.calnolia.app.bean.UpdateBookInfo;
import com.calnolia.app.bean.UserInfo;
import com.calnolia.app.bean.VersionInfo;
import com.calnolia.app.bean.bookcity.BookGroupBean;
import com.calnolia.app.bean.bookcity.CategoriesBean;
import com.calnolia.app.bean.bookcity.ChosenBean;
import com.calnolia.app.bean.bookcity.RollAdvertBean;
import com.calnolia.app.bean.bookdown.AltesDataBean;
import com.calnolia.app.bean.bookread.BookMark;
import com.calnolia.app.bean.bookread.CatalogBean;
import com.calnolia.app.bean.bookread.ContentBean;
import com.calnolia.app.bean.bookread.GraffitiInfo;
import com.calnolia.app.bean.bookread.NoteMark;
import com.calnolia.app.bean.bookshelf.BookSearchInfo;
import com.calnolia.app.bean.bookshelf.BookShelfInfo;
import com.calnolia.app.bean.favorite.FavoriteCatalogInfo;
import com.calnolia.app.bean.favorite.FavoriteContentInfo;
import com.calnolia.app.bean.favorite.FavoriteGroupInfo;
import com.calnolia.app.bookdown.DownMap;

/**
 * Building an instance is what opens and prepares the database. Nothing is returned; the result is
 * the handle left in appContext.myDb and the tables created behind it.
 */
public class DatabaseHelper {
    private Context context;
    /**
     * Receives the DbUtils handle in its myDb field. Code that reads that field needs this
     * constructor to have finished first, or the tables created below may not exist yet.
     */
    private AppContext appContext;

    private boolean version_1 = false;

    public DatabaseHelper(Context context, int version, AppContext appContext) {
        this.context = context;
        this.appContext = appContext;
        //版本号,如果版本号大于当前的,比如说当前是1升级为2的时候,调用onupgrade方法
        MyDbUpgradeListener myDbUpgradeListener = new MyDbUpgradeListener();
        // The database file name and the version are fixed here. The listener is passed in at
        // creation, so its onUpgrade receives the DbUtils instance as a parameter and works
        // through that, not through appContext.myDb.
        appContext.myDb = DbUtils.create(context, "zzreader", version, myDbUpgradeListener);
        // All checks share this one try. The first create statement that throws ends the run, and
        // every table listed after it stays missing. On the next construction, tableIsExist skips
        // the tables already made and the list resumes from the failed one.
        try {
            // Each check pairs a bean class with a literal table name, and the literal must equal
            // the name DbUtils maps that class to. If they differ, the check stays false, the
            // create fails with a table-exists error on the next open, and that failure skips
            // every check after it.
            if (!appContext.myDb.tableIsExist(VersionInfo.class))
                appContext.myDb.execNonQuery("create table VersionInfo (id integer primary key autoincrement,name varchar,version varchar)");
            if (!appContext.myDb.tableIsExist(AreaInfo.class))
                appContext.myDb.execNonQuery("create table AreaInfo (id integer primary key autoincrement,sid int,pid int,name varchar)");
            if (!appContext.myDb.tableIsExist(RegionInfo.class))
                appContext.myDb.execNonQuery("create table RegionInfo (id integer primary key autoincrement,sid int,name varchar)");
            if (!appContext.myDb.tableIsExist(CategoryInfo.class))
                appContext.myDb.execNonQuery("create table CategoryInfo (id integer primary key autoincrement,sid int,name varchar,areatype int,parentid int,updatedate varchar)");
            if (!appContext.myDb.tableIsExist(RollAdvertBean.class))
                appContext.myDb.execNonQuery("create table RollAdvertBean (id integer primary key autoincrement,sid varchar,url varchar,title varchar,shareable varchar,shareurl varchar,sharecontent varchar,shareicon verchar,DBType int)");
            if (!appContext.myDb.tableIsExist(CategoriesBean.class))
                appContext.myDb.execNonQuery("create table CategoriesBean (id integer primary key autoincrement,sid int,name varchar,type int,DBType int)");
            if (!appContext.myDb.tableIsExist(ChosenBean.class))
                appContext.myDb.execNonQuery("create table ChosenBean (id integer primary key autoincrement,sid int,name varchar,cid int,show_mode int,DBType int)");
            // BookInfo is created with the columns that upgrade steps 7 to 10 add (section through
            // chapterName, groupid, chapterId, isFavorite, attachtype, ranking with default
            // 180000000). A fresh database therefore needs no upgrade step, and a new BookInfo
            // column must go both here and into a new onUpgrade step.
            if (!appContext.myDb.tableIsExist(BookInfo.class))
                appContext.myDb.execNonQuery("create table BookInfo (id integer primary key autoincrement,sid int,text varchar,catalogsid varchar,catalogname varchar,versionname varchar,createdate varchar,updatetime varchar,areatype int,areasid int,type int,altertype int,alterver varchar,attributever varchar,downenable int,size varchar,imgid int,groupKey varchar,chosenSid int,DBType int,readSchedule int ,isImport int ,filePath varchar,oldVersion varchar , fileType varchar,section varchar,className varchar,province varchar,city varchar,recordType varchar,chapterName varchar,chapterId int,groupid int ,isFavorite int , attachtype int,ranking int default 180000000)");
            if (!appContext.myDb.tableIsExist(BookGroupBean.class))
                appContext.myDb.execNonQuery("create table BookGroupBean (id integer primary key autoincrement,key varchar,version varchar,minsid int,maxsid int,count int,date varchar,versioncode int)");
            if (!appContext.myDb.tableIsExist(CatalogBean.class))
                appContext.myDb.execNonQuery("create table CatalogBean (id integer primary key autoincrement,booksid int , sid int,pid int,text varchar)");
            if (!appContext.myDb.tableIsExist(BookMark.class))
                appContext.myDb.execNonQuery("create table BookMark (id integer primary key autoincrement,booksid int ,position int ,sid int , title varchar,content varchar,time varchar)");
            if (!appContext.myDb.tableIsExist(ContentBean.class))
                appContext.myDb.execNonQuery("create table ContentBean (id integer primary key autoincrement,booksid int , sid int,title varchar,content txt,typeView int, backUpContent varchar , isGraffiti int default 0)");
            // Includes downloadstate and version with default 0, matching what steps 2 and 6 add
            // to older databases.
            if (!appContext.myDb.tableIsExist(BookShelfInfo.class))
                appContext.myDb.execNonQuery("create table BookShelfInfo (id integer primary key autoincrement,readData varchar ,readflag int ,customGroupId varchar ,bookSid int,inShelf int ,createData varchar,catalogsid varchar,downloadstate int,version int default 0)");
            if (!appContext.myDb.tableIsExist(BookSearchInfo.class))
                appContext.myDb.execNonQuery("create table BookSearchInfo (id integer primary key autoincrement, keyWord varchar ,createData varchar ,type int, searchType int)");
            if (!appContext.myDb.tableIsExist(NoteMark.class))
                appContext.myDb.execNonQuery("create table NoteMark (id integer primary key autoincrement,booksid int , sid int,startindex int,endindex int,noteStr varchar,txt varchar,position int,time varchar,title varchar)");
            // Here allow_read_atlas and balance are declared without the defaults that step 6
            // gives them. Rows that leave them unset read null on a fresh database but -1 or 0 on
            // an upgraded one.
            if (!appContext.myDb.tableIsExist(UserInfo.class))
                appContext.myDb.execNonQuery("create table UserInfo (id integer primary key autoincrement,uid varchar,state int, nickname varchar, headicon varchar, score float, level varchar, desc varchar, isauthor int,dealline varchar,allow_read_atlas int,balance varchar ,favorite_limit int)");

            if (!appContext.myDb.tableIsExist(FeedbackInfo.class))
                appContext.myDb.execNonQuery("create table FeedbackInfo (id integer primary key autoincrement,sid varchar, content varchar, createDate varchar, isReplay int)");
            if (!appContext.myDb.tableIsExist(UpdateBookInfo.class))
                appContext.myDb.execNonQuery("create table UpdateBookInfo (id integer primary key autoincrement,sid int, name varchar, num varchar, date varchar, progress int, state int)");
            if (!appContext.myDb.tableIsExist(MarkInfo.class))
                appContext.myDb.execNonQuery("create table MarkInfo (id integer primary key autoincrement,showCatalog varchar)");
            if (!appContext.myDb.tableIsExist(ImportInfo.class))
                appContext.myDb.execNonQuery("create table ImportInfo (id integer primary key autoincrement,folderName varchar ,importState int)");
            //白天黑夜模式
            if (!appContext.myDb.tableIsExist(NightModeInfo.class))
                appContext.myDb.execNonQuery("create table NightModeInfo (id integer primary key autoincrement,nightMode varchar)");
            if (!appContext.myDb.tableIsExist(GraffitiInfo.class))
                appContext.myDb.execNonQuery("create table GraffitiInfo (id integer primary key autoincrement,bookSid int ,position int ,sid int , title varchar,content varchar,time varchar)");
            // The check uses the nested PronunciationsBean class, and the table gets that short
            // name with no outer-class prefix.
            if (!appContext.myDb.tableIsExist(CharmapInfo.PronunciationsBean.class))
                appContext.myDb.execNonQuery("create table PronunciationsBean (id integer primary key autoincrement,"
                        + " idX int"
                        + " ,word varchar"
                        + " ,sound varchar"
                        + ")");
            // DownMap and AltesDataBean are also created by step 8 of onUpgrade with the same
            // column lists. Keep both copies identical so fresh and upgraded databases match.
            if (!appContext.myDb.tableIsExist(DownMap.class))
                appContext.myDb.execNonQuery("create table DownMap (id integer primary key autoincrement,"
                        + " bookid varchar"//book sid
                        + " ,count int"
                        + " ,progess int"
                        + " ,pause boolean"//中断
                        + ",statu int" //说明状态
                        + ")");
            if (!appContext.myDb.tableIsExist(AltesDataBean.class))
                appContext.myDb.execNonQuery("create table AltesDataBean (id integer primary key autoincrement,"
                        + " bookid varchar"//book sid
                        + " ,sid int"//章节sid
                        + " ,name varchar"
                        + ",nodeid int"
                        + ")");

            // The three favorite tables are repeated in step 9 of onUpgrade. Any column change
            // here must also go there, and into a new step for databases already past 9.
            if (!appContext.myDb.tableIsExist(FavoriteCatalogInfo.class))
                appContext.myDb.execNonQuery("create table FavoriteCatalogInfo (id integer primary key autoincrement,"
                        + " modulename varchar"//模块名称
                        + " ,catalogid int"//目录sid
                        + " ,name varchar"//名称
                        + ",parentid int"//父目录sid
                        + " ,orderid int"//排序字段
                        + ")");

            if (!appContext.myDb.tableIsExist(FavoriteGroupInfo.class))
                appContext.myDb.execNonQuery("create table FavoriteGroupInfo (id integer primary key autoincrement,"
                        + " key varchar"//模块名称
                        + " ,version varchar"//版本号
                        + " ,begin int"//开始同步时间戳
                        + " ,end int"//结束同步时间戳
                        + ",count int"//收藏总数量
                        + ", cdate varchar"//组缓存日期
                        + ", udate varchar"//缓存修改日期
                        + " ,uid varchar"//收藏的用户
                        + ")");

            if (!appContext.myDb.tableIsExist(FavoriteContentInfo.class))
                appContext.myDb.execNonQuery("create table FavoriteContentInfo (id integer primary key autoincrement,"
                        + " sid int"//主键序列ID
                        + " ,module int"//模块ID
                        + " ,catalog int"//目录ID
                        + " ,uid varchar"//用户ID
                        + " ,res_type int"//资源类型ID
                        + " ,res_sid int"//资源ID
                        + " , res_name varchar"//自定义名称
                        + " ,show_rank int"//是否在列表显示
                        + " , cdate varchar"//创建日期
                        + ", udate varchar"//修改日期
                        + " ,key varchar"//同步控制唯一编号
                        + " ,remark varchar"//备注
                        + ")");
        } catch (Exception e) {
            // The exception is printed, not rethrown, so the constructor always returns normally.
            // The transaction setting below is applied even when some tables were not created.
            e.printStackTrace();
        }
        // This runs after the table checks, so it is in effect for the DbUtils calls made through
        // the handle from here on.
        appContext.myDb.configAllowTransaction(true);
    }

    /**
     * An inner class, built fresh in the constructor and handed to DbUtils.create. It walks a
     * database stored under an older version forward through numbered steps, up to the step for
     * version 10.
     */
    class MyDbUpgradeListener implements DbUtils.DbUpgradeListener {

        @Override
        public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
            // A failing SQL statement is printed and the chain goes on with the next one. Any other
            // exception ends the chain and skips setDbVersion, so the stored version stays old
            // and the next open runs the steps again. The steps are not idempotent: an ADD COLUMN
            // or plain create table that already ran fails on the retry.
            try {
                Logger.d("执行到升级数据库内容老版本号:" + oldVersion + ",新版本号:" + newVersion);
                // each step migrates one version and falls through to the next
                int upgradeversion = oldVersion;
                // Each step tests the counter and then moves it forward, so later steps are
                // reached by falling through. Example: with oldVersion 7, step 7 adds six BookInfo
                // columns and sets the counter to 8. Steps 8, 9 and 10 then run in turn, and only
                // after that is newVersion written. Any oldVersion of 11 or more, or below 1,
                // matches no step.
                if (upgradeversion == 1) {
                    // createTableIfNotExist builds the table from the bean class mapping, not from
                    // a literal statement, so repeating this step does no harm.
                    db.createTableIfNotExist(MarkInfo.class);
                    db.createTableIfNotExist(ImportInfo.class);
                    upgradeversion = 2;
                }
                if (upgradeversion == 2) {
                    String SQL = "ALTER TABLE BookShelfInfo ADD COLUMN downloadstate int";
                    execStep(db, SQL);
                    upgradeversion = 3;
                }
                // No schema change is made for version 3. The counter just moves on so that
                // databases at 3 still reach step 4.
                if (upgradeversion == 3) {
                    upgradeversion = 4;
                }
                // Existing ContentBean rows get isGraffiti 0 from the column default, matching the
                // default in the constructor's create statement.
                if (upgradeversion == 4) {
                    String SQL = "ALTER TABLE ContentBean ADD COLUMN backUpContent varchar";
                    String SQL1 = "ALTER TABLE ContentBean ADD COLUMN  isGraffiti int default 0";
                    execStep(db, SQL);
                    execStep(db, SQL1);
                    upgradeversion = 5;
                }
                if (upgradeversion == 5) {
                    db.createTableIfNotExist(GraffitiInfo.class);
                    upgradeversion = 6;
                }

                // Existing UserInfo rows take allow_read_atlas -1 and balance 0 from these
                // defaults. BookShelfInfo rows get version 0, which is the same default the fresh
                // create statement uses.
                if (upgradeversion == 6) {
                    String SQL = "ALTER TABLE UserInfo ADD COLUMN dealline varchar";
                    String SQL1 = "ALTER TABLE UserInfo ADD COLUMN  allow_read_atlas int default -1";
                    String SQL2 = "ALTER TABLE BookShelfInfo ADD COLUMN  version int default 0";
                    String SQL3 = "ALTER TABLE UserInfo ADD COLUMN  balance varchar default 0";
                    execStep(db, SQL);
                    execStep(db, SQL1);
                    execStep(db, SQL2);
                    execStep(db, SQL3);
                    upgradeversion = 7;
                }
                if (upgradeversion == 7) {
                    String SQL = "ALTER TABLE BookInfo ADD COLUMN section varchar";
                    String SQL1 = "ALTER TABLE BookInfo ADD COLUMN className varchar";
                    String SQL2 = "ALTER TABLE BookInfo ADD COLUMN province varchar";
                    String SQL3 = "ALTER TABLE BookInfo ADD COLUMN city varchar";
                    String SQL4 = "ALTER TABLE BookInfo ADD COLUMN recordType varchar";
                    String SQL5 = "ALTER TABLE BookInfo ADD COLUMN chapterName varchar";
                    execStep(db, SQL);
                    execStep(db, SQL1);
                    execStep(db, SQL2);
                    execStep(db, SQL3);
                    execStep(db, SQL4);
                    execStep(db, SQL5);
                    upgradeversion = 8;
                }

                // These are plain create table statements without "if not exists". A DownMap or
                // AltesDataBean table that already exists makes that statement fail; it is printed
                // and the rest of the step still runs.
                if (upgradeversion == 8) {
                    // The statements run in the order they are passed to execStep, not in the
                    // order of their names. SQL5 (the BookGroupBean column) is run last.
                    String SQL1 = "ALTER TABLE BookInfo ADD COLUMN groupid int";
                    String SQL2 = "ALTER TABLE BookInfo ADD COLUMN chapterId int";
                    String SQL5 = "ALTER TABLE BookGroupBean ADD COLUMN versioncode int";
                    String SQL3 = "create table DownMap (id integer primary key autoincrement, bookid varchar ,count int ,progess int ,pause boolean,statu int)";
                    String SQL4 = "create table AltesDataBean (id integer primary key autoincrement, bookid varchar ,sid int ,name varchar,nodeid int)";
                    execStep(db, SQL1);
                    execStep(db, SQL2);
                    execStep(db, SQL3);
                    execStep(db, SQL4);
                    execStep(db, SQL5);
                    upgradeversion = 9;
                }
                // As in step 8, an existing favorite table or an already added column fails only
                // that statement, and the chain goes on.
                if (upgradeversion == 9) {
                    // Columns are added to BookInfo, UserInfo and RollAdvertBean, and the three
                    // favorite tables are created from the same column lists the constructor uses.
                    String SQL = "ALTER TABLE BookInfo ADD COLUMN isFavorite int";
                    String SQL1 = "create table FavoriteCatalogInfo (id integer primary key autoincrement,"
                            + " modulename varchar"//模块名称
                            + " ,catalogid int"//目录sid
                            + " ,name varchar"//名称
                            + ",parentid int"//父目录sid
                            + " ,orderid int"//排序字段
                            + ")";
                    String SQL2 = "create table FavoriteGroupInfo (id integer primary key autoincrement,"
                            + " key varchar"//模块名称
                            + " ,version varchar"//版本号
                            + " ,begin int"//开始同步时间戳
                            + " ,end int"//结束同步时间戳
                            + ",count int"//收藏总数量
                            + ", cdate varchar"//组缓存日期
                            + ", udate varchar"//缓存修改日期
                            + " ,uid varchar"//收藏的用户
                            + ")";
                    String SQL3 = "create table FavoriteContentInfo (id integer primary key autoincrement,"
                            + " sid int"//主键序列ID
                            + " ,module int"//模块ID
                            + " ,catalog int"//目录ID
                            + " ,uid varchar"//用户ID
                            + " ,res_type int"//资源类型ID
                            + " ,res_sid int"//资源ID
                            + " , res_name varchar"//自定义名称
                            + " ,show_rank int"//是否在列表显示
                            + " , cdate varchar"//创建日期
                            + ", udate varchar"//修改日期
                            + ",key varchar"//同步控制唯一编号
                            + " ,remark varchar"//备注
                            + ")";
                    String SQL4 = "ALTER TABLE UserInfo ADD COLUMN favorite_limit int";
                    String SQL5 = "ALTER TABLE BookInfo ADD COLUMN attachtype int";
                    String SQL7 = "ALTER TABLE RollAdvertBean ADD COLUMN title varchar";
                    String SQL8 = "ALTER TABLE RollAdvertBean ADD COLUMN shareable varchar";
                    String SQL9 = "ALTER TABLE RollAdvertBean ADD COLUMN shareurl varchar";
                    execStep(db, SQL);
                    execStep(db, SQL1);
                    execStep(db, SQL2);
                    execStep(db, SQL3);
                    execStep(db, SQL4);
                    execStep(db, SQL5);
                    execStep(db, SQL7);
                    execStep(db, SQL8);
                    execStep(db, SQL9);
                    upgradeversion = 10;
                }

                if (upgradeversion == 10) {
                    // These two drop statements use "if exists", so a database that never had
                    // those tables passes them without an error.
                    String SQL1 = "drop table if exists BookListSortWeightInfo";
                    String SQL2 = "drop table if exists BookWeight";
                    String SQL3 = "ALTER TABLE BookInfo ADD COLUMN  ranking int default 180000000";
                    // The dropTable and delete calls are not wrapped in execStep. An exception
                    // from any of them goes to the outer catch and skips the rest of this step,
                    // including the recreate below and setDbVersion. RollAdvertBean then stays
                    // dropped until the constructor's existence check creates it again on a later
                    // open.
                    db.dropTable(RollAdvertBean.class);
                    execStep(db, SQL1);
                    execStep(db, SQL2);
                    // Existing BookInfo rows receive ranking 180000000 from the default, the same
                    // value the fresh create statement declares.
                    execStep(db, SQL3);
                    // Only the VersionInfo row whose name is getmainconfig is removed. The next
                    // call clears every ChosenBean row but keeps the table itself.
                    db.delete(VersionInfo.class, WhereBuilder.b("name", "=", "getmainconfig"));
                    db.delete(ChosenBean.class);
                    // RollAdvertBean is rebuilt with the full column list from the constructor,
                    // including sharecontent, shareicon and DBType, which step 9 never added. The
                    // rows stored before the drop are lost.
                    execStep(db, "create table RollAdvertBean (id integer primary key autoincrement,sid varchar,url varchar," +
                            "title varchar,shareable varchar,shareurl varchar,sharecontent varchar,shareicon verchar,DBType int)");
                }
                // The stored version is written only here, after every step, and it is newVersion
                // rather than the counter. A newVersion above 11 is therefore recorded even though
                // the chain stops after step 10.
                db.getDaoConfig().setDbVersion(newVersion);
                db.getDaoConfig().getDbVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Runs one statement and prints any failure instead of throwing it. One failing ALTER or
         * create, such as a column or table that already exists, does not stop the statements
         * after it.
         */
        private void execStep(DbUtils db, String sql) {
            try {
                db.execNonQuery(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
