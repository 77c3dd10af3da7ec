/*
 * Builds, for one database connection, a set of 36 entity-specific data access objects and exposes
 * each one through its own getter. The constructor runs three passes in a fixed order. First it
 * copies each template configuration from the caller's map and attaches an identity cache of the
 * requested kind. Then it constructs each DAO from its copy and this session. Last it registers
 * each DAO under its entity class so the inherited generic entity operations can find it. The
 * copied configurations are the state the passes share, and clear() later empties the caches they
 * hold.
 */
package com.calnolia.base.bean.gen;

import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.TaskLog;
import com.calnolia.base.bean.ThreadInfo;
import com.calnolia.base.bean.bookcity.BookGroupBean;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.entity.BookSearchInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.ChargeBook;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.FavoriteGroupInfo;
import com.calnolia.base.bean.entity.FeedbackInfo;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.bean.entity.ImportInfo;
import com.calnolia.base.bean.entity.MarkInfo;
import com.calnolia.base.bean.entity.NightModeInfo;
import com.calnolia.base.bean.entity.NoteMark;
import com.calnolia.base.bean.entity.PronunciationsBean;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.base.bean.entity.UpdateBookInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.bean.ocs_read.BookVersion;
import com.calnolia.base.bean.ocs_read.ChapterContent;
import com.calnolia.base.bean.ocs_read.NotesBean;
import com.calnolia.base.bookdown.DownMap;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends the greenDAO session base class, which keeps the database handle and a map from entity
 * class to DAO; the code here either fills that map or gives typed access to its entries. Each
 * instance owns its own configuration copies, so two sessions built from the same map keep
 * separate entity caches.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configuration copies, one for each of the 36 DAOs. Each holds the table metadata
     * taken from its template and, after initIdentityScope, the identity cache that both its DAO
     * and clear() work on.
     */
    private final DaoConfig booksBeanDaoConfig;
    private final DaoConfig oCSContentBeanDaoConfig;
    private final DaoConfig taskLogDaoConfig;
    private final DaoConfig threadInfoDaoConfig;
    private final DaoConfig bookGroupBeanDaoConfig;
    private final DaoConfig altesDataBeanDaoConfig;
    private final DaoConfig areaInfoDaoConfig;
    private final DaoConfig bookInfoDaoConfig;
    private final DaoConfig bookMarkDaoConfig;
    private final DaoConfig bookSearchInfoDaoConfig;
    private final DaoConfig bookShelfInfoDaoConfig;
    private final DaoConfig catalogBeanDaoConfig;
    private final DaoConfig categoriesBeanDaoConfig;
    private final DaoConfig categoryInfoDaoConfig;
    private final DaoConfig chargeBookDaoConfig;
    private final DaoConfig chosenBeanDaoConfig;
    private final DaoConfig contentBeanDaoConfig;
    private final DaoConfig favoriteCatalogInfoDaoConfig;
    private final DaoConfig favoriteContentInfoDaoConfig;
    private final DaoConfig favoriteGroupInfoDaoConfig;
    private final DaoConfig feedbackInfoDaoConfig;
    private final DaoConfig graffitiInfoDaoConfig;
    private final DaoConfig importInfoDaoConfig;
    private final DaoConfig markInfoDaoConfig;
    private final DaoConfig nightModeInfoDaoConfig;
    private final DaoConfig noteMarkDaoConfig;
    private final DaoConfig pronunciationsBeanDaoConfig;
    private final DaoConfig regionInfoDaoConfig;
    private final DaoConfig rollAdvertBeanDaoConfig;
    private final DaoConfig updateBookInfoDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig versionInfoDaoConfig;
    private final DaoConfig bookVersionDaoConfig;
    private final DaoConfig chapterContentDaoConfig;
    private final DaoConfig notesBeanDaoConfig;
    private final DaoConfig downMapDaoConfig;

    /**
     * One DAO per entity, each built from the matching configuration copy above. All are final and
     * assigned once in the constructor, so every getter returns the same instance for the life of
     * the session.
     */
    private final BooksBeanDao booksBeanDao;
    private final OCSContentBeanDao oCSContentBeanDao;
    private final TaskLogDao taskLogDao;
    private final ThreadInfoDao threadInfoDao;
    private final BookGroupBeanDao bookGroupBeanDao;
    private final AltesDataBeanDao altesDataBeanDao;
    private final AreaInfoDao areaInfoDao;
    private final BookInfoDao bookInfoDao;
    private final BookMarkDao bookMarkDao;
    private final BookSearchInfoDao bookSearchInfoDao;
    private final BookShelfInfoDao bookShelfInfoDao;
    private final CatalogBeanDao catalogBeanDao;
    private final CategoriesBeanDao categoriesBeanDao;
    private final CategoryInfoDao categoryInfoDao;
    private final ChargeBookDao chargeBookDao;
    private final ChosenBeanDao chosenBeanDao;
    private final ContentBeanDao contentBeanDao;
    private final FavoriteCatalogInfoDao favoriteCatalogInfoDao;
    private final FavoriteContentInfoDao favoriteContentInfoDao;
    private final FavoriteGroupInfoDao favoriteGroupInfoDao;
    private final FeedbackInfoDao feedbackInfoDao;
    private final GraffitiInfoDao graffitiInfoDao;
    private final ImportInfoDao importInfoDao;
    private final MarkInfoDao markInfoDao;
    private final NightModeInfoDao nightModeInfoDao;
    private final NoteMarkDao noteMarkDao;
    private final PronunciationsBeanDao pronunciationsBeanDao;
    private final RegionInfoDao regionInfoDao;
    private final RollAdvertBeanDao rollAdvertBeanDao;
    private final UpdateBookInfoDao updateBookInfoDao;
    private final UserInfoDao userInfoDao;
    private final VersionInfoDao versionInfoDao;
    private final BookVersionDao bookVersionDao;
    private final ChapterContentDao chapterContentDao;
    private final NotesBeanDao notesBeanDao;
    private final DownMapDao downMapDao;

    /**
     * The map must contain an entry for every one of the 36 DAO classes used below. A missing key
     * makes get return null, and the clone call then throws NullPointerException, so no session is
     * built. The type argument picks the cache kind for all 36 configurations at once; with
     * IdentityScopeType.None no cache is attached, and each load yields a new object.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Stores the database handle in the base class, where its generic insert, update, delete,
        // load and transaction helpers read it.
        super(db);

        // Cloning keeps the map's entries usable as templates. initIdentityScope on the copy
        // assigns a cache to the copy alone, so sessions built from the same map never share one
        // cache. For example, two sessions each clone the BooksBeanDao template, so loading the
        // same key in each session gives two distinct objects.
        booksBeanDaoConfig = daoConfigMap.get(BooksBeanDao.class).clone();
        // This must run before the DAO for this configuration is constructed, because a greenDAO
        // DAO takes the cache from its configuration when it is created. Building the DAO first
        // would leave it without the cache that clear() later empties.
        booksBeanDaoConfig.initIdentityScope(type);

        oCSContentBeanDaoConfig = daoConfigMap.get(OCSContentBeanDao.class).clone();
        oCSContentBeanDaoConfig.initIdentityScope(type);

        taskLogDaoConfig = daoConfigMap.get(TaskLogDao.class).clone();
        taskLogDaoConfig.initIdentityScope(type);

        threadInfoDaoConfig = daoConfigMap.get(ThreadInfoDao.class).clone();
        threadInfoDaoConfig.initIdentityScope(type);

        bookGroupBeanDaoConfig = daoConfigMap.get(BookGroupBeanDao.class).clone();
        bookGroupBeanDaoConfig.initIdentityScope(type);

        altesDataBeanDaoConfig = daoConfigMap.get(AltesDataBeanDao.class).clone();
        altesDataBeanDaoConfig.initIdentityScope(type);

        areaInfoDaoConfig = daoConfigMap.get(AreaInfoDao.class).clone();
        areaInfoDaoConfig.initIdentityScope(type);

        bookInfoDaoConfig = daoConfigMap.get(BookInfoDao.class).clone();
        bookInfoDaoConfig.initIdentityScope(type);

        bookMarkDaoConfig = daoConfigMap.get(BookMarkDao.class).clone();
        bookMarkDaoConfig.initIdentityScope(type);

        bookSearchInfoDaoConfig = daoConfigMap.get(BookSearchInfoDao.class).clone();
        bookSearchInfoDaoConfig.initIdentityScope(type);

        bookShelfInfoDaoConfig = daoConfigMap.get(BookShelfInfoDao.class).clone();
        bookShelfInfoDaoConfig.initIdentityScope(type);

        catalogBeanDaoConfig = daoConfigMap.get(CatalogBeanDao.class).clone();
        catalogBeanDaoConfig.initIdentityScope(type);

        categoriesBeanDaoConfig = daoConfigMap.get(CategoriesBeanDao.class).clone();
        categoriesBeanDaoConfig.initIdentityScope(type);

        categoryInfoDaoConfig = daoConfigMap.get(CategoryInfoDao.class).clone();
        categoryInfoDaoConfig.initIdentityScope(type);

        chargeBookDaoConfig = daoConfigMap.get(ChargeBookDao.class).clone();
        chargeBookDaoConfig.initIdentityScope(type);

        chosenBeanDaoConfig = daoConfigMap.get(ChosenBeanDao.class).clone();
        chosenBeanDaoConfig.initIdentityScope(type);

        contentBeanDaoConfig = daoConfigMap.get(ContentBeanDao.class).clone();
        contentBeanDaoConfig.initIdentityScope(type);

        favoriteCatalogInfoDaoConfig = daoConfigMap.get(FavoriteCatalogInfoDao.class).clone();
        favoriteCatalogInfoDaoConfig.initIdentityScope(type);

        favoriteContentInfoDaoConfig = daoConfigMap.get(FavoriteContentInfoDao.class).clone();
        favoriteContentInfoDaoConfig.initIdentityScope(type);

        favoriteGroupInfoDaoConfig = daoConfigMap.get(FavoriteGroupInfoDao.class).clone();
        favoriteGroupInfoDaoConfig.initIdentityScope(type);

        feedbackInfoDaoConfig = daoConfigMap.get(FeedbackInfoDao.class).clone();
        feedbackInfoDaoConfig.initIdentityScope(type);

        graffitiInfoDaoConfig = daoConfigMap.get(GraffitiInfoDao.class).clone();
        graffitiInfoDaoConfig.initIdentityScope(type);

        importInfoDaoConfig = daoConfigMap.get(ImportInfoDao.class).clone();
        importInfoDaoConfig.initIdentityScope(type);

        markInfoDaoConfig = daoConfigMap.get(MarkInfoDao.class).clone();
        markInfoDaoConfig.initIdentityScope(type);

        nightModeInfoDaoConfig = daoConfigMap.get(NightModeInfoDao.class).clone();
        nightModeInfoDaoConfig.initIdentityScope(type);

        noteMarkDaoConfig = daoConfigMap.get(NoteMarkDao.class).clone();
        noteMarkDaoConfig.initIdentityScope(type);

        pronunciationsBeanDaoConfig = daoConfigMap.get(PronunciationsBeanDao.class).clone();
        pronunciationsBeanDaoConfig.initIdentityScope(type);

        regionInfoDaoConfig = daoConfigMap.get(RegionInfoDao.class).clone();
        regionInfoDaoConfig.initIdentityScope(type);

        rollAdvertBeanDaoConfig = daoConfigMap.get(RollAdvertBeanDao.class).clone();
        rollAdvertBeanDaoConfig.initIdentityScope(type);

        updateBookInfoDaoConfig = daoConfigMap.get(UpdateBookInfoDao.class).clone();
        updateBookInfoDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        versionInfoDaoConfig = daoConfigMap.get(VersionInfoDao.class).clone();
        versionInfoDaoConfig.initIdentityScope(type);

        bookVersionDaoConfig = daoConfigMap.get(BookVersionDao.class).clone();
        bookVersionDaoConfig.initIdentityScope(type);

        chapterContentDaoConfig = daoConfigMap.get(ChapterContentDao.class).clone();
        chapterContentDaoConfig.initIdentityScope(type);

        notesBeanDaoConfig = daoConfigMap.get(NotesBeanDao.class).clone();
        notesBeanDaoConfig.initIdentityScope(type);

        // The same clone-then-initialize pair repeats for each of the 36 configurations. Adding an
        // entity needs this pair, a config field, a DAO field, a construction line, a registerDao
        // line, a clearIdentityScope line in clear() and a getter, or the new DAO drops out of one
        // of those paths.
        downMapDaoConfig = daoConfigMap.get(DownMapDao.class).clone();
        downMapDaoConfig.initIdentityScope(type);

        // Each DAO receives its own configuration copy and this session, so a DAO holds a
        // reference through which the other DAOs are reachable by the getters below.
        booksBeanDao = new BooksBeanDao(booksBeanDaoConfig, this);
        oCSContentBeanDao = new OCSContentBeanDao(oCSContentBeanDaoConfig, this);
        taskLogDao = new TaskLogDao(taskLogDaoConfig, this);
        threadInfoDao = new ThreadInfoDao(threadInfoDaoConfig, this);
        bookGroupBeanDao = new BookGroupBeanDao(bookGroupBeanDaoConfig, this);
        altesDataBeanDao = new AltesDataBeanDao(altesDataBeanDaoConfig, this);
        areaInfoDao = new AreaInfoDao(areaInfoDaoConfig, this);
        bookInfoDao = new BookInfoDao(bookInfoDaoConfig, this);
        bookMarkDao = new BookMarkDao(bookMarkDaoConfig, this);
        bookSearchInfoDao = new BookSearchInfoDao(bookSearchInfoDaoConfig, this);
        bookShelfInfoDao = new BookShelfInfoDao(bookShelfInfoDaoConfig, this);
        catalogBeanDao = new CatalogBeanDao(catalogBeanDaoConfig, this);
        categoriesBeanDao = new CategoriesBeanDao(categoriesBeanDaoConfig, this);
        categoryInfoDao = new CategoryInfoDao(categoryInfoDaoConfig, this);
        chargeBookDao = new ChargeBookDao(chargeBookDaoConfig, this);
        chosenBeanDao = new ChosenBeanDao(chosenBeanDaoConfig, this);
        contentBeanDao = new ContentBeanDao(contentBeanDaoConfig, this);
        favoriteCatalogInfoDao = new FavoriteCatalogInfoDao(favoriteCatalogInfoDaoConfig, this);
        favoriteContentInfoDao = new FavoriteContentInfoDao(favoriteContentInfoDaoConfig, this);
        favoriteGroupInfoDao = new FavoriteGroupInfoDao(favoriteGroupInfoDaoConfig, this);
        feedbackInfoDao = new FeedbackInfoDao(feedbackInfoDaoConfig, this);
        graffitiInfoDao = new GraffitiInfoDao(graffitiInfoDaoConfig, this);
        importInfoDao = new ImportInfoDao(importInfoDaoConfig, this);
        markInfoDao = new MarkInfoDao(markInfoDaoConfig, this);
        nightModeInfoDao = new NightModeInfoDao(nightModeInfoDaoConfig, this);
        noteMarkDao = new NoteMarkDao(noteMarkDaoConfig, this);
        pronunciationsBeanDao = new PronunciationsBeanDao(pronunciationsBeanDaoConfig, this);
        regionInfoDao = new RegionInfoDao(regionInfoDaoConfig, this);
        rollAdvertBeanDao = new RollAdvertBeanDao(rollAdvertBeanDaoConfig, this);
        updateBookInfoDao = new UpdateBookInfoDao(updateBookInfoDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        versionInfoDao = new VersionInfoDao(versionInfoDaoConfig, this);
        bookVersionDao = new BookVersionDao(bookVersionDaoConfig, this);
        chapterContentDao = new ChapterContentDao(chapterContentDaoConfig, this);
        notesBeanDao = new NotesBeanDao(notesBeanDaoConfig, this);
        downMapDao = new DownMapDao(downMapDaoConfig, this);

        // Maps each entity class to its DAO in the base class, which the inherited generic methods
        // use to pick a DAO from an entity's runtime class. An entity class left out here still
        // works through its own DAO, but generic calls for it throw because no DAO is registered
        // for it.
        registerDao(BooksBean.class, booksBeanDao);
        registerDao(OCSContentBean.class, oCSContentBeanDao);
        registerDao(TaskLog.class, taskLogDao);
        registerDao(ThreadInfo.class, threadInfoDao);
        registerDao(BookGroupBean.class, bookGroupBeanDao);
        registerDao(AltesDataBean.class, altesDataBeanDao);
        registerDao(AreaInfo.class, areaInfoDao);
        registerDao(BookInfo.class, bookInfoDao);
        registerDao(BookMark.class, bookMarkDao);
        registerDao(BookSearchInfo.class, bookSearchInfoDao);
        registerDao(BookShelfInfo.class, bookShelfInfoDao);
        registerDao(CatalogBean.class, catalogBeanDao);
        registerDao(CategoriesBean.class, categoriesBeanDao);
        registerDao(CategoryInfo.class, categoryInfoDao);
        registerDao(ChargeBook.class, chargeBookDao);
        registerDao(ChosenBean.class, chosenBeanDao);
        registerDao(ContentBean.class, contentBeanDao);
        registerDao(FavoriteCatalogInfo.class, favoriteCatalogInfoDao);
        registerDao(FavoriteContentInfo.class, favoriteContentInfoDao);
        registerDao(FavoriteGroupInfo.class, favoriteGroupInfoDao);
        registerDao(FeedbackInfo.class, feedbackInfoDao);
        registerDao(GraffitiInfo.class, graffitiInfoDao);
        registerDao(ImportInfo.class, importInfoDao);
        registerDao(MarkInfo.class, markInfoDao);
        registerDao(NightModeInfo.class, nightModeInfoDao);
        registerDao(NoteMark.class, noteMarkDao);
        registerDao(PronunciationsBean.class, pronunciationsBeanDao);
        registerDao(RegionInfo.class, regionInfoDao);
        registerDao(RollAdvertBean.class, rollAdvertBeanDao);
        registerDao(UpdateBookInfo.class, updateBookInfoDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(VersionInfo.class, versionInfoDao);
        registerDao(BookVersion.class, bookVersionDao);
        registerDao(ChapterContent.class, chapterContentDao);
        registerDao(NotesBean.class, notesBeanDao);
        // This is the constructor's final step; only after it has run can the base class's generic
        // methods resolve any of the 36 entity classes.
        registerDao(DownMap.class, downMapDao);
    }
    
    /**
     * Empties every identity cache, so later loads read rows from the database again and build new
     * objects instead of returning cached ones. Objects already handed out keep their field
     * values, but later loads of the same key no longer return those instances. A configuration
     * set up with scope type None holds no cache, and clearing it does nothing. The database
     * contents are not touched, and the DAOs and their registrations stay in place.
     */
    public void clear() {
        booksBeanDaoConfig.clearIdentityScope();
        oCSContentBeanDaoConfig.clearIdentityScope();
        taskLogDaoConfig.clearIdentityScope();
        threadInfoDaoConfig.clearIdentityScope();
        bookGroupBeanDaoConfig.clearIdentityScope();
        altesDataBeanDaoConfig.clearIdentityScope();
        areaInfoDaoConfig.clearIdentityScope();
        bookInfoDaoConfig.clearIdentityScope();
        bookMarkDaoConfig.clearIdentityScope();
        bookSearchInfoDaoConfig.clearIdentityScope();
        bookShelfInfoDaoConfig.clearIdentityScope();
        catalogBeanDaoConfig.clearIdentityScope();
        categoriesBeanDaoConfig.clearIdentityScope();
        categoryInfoDaoConfig.clearIdentityScope();
        chargeBookDaoConfig.clearIdentityScope();
        chosenBeanDaoConfig.clearIdentityScope();
        contentBeanDaoConfig.clearIdentityScope();
        favoriteCatalogInfoDaoConfig.clearIdentityScope();
        favoriteContentInfoDaoConfig.clearIdentityScope();
        favoriteGroupInfoDaoConfig.clearIdentityScope();
        feedbackInfoDaoConfig.clearIdentityScope();
        graffitiInfoDaoConfig.clearIdentityScope();
        importInfoDaoConfig.clearIdentityScope();
        markInfoDaoConfig.clearIdentityScope();
        nightModeInfoDaoConfig.clearIdentityScope();
        noteMarkDaoConfig.clearIdentityScope();
        pronunciationsBeanDaoConfig.clearIdentityScope();
        regionInfoDaoConfig.clearIdentityScope();
        rollAdvertBeanDaoConfig.clearIdentityScope();
        updateBookInfoDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        versionInfoDaoConfig.clearIdentityScope();
        bookVersionDaoConfig.clearIdentityScope();
        chapterContentDaoConfig.clearIdentityScope();
        notesBeanDaoConfig.clearIdentityScope();
        // The calls go through all 36 configurations in declaration order. That order has no
        // effect because each cache is independent of the others.
        downMapDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor, which is non-null once construction
     * has finished and is the same object on every call. Callers may keep the reference for as
     * long as they use this session.
     */
    public BooksBeanDao getBooksBeanDao() {
        return booksBeanDao;
    }

    public OCSContentBeanDao getOCSContentBeanDao() {
        return oCSContentBeanDao;
    }

    public TaskLogDao getTaskLogDao() {
        return taskLogDao;
    }

    public ThreadInfoDao getThreadInfoDao() {
        return threadInfoDao;
    }

    public BookGroupBeanDao getBookGroupBeanDao() {
        return bookGroupBeanDao;
    }

    public AltesDataBeanDao getAltesDataBeanDao() {
        return altesDataBeanDao;
    }

    public AreaInfoDao getAreaInfoDao() {
        return areaInfoDao;
    }

    public BookInfoDao getBookInfoDao() {
        return bookInfoDao;
    }

    public BookMarkDao getBookMarkDao() {
        return bookMarkDao;
    }

    public BookSearchInfoDao getBookSearchInfoDao() {
        return bookSearchInfoDao;
    }

    public BookShelfInfoDao getBookShelfInfoDao() {
        return bookShelfInfoDao;
    }

    public CatalogBeanDao getCatalogBeanDao() {
        return catalogBeanDao;
    }

    public CategoriesBeanDao getCategoriesBeanDao() {
        return categoriesBeanDao;
    }

    public CategoryInfoDao getCategoryInfoDao() {
        return categoryInfoDao;
    }

    public ChargeBookDao getChargeBookDao() {
        return chargeBookDao;
    }

    public ChosenBeanDao getChosenBeanDao() {
        return chosenBeanDao;
    }

    public ContentBeanDao getContentBeanDao() {
        return contentBeanDao;
    }

    public FavoriteCatalogInfoDao getFavoriteCatalogInfoDao() {
        return favoriteCatalogInfoDao;
    }

    public FavoriteContentInfoDao getFavoriteContentInfoDao() {
        return favoriteContentInfoDao;
    }

    public FavoriteGroupInfoDao getFavoriteGroupInfoDao() {
        return favoriteGroupInfoDao;
    }

    public FeedbackInfoDao getFeedbackInfoDao() {
        return feedbackInfoDao;
    }

    public GraffitiInfoDao getGraffitiInfoDao() {
        return graffitiInfoDao;
    }

    public ImportInfoDao getImportInfoDao() {
        return importInfoDao;
    }

    public MarkInfoDao getMarkInfoDao() {
        return markInfoDao;
    }

    public NightModeInfoDao getNightModeInfoDao() {
        return nightModeInfoDao;
    }

    public NoteMarkDao getNoteMarkDao() {
        return noteMarkDao;
    }

    public PronunciationsBeanDao getPronunciationsBeanDao() {
        return pronunciationsBeanDao;
    }

    public RegionInfoDao getRegionInfoDao() {
        return regionInfoDao;
    }

    public RollAdvertBeanDao getRollAdvertBeanDao() {
        return rollAdvertBeanDao;
    }

    public UpdateBookInfoDao getUpdateBookInfoDao() {
        return updateBookInfoDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public VersionInfoDao getVersionInfoDao() {
        return versionInfoDao;
    }

    public BookVersionDao getBookVersionDao() {
        return bookVersionDao;
    }

    public ChapterContentDao getChapterContentDao() {
        return chapterContentDao;
    }

    public NotesBeanDao getNotesBeanDao() {
        return notesBeanDao;
    }

    /**
     * Like every getter above, this gives access to a DAO whose cache is emptied together with all
     * the others by clear(). This class offers no way to clear the cache of a single entity type.
     */
    public DownMapDao getDownMapDao() {
        return downMapDao;
    }

}
