/*
 * Shows the details of one uploaded prize file passed in the launching Intent, and lets the user
 * preview it online or download it and open it locally. initContentView reads the file info, fills
 * the header and detail texts, and picks the start button's label from the local bookshelf record.
 * That label doubles as the button's state: clicks branch on which words it contains, and download
 * progress events arriving on the main thread rewrite it. A preview begins as a global web dialog
 * action, and the presenter's results come back through prePdfUrl, downFile and error, which open
 * the PDF viewer, start the download and record the book, or show a message.
 */
package com.calnolia.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.base.BaseLoadWebActivity;
import com.calnolia.app.interfaces.NoDoubleClickListener;
import com.calnolia.app.presenter.PrizeDetailPresenter;
import com.calnolia.app.ui.adapter.UserReviewsAdapter;
import com.calnolia.app.ui.view.PrizeDetailView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.CallOtherOpenFile;
import com.calnolia.app.utils.FileSizeUtil;
import com.calnolia.app.utils.FormatUtils;
import com.calnolia.app.utils.PinyinUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.view.ListViewDecoration;
import com.calnolia.app.widget.ProgressBtn;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.ThreadInfo;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.AreaInfoDao;
import com.calnolia.base.bean.gen.ThreadInfoDao;
import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.webdialog.DialogWeb;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PrizeDetailView so the presenter created in initContentView can report back through
 * the view methods below.
 */
public class PrizeUploadBookDetailActivity extends BaseLoadWebActivity implements View.OnClickListener, PrizeDetailView {

