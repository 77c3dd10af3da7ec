/*
 * Builds one database session that owns a data-access object for each of thirty entity types, all
 * sharing the given database. The constructor runs in three fixed phases: copy and scope each
 * table's config, build each DAO on its copy, then register each DAO under its entity class.
 * Callers then reach a table through the getters, or through the inherited generic methods, which
 * look the DAO up by the entity's class. clear() drops the cached entity instances from every
 * scope at once, so objects loaded before the call are no longer handed back by later loads.
 */
package com.calnolia.app.bean.bookcity;

import com.calnolia.app.bean.TaskLog;
import com.calnolia.app.bean.TaskLogDao;
import com.calnolia.app.bean.entity.AltesDataBean;
import com.calnolia.app.bean.entity.AltesDataBeanDao;
import com.calnolia.app.bean.entity.AreaInfo;
import com.calnolia.app.bean.entity.AreaInfoDao;
import com.calnolia.app.bean.entity.BookInfo;
import com.calnolia.app.bean.entity.BookInfoDao;
import com.calnolia.app.bean.entity.BookMark;
import com.calnolia.app.bean.entity.BookMarkDao;
import com.calnolia.app.bean.entity.BookSearchInfo;
import com.calnolia.app.bean.entity.BookSearchInfoDao;
import com.calnolia.app.bean.entity.BookShelfInfo;
import com.calnolia.app.bean.entity.BookShelfInfoDao;
import com.calnolia.app.bean.entity.CatalogBean;
import com.calnolia.app.bean.entity.CatalogBeanDao;
import com.calnolia.app.bean.entity.CategoriesBean;
import com.calnolia.app.bean.entity.CategoriesBeanDao;
import com.calnolia.app.bean.entity.CategoryInfo;
import com.calnolia.app.bean.entity.CategoryInfoDao;
import com.calnolia.app.bean.entity.ChosenBean;
import com.calnolia.app.bean.entity.ChosenBeanDao;
import com.calnolia.app.bean.entity.ContentBean;
import com.calnolia.app.bean.entity.ContentBeanDao;
import com.calnolia.app.bean.entity.FavoriteCatalogInfo;
import com.calnolia.app.bean.entity.FavoriteCatalogInfoDao;
import com.calnolia.app.bean.entity.FavoriteContentInfo;
import com.calnolia.app.bean.entity.FavoriteContentInfoDao;
import com.calnolia.app.bean.entity.FavoriteGroupInfo;
import com.calnolia.app.bean.entity.FavoriteGroupInfoDao;
import com.calnolia.app.bean.entity.FeedbackInfo;
import com.calnolia.app.bean.entity.FeedbackInfoDao;
import com.calnolia.app.bean.entity.GraffitiInfo;
import com.calnolia.app.bean.entity.GraffitiInfoDao;
import com.calnolia.app.bean.entity.ImportInfo;
import com.calnolia.app.bean.entity.ImportInfoDao;
import com.calnolia.app.bean.entity.MarkInfo;
import com.calnolia.app.bean.entity.MarkInfoDao;
import com.calnolia.app.bean.entity.NightModeInfo;
import com.calnolia.app.bean.entity.NightModeInfoDao;
import com.calnolia.app.bean.entity.NoteMark;
import com.calnolia.app.bean.entity.NoteMarkDao;
import com.calnolia.app.bean.entity.PronunciationsBean;
import com.calnolia.app.bean.entity.PronunciationsBeanDao;
import com.calnolia.app.bean.entity.RegionInfo;
import com.calnolia.app.bean.entity.RegionInfoDao;
import com.calnolia.app.bean.entity.RollAdvertBean;
import com.calnolia.app.bean.entity.RollAdvertBeanDao;
import com.calnolia.app.bean.entity.UpdateBookInfo;
import com.calnolia.app.bean.entity.UpdateBookInfoDao;
import com.calnolia.app.bean.entity.UserInfo;
import com.calnolia.app.bean.entity.UserInfoDao;
import com.calnolia.app.bean.entity.VersionInfo;
import com.calnolia.app.bean.entity.VersionInfoDao;
import com.calnolia.app.bookdown.DownMap;
import com.calnolia.app.bookdown.DownMapDao;
import com.calnolia.app.prize_down.ThreadInfo;
import com.calnolia.app.prize_down.ThreadInfoDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Generic session methods inherited from AbstractDaoSession, such as inserting or loading by
 * entity class, only work for classes passed to registerDao in the constructor. A new entity
 * therefore needs a config field, a DAO field, a clone and scope step, a construction, a
 * registration, a clear call and a getter.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each table's config; each copy carries this session's identity scope,
     * which clear() empties.
     */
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
    private final DaoConfig taskLogDaoConfig;
    private final DaoConfig downMapDaoConfig;
    private final DaoConfig threadInfoDaoConfig;

    /**
     * Each DAO is built once in the constructor from its matching config copy and this session,
     * and lives as long as the session.
     */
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
    private final TaskLogDao taskLogDao;
    private final DownMapDao downMapDao;
    private final ThreadInfoDao threadInfoDao;

    /**
     * The map holds one config per DAO class and is only read here, never changed. Every DAO class
     * looked up below must be a key in it, or get returns null and the clone call that follows
     * throws a NullPointerException, so no session is built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        // Hands the database to AbstractDaoSession, which the DAOs reach through this session for
        // their queries and transactions.
        super(db);

        // The clone gives this session its own copy, so the identity scope attached on the next
        // line belongs to this session only. Other sessions built from the same map get separate
        // caches, and the map's entries stay unscoped.
        bookGroupBeanDaoConfig = daoConfigMap.get(BookGroupBeanDao.class).clone();
        // The scope type decides caching: with a session scope, loading the same key twice returns
        // the same object; with no scope, each load builds a new object and clear() has nothing to
        // empty.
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

        // Entity configs from other packages go through the same clone and scope step; the map key
        // is the DAO class, so its package does not matter.
        taskLogDaoConfig = daoConfigMap.get(TaskLogDao.class).clone();
        taskLogDaoConfig.initIdentityScope(type);

        downMapDaoConfig = daoConfigMap.get(DownMapDao.class).clone();
        downMapDaoConfig.initIdentityScope(type);

        // The last config is prepared here; every config must be scoped before the DAO
        // construction that follows, because each DAO takes its config when it is created.
        threadInfoDaoConfig = daoConfigMap.get(ThreadInfoDao.class).clone();
        threadInfoDaoConfig.initIdentityScope(type);

        // Each DAO receives its scoped config and this session; they run after all configs are
        // scoped, so no DAO sees a config without its scope.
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
        taskLogDao = new TaskLogDao(taskLogDaoConfig, this);
        downMapDao = new DownMapDao(downMapDaoConfig, this);
        // The last DAO is built before any registration, so every registerDao call below gets a
        // non-null DAO.
        threadInfoDao = new ThreadInfoDao(threadInfoDaoConfig, this);

        // Registering maps the entity class to its DAO, so a generic call such as insert(entity)
        // finds the DAO by the entity's runtime class. Registering a second DAO under the same
        // class would replace the first in that lookup.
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
        // The task log, download map and thread entities come from other packages but join the
        // same class-to-DAO lookup as the rest.
        registerDao(TaskLog.class, taskLogDao);
        registerDao(DownMap.class, downMapDao);
        // After this last registration every entity class listed above can be used with the
        // inherited generic methods.
        registerDao(ThreadInfo.class, threadInfoDao);
    }
    
    /**
     * Empties each config's identity scope in turn, so the next load of any key reads the row
     * again instead of returning a cached object. Rows in the database are untouched, and objects
     * the caller already holds stay valid but are no longer tracked; for example, after loading
     * key 5, calling clear(), and loading key 5 again, the two results are different objects.
     */
    public void clear() {
        // Each table's scope is cleared separately; a config left out of this list would keep
        // returning its cached objects after clear().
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
        taskLogDaoConfig.clearIdentityScope();
        downMapDaoConfig.clearIdentityScope();
        // After this call none of the thirty scopes holds cached instances; the DAOs themselves
        // stay usable and need no rebuilding.
        threadInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so repeated calls give the same
     * object, sharing this session's scope and database.
     */
    public BookGroupBeanDao getBookGroupBeanDao() {
        return bookGroupBeanDao;
    }

    /**
     * Gives callers the DAO built on the altesDataBean config copy, so loads through it use that
     * copy's identity scope.
     */
    public AltesDataBeanDao getAltesDataBeanDao() {
        return altesDataBeanDao;
    }

    public AreaInfoDao getAreaInfoDao() {
        return areaInfoDao;
    }

    /**
     * Book rows read through this DAO are cached in this session's scope until clear() is called.
     */
    public BookInfoDao getBookInfoDao() {
        return bookInfoDao;
    }

    public BookMarkDao getBookMarkDao() {
        return bookMarkDao;
    }

    public BookSearchInfoDao getBookSearchInfoDao() {
        return bookSearchInfoDao;
    }

    /**
     * Shelf entries loaded through this DAO stay in this session's cache until clear() empties it.
     */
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

    public ChosenBeanDao getChosenBeanDao() {
        return chosenBeanDao;
    }

    /**
     * Content rows read through this DAO share the session's database with every other DAO
     * returned here.
     */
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

    /**
     * Returns the feedback DAO; what it caches is emptied along with every other scope by clear().
     */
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

    /**
     * The user DAO caches under this session's scope type, so its caching matches that of the
     * other DAOs here.
     */
    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public VersionInfoDao getVersionInfoDao() {
        return versionInfoDao;
    }

    /**
     * The task log DAO comes from another package but is registered and cleared like the rest.
     */
    public TaskLogDao getTaskLogDao() {
        return taskLogDao;
    }

    /**
     * The download map DAO shares this session's database and clear() behaviour with the other
     * DAOs.
     */
    public DownMapDao getDownMapDao() {
        return downMapDao;
    }

    /**
     * The last getter; a new entity added to the session needs its own getter here, alongside its
     * construction and registration in the constructor.
     */
    public ThreadInfoDao getThreadInfoDao() {
        return threadInfoDao;
    }
}
