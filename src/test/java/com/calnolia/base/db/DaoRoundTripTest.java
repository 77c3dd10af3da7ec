package com.calnolia.base.db;

import android.database.Cursor;

import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.gen.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The base Application opens the database at start through DaoManager and UpgradeHelper; rows
 * written the way the models write them are read back through DaoUtils.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonAppContext.class)
public class DaoRoundTripTest {

    @Test
    public void firstStartCreatesEveryTableAndDaoUtilsReadsWhatWasStored() {
        DaoSession session = CommonAppContext.getDaoSession();
        assertNotNull(session);
        Database db = session.getDatabase();

        assertEquals(36, session.getAllDaos().size());
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{dao.getTablename()});
            try {
                assertTrue("missing table " + dao.getTablename(), c.moveToFirst());
            } finally {
                c.close();
            }
        }

        // As WelcomeModel stores the category tree.
        DaoUtils.createSqlStatement(db.compileStatement(
                "insert into CATEGORY_INFO(SID, NAME, AREATYPE, PARENTID, UPDATEDATE)values (?,?,?,?,?);"),
                101, "Building", 1, 7, "2020-01-01");
        CategoryInfo category = DaoUtils.getCategoryInfo("101");
        assertEquals("Building", category.getName());
        List<CategoryInfo> children = DaoUtils.getCategoryInfos(7);
        assertEquals(1, children.size());

        // As the book list screens save a book and the shelf adds it.
        BookInfo book = new BookInfo(5001, "GB 50016", "101", "Building", "2014", "2014-08-27",
                "2018-01-01 10:00:00", 1, 0, 1, 0, "", "1", 1, "2.1M", 0, 0, 2);
        session.insert(book);
        session.getBookShelfInfoDao().insert(new BookShelfInfo("2020-01-01 10:00:00", 0, "", 5001, 1,
                "2020-01-01 10:00:00", "101", 1, 0, 1));

        BookInfo read = DaoUtils.uniqueBookInfo("5001");
        assertEquals("GB 50016", read.getText());
        assertEquals(2, read.getAttachtype());
        BookShelfInfo shelf = DaoUtils.checkExists(5001);
        assertEquals("101", shelf.getCatalogsid());
        assertEquals(1, DaoUtils.localBookCount());
    }
}