    private static final String TAG = "PrizeUpload";
    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_right)
    ImageView titleRight;
    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_textsize)
    TextView tvTextsize;
    @Bind(R.id.tv_catalog)
    TextView tvCatalog;
    @Bind(R.id.tv_area)
    TextView tvArea;
    @Bind(R.id.tv_upload_time)
    TextView tvUploadTime;
    @Bind(R.id.tv_upload_people)
    TextView tvUploadPeople;
    @Bind(R.id.tv_award)
    TextView tvAward;
    @Bind(R.id.tv_check)
    TextView tvCheck;
    @Bind(R.id.tv_explan)
    TextView tvExplan;
    @Bind(R.id.rv_user_reviews)
    RecyclerView recyclerView;
    @Bind(R.id.tv_read_online)
    TextView tvReadOnline;
    @Bind(R.id.start_reading)
    ProgressBtn startReading;
    /**
     * Read from the launching Intent; nearly every method uses its sid, name, size or type, so it
     * must be set before initTitle runs.
     */
    PrizeUploadBookInfo uploadBookInfo;
    private UserInfo userInfo;
    Dialog dialog;
    UserReviewsAdapter adapter;
    PrizeDetailPresenter presenter;
    /**
     * Download record found by checkExists; its finished count compared with its size decides
     * whether the file is complete.
     */
    private ThreadInfo threadInfo;
    /**
     * Bookshelf row for this file, re-read on each read-online click so its download state is
     * current.
     */
    private BookShelfInfo shelfInfo;
    private String filePath;
    private DialogWeb dialogWeb;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_bookdetail_prize_upload;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        presenter = new PrizeDetailPresenter(this);
        // getExtras() is null when the Intent carries no extras, so callers must put a
        // "PrizeUploadBookInfo" parcelable; it is read before initTitle, which depends on it
        // throughout.
        uploadBookInfo = getIntent().getExtras().getParcelable("PrizeUploadBookInfo");
        initTitle();
        initRecyclerView();
        clickListener();
        userInfo = DaoUtils.getUserinf();
        setBtnNight();
        initGlobalWeb();
        // The loading dialog is created last, so showProgress and dismissProgress rely on this
        // method having run; touches outside the dialog don't cancel it.
        dialog = AppContext.createLoadingDialog(this, getString(R.string.loading_pdf_yunlan));
        dialog.setCanceledOnTouchOutside(false);

    }


    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserReviewsAdapter(this);
        ListViewDecoration viewDecoration = new ListViewDecoration(this);
        recyclerView.addItemDecoration(viewDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Once the record shows finished equal to size (e.g. 1024 of 1024 bytes), the downloaded file
     * is handed to an outside app; a partial record only shows a toast asking the user to wait.
     * With no record at all, it resets the THREAD_INFO row for the offset id to zero progress with
     * the local path, and puts the button back to "下载阅读" so the next click downloads again.
     */
    private void checkExists() {
        threadInfo = AppContext.getInstance().getDaoSession().queryBuilder(ThreadInfo.class).where(ThreadInfoDao.Properties.Id.eq(uploadBookInfo.getSid())).build().unique();
        if (threadInfo != null) {
            String path = threadInfo.getFielPath();
            File fileCheck = new File(path);
            if (fileCheck.exists()) {
                if (threadInfo.getFinished() == threadInfo.getSize()) {
                    CallOtherOpenFile openFile = new CallOtherOpenFile();
                    openFile.openFile(this, path, new File(path).getName(), "");
                } else {
                    ToastUtil.showShort(this, "该书还未下载完成，请等待下载完成！");
                }
            }
        } else {
            ToastUtil.showShort(this, "本书可能已被清理，请重新下载！");
            String filePath = getLocalFilePath();
            String sql = "UPDATE THREAD_INFO set START =0,END=0, FINISHED=0,FIEL_PATH=? WHERE ID=" + (uploadBookInfo.getSid() + 190000000);
            AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql, new Object[]{filePath});
            startReading.setText("下载阅读");
        }

    }

    /**
     * Builds the download target under the app's "other/" folder; new File(name).getName() keeps
     * only the last path part, so a name like "docs/a.pdf" becomes ".../other/a.pdf".
     */
    private String getLocalFilePath() {
        String name = new File(uploadBookInfo.getName()).getName();
        return FilePathUtils.getFilePath() + "other/" + name;
    }

    private void clickListener() {
        titleLeft.setOnClickListener(
                this
        );
        tvReadOnline.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Preview needs the network, so that is checked before any lookup.
                if (!NetworkUtils.isNetworkAvailable(PrizeUploadBookDetailActivity.this)) {
                    ToastUtil.showLong(PrizeUploadBookDetailActivity.this, "网络未连接，无法预览");
                    return;
                }
                shelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(uploadBookInfo.getSid() + 190000000));
                // "下载阅读" also contains "阅读", so this branch is taken whenever a shelf row exists.
                // A download state of 1 then opens the local copy, and any other state falls back
                // to the online preview.
                if (shelfInfo != null && startReading.getText().toString().contains("阅读")) {
                    if (shelfInfo.getDownloadstate() == 1) {
                        openPdfView(filePath, false);
                    } else {
                        checkDownOrReadPdf(true);
                    }
                } else {
                    checkDownOrReadPdf(true);
                }
            }
        });
        startReading.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                String currentText = startReading.getText().toString();
                // Order matters here: "下载阅读" contains both "下载" and "阅读", and this first test
                // catches it, so that label starts a download rather than opening the file. A "暂停"
                // label resumes the same way, and the button shows "等待" until progress events
                // replace it.
                if (currentText.indexOf("下载") != -1 || currentText.indexOf("暂停") != -1) {
                    if (NetworkUtils.isNetworkAvailable(PrizeUploadBookDetailActivity.this)) {
                        startReading.setText("等待");
                        checkDownOrReadPdf(false);
                    } else {
                        ToastUtil.showLong(PrizeUploadBookDetailActivity.this, "网络未连接，无法下载");
                    }
                } else if (currentText.indexOf("阅读") != -1) {
                    // Only labels containing "阅读" without "下载", such as "立即阅读", reach here; they
                    // open the local file through checkExists.
                    openPdfView(filePath, false);
                } else if (currentText.indexOf("%") != -1) {
                    // A percentage label means a download is running, so a click posts an MData of
                    // type 502 with the sid through EventBus and sets the label back to "下载阅读".
                    if (!NetworkUtils.isNetworkAvailable(PrizeUploadBookDetailActivity.this)) {
                        ToastUtil.showLong(PrizeUploadBookDetailActivity.this, "网络未连接，无法下载");
                        return;
                    }
                    startReading.setText("下载阅读");
                    MData message = new MData();
                    message.type = 502;
                    message.bookSid = uploadBookInfo.getSid();
                    EventBus.getDefault().post(message);
                }
            }
        });
    }

    /**
     * Fills every detail text from uploadBookInfo and sets the button's starting label; it runs
     * once, from initContentView.
     */
    private void initTitle() {
        titleText.setText("文件信息");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_share_white_24dp);
        tvName.setText(uploadBookInfo.getName());
        tvTextsize.setText(FileSizeUtil.FormetFileSize(uploadBookInfo.getSize()));
        FormatUtils.initIcon(ivIcon, uploadBookInfo.getName());

        int type = uploadBookInfo.getType();
        int province = uploadBookInfo.getProvince();
        int city = uploadBookInfo.getCity();
        // Categories of uploaded files are stored under type plus 190000000; for example, type 5
        // looks up "190000005".
        CategoryInfo info = DaoUtils.getCategoryInfo(String.valueOf(type + 190000000));
        if (info != null) {
            tvCatalog.setText(info.getName());
        }

        // Provinces below 10046 come from the region table, and 10046 with city 0 shows "国家".
        // Otherwise the area names for province and city are joined, skipping any not found; for
        // example, only the province name shows when the city has no row.
        if (province < 10046) {
            RegionInfo regionInfo = DaoUtils.getRegionInfo(String.valueOf(province));
            String areaText = regionInfo != null ? regionInfo.getName() : "";
            tvArea.setText(areaText);
        } else {
            if (province == 10046 && city == 0) {
                String countryStr = "国家";
                tvArea.setText(countryStr);
            } else {
                AreaInfo areaInfo1 = AppContext.getInstance().getDaoSession().getAreaInfoDao().queryBuilder().where(AreaInfoDao.Properties.Sid.eq(province)).limit(1).offset(0).unique();
                AreaInfo areaInfo2 = AppContext.getInstance().getDaoSession().getAreaInfoDao().queryBuilder().where(AreaInfoDao.Properties.Sid.eq(city)).limit(1).offset(0).unique();
                String areaText = "";
                if (areaInfo1 != null) {
                    areaText = areaText + areaInfo1.getName();
                }
                if (areaInfo2 != null) {
                    areaText = areaText + areaInfo2.getName();
                }
                tvArea.setText(areaText);
            }
        }
        tvUploadTime.setText(uploadBookInfo.getDate());
        tvUploadPeople.setText(uploadBookInfo.getRealname());
        tvExplan.setText(uploadBookInfo.getDescription());
        if (uploadBookInfo.getIs_check() == 0) {
            tvCheck.setText("待审");
        } else {
            tvCheck.setText("已审");
        }
        // Online reading is offered only when the lowercased name contains ".pdf".
        if (uploadBookInfo.getName().toLowerCase().lastIndexOf(".pdf") != -1) {
            tvReadOnline.setVisibility(View.VISIBLE);
        } else {
            tvReadOnline.setVisibility(View.GONE);
        }
        shelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(uploadBookInfo.getSid() + 190000000));
        // Any shelf row with a nonzero download state counts as downloaded: the button reads
        // "立即阅读" and the share icon becomes visible, which hands the local path to another app.
        if (shelfInfo != null && shelfInfo.getDownloadstate() != 0) {
            startReading.setText("立即阅读");
            titleRight.setVisibility(View.VISIBLE);
        } else {
            startReading.setText("下载阅读");
            titleRight.setVisibility(View.INVISIBLE);
        }

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallOtherOpenFile openFile = new CallOtherOpenFile();
                String path = getLocalFilePath();
                openFile.openOtherFile(PrizeUploadBookDetailActivity.this, path);
            }
        });
    }

    @Override
    protected void handler(Message message) {
        super.handler(message);
        if (message.what == 1) {
            dismissProgress();
            ToastUtil.showShort(this, message.obj.toString());
        }
    }

    @Override
    protected void startPreviewPdf() {
        presenter.getPreViewPdf(uploadBookInfo.getSid());
    }

    /**
     * Receives MData events on the main thread. Type 500 passes download progress to updateUI,
     * type 504 shows "文件异常" and stops the button taking clicks, and other types are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {
        switch (mData.type) {
            case 500:
                updateUI(mData);
                break;
            case 504:
                startReading.setText("文件异常");
                startReading.setClickable(false);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            this.finish();
        }

    }

    /**
     * With true it starts an online preview: the loading dialog is shown only for users in state 2
     * or 4, buyChannel is set to 28, and the global web dialog runs its "previewpdf" action. With
     * false it requests a download to the local path, sending an empty user id when nobody is
     * logged in.
     */
    private void checkDownOrReadPdf(boolean isYulan) {
        if (isYulan) {
            if (userInfo != null && (userInfo.getState() == 2 || userInfo.getState() == 4)) {
                showProgress();
            }
            AppContext.buyChannel = 28;
            GlobalDialogWeb.loadAction(this, "previewpdf");
        } else {
            String uId = "";
            if (userInfo != null) {
                uId = userInfo.getUid();
            }
            String path = getLocalFilePath();
            presenter.downPdf(path, uploadBookInfo, uId, AppContext.getAppDeviceId());
        }
    }

    @Override
    public void showProgress() {
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void dismissProgress() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void prePdfUrl(String url) {
        dismissProgress();
        // The relative url is appended to ApiConstants.BASE_URL and opened in the viewer as a
        // preview.
        openPdfView(ApiConstants.BASE_URL + url, true);

    }

    /**
     * Posts the text through the base class handler instead of touching the dialog here, so the
     * dismissal and toast happen in handler(Message).
     */
    @Override
    public void error(String msg) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Starts the download, then records the file in the bookshelf and book tables.
     */
    @Override
    public void downFile(String url, String token) {
        AppUtils.startDownPrize(this, url, token, uploadBookInfo);
        saveBookInfo();
    }

    @Override
    public void onProgress(long sid, String progress) {

    }


    /**
     * Request code 1 is the preview viewer started in openPdfView; when it returns with result
     * data, a download of the file starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1) {
                checkDownOrReadPdf(false);
            }
        }

    }

    /**
     * With isYulan true it opens PdfViewActivity for url, passing the file name and preview flag,
     * and waits for a result under request code 1. With false the url is not used, and checkExists
     * opens the local copy.
     */
    private void openPdfView(String url, boolean isYulan) {
        if (isYulan) {
            Intent intent = new Intent(PrizeUploadBookDetailActivity.this, PdfViewActivity.class);
            intent.putExtra("pdf_url", url);
            intent.putExtra("prize_name", uploadBookInfo.getName());
            intent.putExtra("is_yulan", isYulan);
            startActivityForResult(intent, 1);
        } else {
            checkExists();
        }

    }

    private final int PROGRESS = 2;


    /**
     * Ignores events for other sids. The bar value is progress*100/size, so 512 of 2048 bytes
     * gives 25.0. Only when the formatted percent equals "100.00%" (case ignored) does it fill the
     * bar, show "立即阅读" and reveal the share icon.
     */
    private void updateUI(MData message) {
        final int prizeSid = message.bookSid;
        long progress = message.progress;
        if (prizeSid == uploadBookInfo.getSid()) {
            String percent = ToolsUtil.numFormat(progress, uploadBookInfo.getSize());
            float progressF = progress * 100.0F / uploadBookInfo.getSize();
            if (percent.equalsIgnoreCase("100.00%")) {
                titleRight.setVisibility(View.VISIBLE);
                startReading.setProgress(100.0);
                startReading.setText("立即阅读");

            } else {
                startReading.setProgress(progressF, percent);
            }
        }


    }


    /**
     * Creates the bookshelf and book rows only when they are missing, so repeated downloads keep
     * the existing rows.
     */
    private void saveBookInfo() {
        // uploaded files are stored locally under their sid offset by 190000000
        int sid = uploadBookInfo.getSid() + 190000000;
        int cSid = uploadBookInfo.getType() + 190000000;
        BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(sid));

        if (bookShelfInfo == null) {
            bookShelfInfo = new BookShelfInfo(
                    AppContext.getInstance().nowTime(),
                    1,
                    "",
                    sid,
                    0,
                    uploadBookInfo.getDate(),
                    cSid + "",
                    0,
                    ToolsUtil.getAppVersionCode(),
                    1
            );
            CommonAppContext.getDaoSession().getBookShelfInfoDao().insertOrReplace(bookShelfInfo);
        }

        CategoryInfo categoryInfo = DaoUtils.getCategoryInfo(String.valueOf(cSid));
        String fileName = uploadBookInfo.getName();
        // The extension is the text after the last dot, so "a.DOCX" gives typeNum 3; a name
        // without a dot uses the whole name and gets 4.
        String filetype = fileName.substring(fileName.lastIndexOf(".") + 1);
        int typeNum = 0;
        if (filetype.equalsIgnoreCase("pdf")) {
            typeNum = 1;
        } else if (filetype.equalsIgnoreCase("doc")) {
            typeNum = 2;
        } else if (filetype.equalsIgnoreCase("docx")) {
            typeNum = 3;
        } else {
            typeNum = 4;
        }
        BookInfo bookInfo = DaoUtils.uniqueBookInfo(String.valueOf(sid));
        if (bookInfo == null) {
            bookInfo = new BookInfo(
                    sid,
                    fileName,
                    String.valueOf(cSid),
                    categoryInfo != null ? categoryInfo.getName() : "",
                    "",
                    "",
                    uploadBookInfo.getDate(),
                    7,
                    0,
                    3,
                    0,
                    "",
                    "",
                    1,
                    String.valueOf(uploadBookInfo.getSize()),
                    0,
                    0,
                    typeNum

            );
            PinyinUtils pinyin = new PinyinUtils(this);
            // Falls back to ToPinYinString when convertChineseToPinyin returns an empty string.
            String pinyinStr = pinyin.convertChineseToPinyin(fileName).isEmpty() ? pinyin.ToPinYinString(fileName) : pinyin.convertChineseToPinyin(fileName);
            bookInfo.setPinyin(pinyinStr);
            bookInfo.setText(fileName);
            CommonAppContext.getDaoSession().getBookInfoDao().insertOrReplace(bookInfo);
        }
        Log.e(TAG, bookInfo.getText());


    }

    /**
     * Picks the button background from the night-mode flag when the screen is created; the text is
     * always white.
     */
    private void setBtnNight() {
        if (AppContext.isNightMode) {
            startReading.setBackgroundColor(getResources().getColor(R.color.NightBlueButtonBackground));
        } else {
            startReading.setBackgroundColor(getResources().getColor(R.color.AppThemeBackground));
        }
        startReading.setTextColor(Color.parseColor("#FFFFFF"));
    }
}
