/*
 * Static helpers that map category labels to icons, start downloads, and open a downloaded book in
 * the right reader. Each download starter first checks, by the service's class name string,
 * whether the service is running. If it is not, it starts the service with intent extras. If it
 * is, it posts an MData event on the default EventBus that carries the same data, so no second
 * start is issued. The catalogClick overloads all lead to one private method. That method reloads
 * the book and its download record from the database, stops at books that are not fully
 * downloaded, checks read permission, picks the OCS, picture, regulation or text reader, and for
 * non-OCS readers marks the shelf row as read.
 */
package com.calnolia.app.utils;

import com.calnolia.base.utils.ToastUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.bookdown.downgml.DownServerNew;
import com.calnolia.app.bookdown.downocs.DownOcsService;
import com.calnolia.app.downutils.YunPanDown;
import com.calnolia.app.prize_down.DownloadService;
import com.calnolia.app.ui.bookread.BookReadFragment;
import com.calnolia.app.ui.bookread.PictureReadActivity;
import com.calnolia.app.ui.bookread.ReadFaGuiBook;
import com.calnolia.app.ui.ocs_read.OcsTipsDialogFragment;
import com.calnolia.app.utils.payutils.BuyVipToast;
import com.calnolia.base.bean.BooksBean;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.YunPanFileItem;
import com.calnolia.base.bean.entity.AltesDataBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.AES;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.UserUtil;
import com.calnolia.ocsread.app.AppOcsContext;
import com.calnolia.ocsread.ui.OCSReadActivity;
import com.calnolia.ocsread.ui.OCSReadPicActivity;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppUtils {
    /**
     * Maps a fixed set of Chinese category labels to mipmap icons. Any other label returns 0, and
     * a null label throws NullPointerException from the string switch.
     */
    public static int getImageIconByName(String category) {
        int id = 0;
        switch (category) {
            case "国家规范":
                id = R.mipmap.sort_guojiaguifan;
                break;
            case "地方法规":
                id = R.mipmap.sort_difangfagui;
                break;
            case "施工验收":
                id = R.mipmap.sort_shigongyanshou;
                break;
            case "行业标准":
                id = R.mipmap.sort_hangyebiaozhun;
                break;
            case "注册考试":
                id = R.mipmap.sort_zhucekaoshi;
                break;
            case "国标图集":
                id = R.mipmap.sort_guobiaotuji;
                break;
            case "地区图集":
                id = R.mipmap.sort_diqutuji;
                break;
            case "省标图集":
                id = R.mipmap.sort_shengbiaotuji;
                break;
            case "其它资源":
                id = R.mipmap.sort_qitaziyuan;
                break;
            case "法规公告":
                id = R.mipmap.sort_faguigonggao;
                break;
            case "有奖上传":
                id = R.mipmap.award_upload;
                break;
        }
        return id;
    }
    /**
     * OCS entry point: goes through startDownService with type 2, puts the download URL in the
     * data slot, and passes no catalog lists.
     */
    public static void startDownOcsService(Context context, BookInfo bookInfo, DownMap downMap, String ocsDownUrl) {
        startDownService(context,2,bookInfo,downMap,ocsDownUrl,null,null);
    }

    /**
     * Type 1 path: the data slot is empty, and the catalog list and atlas list travel with the
     * request.
     */
    public static void startDownGmlService(Context context, BookInfo bookInfo, DownMap downMap, List<CatalogBean> catalogBeans, List<AltesDataBean> altes) {
            startDownService(context,1,bookInfo,downMap,"",catalogBeans,altes);
    }

    /**
     * Dispatches on type: 1 uses DownServerNew and 2 uses DownOcsService; any other type does
     * nothing. The running check compares against each service's fully qualified class name
     * written as a literal, so if those classes are renamed or moved, the literals must change too
     * or the check stops matching.
     */
    private static void startDownService(Context context, int type, BookInfo bookInfo, DownMap downMap, String data, List<CatalogBean> catalogBeans, List<AltesDataBean> altes) {
        if (type == 1) {
            if (!AppOcsContext.isServiceWork(context,"com.calnolia.app.bookdown.downgml.DownServerNew")) {
                Intent intentDown = new Intent(context, DownServerNew.class);
                intentDown.putExtra("bookInfo", bookInfo);
                Bundle bundle = new Bundle();
                // The lists are cast to Serializable to fit into the Bundle. A List implementation
                // that is not Serializable throws ClassCastException here, while null passes
                // through.
                bundle.putSerializable("allCatalog", (Serializable) catalogBeans);
                bundle.putSerializable("altes", (Serializable) altes);
                intentDown.putExtra("bundle", bundle);
                intentDown.putExtra("downMap", downMap);
                context.startService(intentDown);
            } else {//服务已在运行，发送通知
                // When the service is already running, the book, catalogs, atlas list and download
                // record go out as an event of type 51. That number keeps it apart from the other
                // event types posted in this class (1003, 701 and 501).
                MData<String> mData = new MData<>();
                mData.type = 51;
                mData.bookInfo = bookInfo;
                mData.bookInfos = catalogBeans;
                mData.altes = altes;
                mData.downMap = downMap;
                EventBus.getDefault().post(mData);
            }
        } else if (type == 2) {
            if (!AppOcsContext.isServiceWork(context,"com.calnolia.app.bookdown.downocs.DownOcsService")) {//ocs资源
                Intent intentDown = new Intent(context, DownOcsService.class);
                intentDown.putExtra("bookInfo", bookInfo);
                intentDown.putExtra("downMap", downMap);
                intentDown.putExtra("url", data);
                context.startService(intentDown);
            } else {
                //发送通知
                MData<String> mData = new MData<>();
                // The OCS counterpart uses type 1003 and carries the download URL in data.
                mData.type = 1003;
                mData.bookInfo = bookInfo;
                mData.downMap = downMap;
                mData.data = data;
                EventBus.getDefault().post(mData);
            }
        }
    }

    /**
     * 点击目录后阅读
     *
     * @param bookInfo 点击的book信息
     * @param position 目录页点击跳到指定章节的位置
     * @param activity 当前页面
     */
    public static void catalogClick(Activity activity, BookInfo bookInfo, int position, String searchStr) {
        // Passes searchStr as the last argument, which reaches the OCS reader as the "noteId"
        // extra; keyWord stays empty, so no search extras are set.
        catalogClick(activity,bookInfo,position,"",false,0,"",searchStr);
    }
    public static void catalogClick(Activity activity, BookInfo bookInfo, int position) {
        // Plain catalog click: no keyword, no search page, no class name and no note id.
        catalogClick(activity,bookInfo,position,"",false,0,"");
    }

    public static void catalogClick(Activity activity, BookInfo bookInfo,
                                    int position, String keyWord, boolean iscatalog, int page, String className) {
        // Fills in an empty note id.
        catalogClick(activity,bookInfo,position,keyWord,iscatalog,page,className,"");

    }
    /**
     * Everything below sits in one try block. Database lookups, number parsing, the
     * FragmentActivity cast and startActivity failures are all caught at the end, logged and
     * printed, so the caller sees no exception and nothing opens.
     */
    private static void catalogClick(Activity activity, BookInfo bookInfo,
                                     int position, String keyWord, boolean iscatalog, int page, String className,String qaId_qiId) {
        Intent intent = null;
        try {
            // The BookInfo passed in is used only for its sid; the fresh database copy drives
            // every decision after this.
            BookInfo newBook = DaoUtils.uniqueBookInfo(String.valueOf(bookInfo.getSid()));
            DownMap downMap = DaoUtils.getDownMap(String.valueOf(newBook.getSid()));//pdf和zxd都需要根据下载状态判断
            // Reading continues only when the download record has status 1005. A missing record or
            // any other status shows a toast chosen by getDownenable: 0 means "not offered for
            // download", anything else means "download before reading".
            if (downMap == null || downMap != null && downMap.getStatu() != 1005) {//这里需要处理pdf和zxd的不同逻辑，，如果zxd也遵从以下几行代码，那么需要修改为只针对pdf的操作
                if (newBook.getDownenable() == 0) {
                    ToastUtil.showShort(activity, "该资源暂不提供下载");
                } else {
                    ToastUtil.showShort(activity, "请下载后阅读");
                }
                return;//可能有些未下载未处理
            }
            // Continues only for import flag 0, 1 or 2, or area type 6. A book matching none of
            // these falls through, and nothing happens.
            if (newBook.getIsImport() == 1 || newBook.getIsImport() == 2 || newBook.getAreatype() == 6 || newBook.getIsImport() == 0) {//导入文件的部分
                // A book with no shelf row gets the same toasts as one that was never downloaded.
                if (DaoUtils.uniqueBookShelfInfo(String.valueOf(newBook.getSid())) == null) {
                    if (newBook.getDownenable() == 0) {
                        ToastUtil.showShort(activity, "该资源暂不提供下载");
                    } else {
                        ToastUtil.showShort(activity, "请下载后阅读");
                    }
                    return;//可能有些未下载未处理
                } else {
                    String powerSrc = UserUtil.checkReadPermission(newBook);
                    // A type 2 book whose permission result is not "1" goes to the VIP purchase
                    // check instead of a reader. Books of other types open whatever the result is.
                    if (!powerSrc.equals("1") && newBook.getType() == 2) {
                        checkVip(activity, powerSrc);
                    } else {
                        BooksBean booksBean = DaoUtils.getBooksBean(String.valueOf(newBook.getSid()));
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bookinfo", newBook);
                        // Only a BooksBean whose format contains "zxd" goes to the OCS readers.
                        // Anything else, including a missing BooksBean, takes the regular reader
                        // path.
                        if (booksBean != null && booksBean.getFormat().contains("zxd")) {
                            // The book version is parsed as a long and compared with a fixed
                            // threshold; a higher value shows an upgrade prompt instead of
                            // opening. A version that is not numeric throws NumberFormatException,
                            // which the catch below handles.
                            if (Long.parseLong(booksBean.getVersion()) > Long.parseLong("2019122609171900")) {
                                final OcsTipsDialogFragment tipsDialogFragment = OcsTipsDialogFragment.newInstance("当前资源需要更高版本APP才能正常阅读，是否立即升级");
                                // The activity must be a FragmentActivity; otherwise the cast
                                // throws and the catch block swallows it.
                                tipsDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "tips");
                            } else {
                                // Picture-book documents open the picture OCS reader, which gets
                                // no search key and no note id.
                                if (!TextUtils.isEmpty(newBook.getDocumentType()) && newBook.getDocumentType().contains("picbook")) {//判断是否是绘本
                                    intent = new Intent(activity, OCSReadPicActivity.class);
                                } else {
                                    intent = new Intent(activity, OCSReadActivity.class);
                                    if (!TextUtils.isEmpty(keyWord)) {
                                        intent.putExtra("searchKey", keyWord);
                                    }
                                    if(!TextUtils.isEmpty(qaId_qiId)){
                                        intent.putExtra("noteId",qaId_qiId);
                                    }
                                }
                                // The OCS path ends here, so the shelf read flag that the regular
                                // path sets further down is not updated.
                                toReadOcs(activity, newBook, position, intent, booksBean);
                            }
                        } else {
                            if (newBook.getIsImport() != 1 && newBook.getIsImport() != 2 && newBook.getAreatype() != 6 && downMap.getStatu() != 1005) {//有可能是删了对应的离线文件但是书架还有显示
                                ToastUtil.showShort(activity, "书籍未下载");
                            } else {
                                // Area type 6 opens ReadFaGuiBook with only the bookInfo extra.
                                // None of the search, position, bundle or night-mode extras are
                                // added for it.
                                if (newBook.getAreatype() == 6) {//首先处理法规公告
                                    //法规公告-咨询
                                    intent = new Intent(activity, ReadFaGuiBook.class);
                                    intent.putExtra("bookInfo", newBook);
                                } else {//还有一个前提，除了根本就不下载的那种，其余的都存在离线的文件夹
                                    List<ContentBean> contentBeans =
                                            DaoUtils.getContentBeanList(String.valueOf(newBook.getSid()));
                                    // The reader choice looks at two content rows: index 3 when
                                    // there are more than three rows, otherwise index 0, and
                                    // always index 0. For example, with 5 rows, rows 3 and 0 must
                                    // both have typeView 1 to open PictureReadActivity. With 2
                                    // rows, row 0 is checked twice.
                                    if (contentBeans != null && contentBeans.size() > 0) {
                                        ContentBean contentBean = contentBeans.size() > 3 ? contentBeans.get(3) : contentBeans.get(0);
                                        ContentBean contentBeanF = contentBeans.get(0);
                                        //全彩这两个是1
                                        if (contentBean.getTypeView() == 1 && contentBeanF.getTypeView() == 1) {
                                            //全彩
                                            intent = new Intent(activity, PictureReadActivity.class);
                                        } else {
                                            intent = new Intent(activity, BookReadFragment.class);
                                        }
                                    }

                                    // With no content rows, intent is still null here, so the text
                                    // reader is the default.
                                    if (intent == null)
                                        intent = new Intent(activity, BookReadFragment.class);

                                    // Search extras are set only for a non-empty keyword. Within
                                    // that case, searchPosition is skipped for page 0 and
                                    // className is skipped for an empty name.
                                    if (!TextUtils.isEmpty(keyWord)) {
                                        intent.putExtra("searchstr", keyWord);
                                        intent.putExtra("search", true);

                                        if (page != 0) {
                                            intent.putExtra("searchPosition", page);
                                        }
                                        if (!TextUtils.isEmpty(className)) {
                                            intent.putExtra("className", className);
                                        }
                                    }
                                    // Position -1 means no chapter target: isCatalog is false and
                                    // bookPosition is left out.
                                    if (position != -1) {
                                        intent.putExtra("bookPosition", position);
                                        intent.putExtra("isCatalog", true);
                                    } else {
                                        intent.putExtra("isCatalog", false);
                                    }
                                    // The BookInfo is wrapped in the bundle under "bookinfo"; the
                                    // OCS path never passes this bundle.
                                    intent.putExtra("bookinfo", bundle);
                                    //添加阅读夜间和日间模式
                                    intent.putExtra("isNightMode", AppContext.isNightMode);
                                } 
                                activity.startActivity(intent);
                                //更新当前状态，表收藏表
                                String sql = "update  " + "BOOK_SHELF_INFO " + "  set " + "READFLAG=" +
                                        "'0'" + ",READ_DATA ='" + AppContext.getInstance().nowTime() +
                                        "' where BOOK_SID =" + newBook.getSid();
                                // After the launch, the shelf row for this sid gets READFLAG '0'
                                // and READ_DATA set to AppContext's current time, through raw SQL
                                // on the DAO session database.
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogWrite.logMsg("已下载阅读异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Fills the OCS reader intent with the book id, file path and catalog position, using the same
     * -1 rule as the regular path, then adds the password and starts the reader.
     */
    private static void toReadOcs(Activity activity, BookInfo newBook, int position, Intent intent, BooksBean booksBean) {
        //定位页
        intent.putExtra("bookId", booksBean.getId());
        intent.putExtra("ocsPath", newBook.getFilePath());
        if (position != -1) {
            intent.putExtra("bookPosition", position);
            intent.putExtra("isCatalog", true);
        } else {
            intent.putExtra("isCatalog", false);
        }
        String password ="";
        // An empty stored password gives an empty string. Otherwise the AES-decrypted bytes become
        // a String in the platform default charset and go to the reader as they are.
        if(!TextUtils.isEmpty(booksBean.getPwd())){
            AES aes = new AES();
            password = new String(aes.decrypt(booksBean.getPwd()));
        }

        intent.putExtra("password",password);//密码直接把字符串传递讨去,到解析页面在处理
        activity.startActivity(intent);
    }

    private static void checkVip(Activity activity, String powerSrc) {
        BuyVipToast.checkVip(activity, powerSrc);
    }


    /**
     * Same start-or-post pattern for cloud-drive files: YunPanDown starts with the item and save
     * path, or a raw MData of type 701 carries the item in data and the path in savePath.
     */
    public static void startDownYunPan(Context context, YunPanFileItem fileItem, String savePath) {
        if (!AppOcsContext.isServiceWork(context,"com.calnolia.app.downutils.YunPanDown")) {
            Intent intent = new Intent(context, YunPanDown.class);
            intent.putExtra("fileItem", fileItem);
            intent.putExtra("savePath", savePath);
            context.startService(intent);
        } else {//服务已在运行，发送通知
            MData mData = new MData<>();
            mData.type = 701;
            mData.data = fileItem;
            mData.savePath = savePath;
            EventBus.getDefault().post(mData);
        }
    }

    /**
     * bookSar must be a decimal integer. Integer.valueOf runs in both branches, and unlike
     * catalogClick nothing here catches a NumberFormatException. When the service is already
     * running, the event is type 501, with the save path in data.
     */
    public static void startDownPrize(Context context, String bookSar, String saveP, PrizeUploadBookInfo bookInfo) {
        if (!AppOcsContext.isServiceWork(context,"com.calnolia.app.prize_down.DownloadService")) {
            Intent intentDown = new Intent(context, DownloadService.class);
            intentDown.putExtra("bookInfo", bookInfo);
            intentDown.putExtra("bookSid", Integer.valueOf(bookSar));
            intentDown.putExtra("savePath", saveP);
            context.startService(intentDown);
        } else {
            //发送通知
            MData<String> mData = new MData<>();
            mData.type = 501;
            mData.uploadBookInfo = bookInfo;
            mData.bookSid = Integer.valueOf(bookSar);
            mData.data = saveP;
            EventBus.getDefault().post(mData);
        }
    }
}
