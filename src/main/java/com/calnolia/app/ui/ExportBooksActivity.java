/*
 * Lets the user browse external storage for a folder and export a list of books into it, with a
 * progress dialog. Folder listings run on a single-thread executor and come back as
 * FOLDER_PATH_LIST messages to handler, which rebuilds the adapter rows, with a "..." row for
 * going up. Tapping export checks the flags, the path and the free space, then runs
 * presenter.exportBooks on the long pool. The chosen output folder, progress and the end of the
 * export arrive as MData events, which onEventMainThread turns into handler messages. The byte
 * counters and booksSize are shared between handler and the cancel dialog.
 */
package com.calnolia.app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.FolderItemClick;
import com.calnolia.app.presenter.ExportBooksPresenter;
import com.calnolia.app.ui.adapter.ExportBooksAdapter;
import com.calnolia.app.ui.view.IExportBooksView;
import com.calnolia.app.utils.FileSizeUtil;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.view.FolderView;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.ExportBooksInfo;
import com.calnolia.base.bean.FolderChooserInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.PublicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExportBooksActivity extends BaseActivity implements IExportBooksView {

    ImageView titleLeft;
    TextView titleText;
    TextView titleRight;
    LinearLayout loadingView;
    TextView savePathView;
    RecyclerView recyclerView;

    /**
     * Message codes for handler. ENOMEM shows the storage dialog, which closes the activity; the
     * others drive listing, progress and the end of an export.
     */
    private static final int ENOMEM = 0;//导出失败
    private static final int FOLDER_PATH_LIST = 1;
    private static final int EXPORT_SCHEDULE = 2;//导出进度
    private static final int EXPORT_END = 3;//导出结束

    /**
     * True when folderPath has a parent. It decides both whether the list starts with a "..." row
     * and whether position 0 means go up.
     */
    private boolean canGoUp = false;
    private ExportBooksAdapter mAdapter;
    //导出的哪本书
    private List<ExportBooksInfo> exportBooksInfos = new ArrayList<>();
    private List<FolderChooserInfo> mData;
    private Dialog exportDialog;
    private FolderView sdcardContentsUtil;
    //文件路径下的内容
    private List<FolderChooserInfo> folderPathContents;
    //导出书籍总大小
    private long booksSize;
    /**
     * The folder currently listed, which is also the export target. It starts at the external
     * storage root and is replaced in onSelection.
     */
    private File folderPath;
    private ExportBooksPresenter presenter;
    //选择导出的文件路径
    private String exportFolderPath;
    //当前导出的文件大小
    private long exportScheduleSize = 0;
    //导出进度
    private long exportSchedule = 0;
    //取消导出弹窗
    private MaterialDialog cancelExportDialog;
    /**
     * Runs folder listings one at a time in submission order. It is shut down in onDestroy, after
     * which setFolderList does nothing.
     */
    private ExecutorService singleThreadExecutor;
    //加载框
    private ProgressDialog witeDialog;


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MData data) {
        // 152 records the output folder that the cancel dialog deletes. 123 and 151 are processed
        // at once by calling handleMessage directly on this main thread, while 150 queues
        // EXPORT_END for a later pass of the loop.
        switch (data.type) {
            case 152:
                String folderPath = (String) data.data;
                exportFolderPath = folderPath;
                break;
            case 123:
                //获取进度条的进度
                PublicBean bean = (PublicBean) data.data;
                Message message = new Message();
                message.what = EXPORT_SCHEDULE;
                message.obj = bean;
                handler.handleMessage(message);
                break;
            case 151:
                message = new Message();
                message.what = EXPORT_END;
                handler.handleMessage(message);
                break;
            case 150:
                handler.sendEmptyMessage(EXPORT_END);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initData();
        initView();
        setFolderList();
    }

    //初始化数据
    private void initData() {
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        mData = new ArrayList<>();
        // Replaces the empty initial list with the books passed by the caller;
        // getParcelableArrayListExtra gives null when the extra is missing.
        exportBooksInfos = getIntent().getParcelableArrayListExtra("infos");
        presenter = new ExportBooksPresenter(this);
        sdcardContentsUtil = new FolderView();
        folderPath = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        // Only a filesystem root has no parent, so going up is offered from every other folder.
        canGoUp = folderPath.getParent() != null;
    }

    //初始化view
    private void initView() {
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleText.setText("选择导出的路径");
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setText("导出");
        savePathView.setText(folderPath.getAbsolutePath());

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        mAdapter = new ExportBooksAdapter(this, new FolderItemClick() {
            @Override
            public void onClick(View view, int position, FolderChooserInfo info) {
                onSelection(view, position, info);
            }
        });
        recyclerView.setAdapter(mAdapter);

        //加载框
        witeDialog = new ProgressDialog(this);
        witeDialog.setMessage("准备导出，请稍后");
    }


    //选择文件夹
    private void onSelection(View v, int position, FolderChooserInfo file) {
        // Position 0 is the "..." row that getContentsArray adds whenever canGoUp is true. That
        // row carries a null file, so the parent is taken from folderPath instead.
        if (canGoUp && position == 0) { // Go up to parent directory
            folderPath = folderPath.getParentFile();
        } else {
            folderPath = file.getFile();
            // Choosing /storage/emulated itself lands on the external storage directory.
            if (folderPath.getAbsolutePath().equals("/storage/emulated")) {
                folderPath = Environment.getExternalStorageDirectory();
            }
        }
        canGoUp = folderPath.getParent() != null;
        // Tapping a file starts no listing; only a folder does, with the spinner shown and the
        // list hidden until FOLDER_PATH_LIST arrives.
        if (folderPath != null && !folderPath.isFile()) {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            setFolderList();
        }
    }

    private void setFolderList() {
        if (singleThreadExecutor.isShutdown())
            return;
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The listing is written to a shared field on the worker thread and read back by
                // getContentsArray when handler receives FOLDER_PATH_LIST.
                folderPathContents = sdcardContentsUtil.listFiles(folderPath);
                handler.sendEmptyMessage(FOLDER_PATH_LIST);
            }
        });

    }

    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case FOLDER_PATH_LIST:
                // Updates the path label, replaces the adapter rows in place, then hides the
                // spinner and shows the list.
                savePathView.setText(folderPath.getAbsolutePath());
                mData.clear();
                mData.addAll(getContentsArray());
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
            //进度条在这里显示
            case EXPORT_SCHEDULE:
                //总大小 当前大小 百分比
                PublicBean bean = (PublicBean) msg.obj;
                // Each event adds its bytes to the running total. An empty file path leaves the
                // last shown path on screen.
                exportScheduleSize += bean.getFileSize();
                if (!bean.getFilePath().equals("")) {
                    AppContext.filepath.setText(bean.getFilePath());
                }

                String filesize = FileSizeUtil.FormetFileSize(exportScheduleSize) + "/" + FileSizeUtil.FormetFileSize(booksSize);
                AppContext.filesize.setText(filesize);

                // If more bytes arrive than estimated, the total is raised to match, so the text
                // never shows more done than total and the percentage stops at 100.
                if (exportScheduleSize > booksSize) {
                    booksSize = exportScheduleSize;
                    filesize = FileSizeUtil.FormetFileSize(exportScheduleSize) + "/" + FileSizeUtil.FormetFileSize(booksSize);
                    AppContext.filesize.setText(filesize);

                }

                // Integer percentage: 50 MB done of 200 MB gives 50*100/200 = 25. Multiplying
                // before dividing keeps the fraction from truncating to 0.
                exportSchedule = exportScheduleSize * 100 / booksSize;
                AppContext.progressBar.setProgress((int) exportSchedule);

                // At completion the cancel confirmation and the cancel button are removed, and the
                // labels show the finished state.
                if (exportScheduleSize >= booksSize && exportSchedule >= 100) {
                    if (cancelExportDialog != null && cancelExportDialog.isShowing())
                        cancelExportDialog.dismiss();
                    AppContext.tvCancel.setVisibility(View.GONE);
                    AppContext.filepath.setText("导出完成");
                    AppContext.nowProgress.setText("导出进度: 100%");
                } else
                    AppContext.nowProgress.setText("导出进度: " + exportSchedule + "%");
                break;
            case EXPORT_END:
                //导出完成
                if (exportDialog != null && exportDialog.isShowing())
                    exportDialog.dismiss();
                // Relists the current folder so the exported files appear, and resets the counters
                // for the next export.
                setFolderList();
                exportSchedule = 0;
                exportScheduleSize = 0;
                break;
            case ENOMEM: {
                if (exportDialog != null && exportDialog.isShowing())
                    exportDialog.dismiss();
                // The counters are reset as on a normal end, and the OK button finishes the
                // activity.
                exportSchedule = 0;
                exportScheduleSize = 0;
                new MaterialDialog.Builder(this)
                        .title(R.string.prompt)
                        .content("设备存储空间不足,书籍导出失败")
                        .positiveText(R.string.ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        })
                        .show();
                break;
            }
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_export_books;
    }

    /**
     * Builds the adapter rows: first the "..." row with a null file and the back icon when canGoUp
     * is true, then the last listing. A null listing leaves only that row, or no rows at the root.
     */
    private List<FolderChooserInfo> getContentsArray() {
        List<FolderChooserInfo> listItems = new ArrayList<>();

        if (canGoUp) {
            FolderChooserInfo folder = new FolderChooserInfo();
            folder.setName("...");
            folder.setFile(null);
            folder.setImage(R.mipmap.back);
            listItems.add(folder);
        }
        if (folderPathContents != null) {
            listItems.addAll(folderPathContents);
        }

        return listItems;
    }

    /*初始化进度显示*/
    private void initExportProgressDialog() {
        //获取导出书籍大小
        booksSize = presenter.getExportBooksSize(exportBooksInfos);
        exportDialog = AppContext.progressDialog(ExportBooksActivity.this, "文件大小：" + FileSizeUtil.FormetFileSize(booksSize));
        // With setCancelable(false) the back key does not close the export dialog; the cancel
        // button wired below is the way to stop.
        exportDialog.setCancelable(false);
        String filesize = FileSizeUtil.FormetFileSize(exportScheduleSize) + "/" + FileSizeUtil.FormetFileSize(booksSize);
        AppContext.filesize.setText(filesize);
        AppContext.tvCancel.setVisibility(View.VISIBLE);
        // Confirming sets the AppContext export flags, closes both dialogs, resets the counters
        // and deletes exportFolderPath if an event has supplied it. Declining only closes the
        // confirmation.
        AppContext.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelExportDialog = new MaterialDialog.Builder(ExportBooksActivity.this)
                        .content("正在导出，确定要取消导出吗？")
                        .negativeText("取消")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .positiveText("确定")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                AppContext.isCancelExportBook = true;
                                AppContext.isExportBook = false;
                                dialog.dismiss();
                                exportDialog.dismiss();
                                exportSchedule = 0;
                                exportScheduleSize = 0;
                                //删除文件
                                if (exportFolderPath != null)
                                    FileUtil.deleteFile(new File(exportFolderPath));
                            }
                        })
                        .show();
            }
        });
    }

    public void onViewClicked(View view) {
        // Both bound click views route here. The back arrow closes the screen and btn_register
        // starts an export.
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.btn_register:
                //判断是否支持文件夹操作
                //1、判断存储空间是否足够
                if (AppContext.isExportBook) {
                    ToastUtil.showShort(this, "有书籍正在导出，请稍后再试");
                    return;
                }
                if (exportDialog != null && exportDialog.isShowing()) {
                    //有书籍正在导出
                    return;
                }
                // Cleared so that an earlier cancel does not carry over into this export.
                AppContext.isCancelExportBook = false;
                witeDialog.show();
                if (witeDialog != null)
                    witeDialog.dismiss();

                //不支持导出文件路径有中文
                if (presenter.isChinese(folderPath.getPath())) {
                    ToastUtil.showShort(AppContext.getInstance(), "文件路径不能包含中文");
                    return;
                }
                booksSize = presenter.getExportBooksSize(exportBooksInfos);
                // The export goes ahead only if the total book size is below the free space
                // reported for the storage; otherwise ENOMEM shows the storage dialog.
                if (booksSize < AppContext.getInstance().getSdAvailableSize(this)) {
                    //初始化进度显示
                    initExportProgressDialog();
                    // The dialog is shown only if it is not already open, bytes remain to export
                    // and the activity is not finishing. Otherwise ENOMEM is sent, which also ends
                    // the screen.
                    if (exportDialog != null && !exportDialog.isShowing() && exportScheduleSize < booksSize && !this.isFinishing()) {
                        if (AppContext.tvCancel.getVisibility() == View.GONE)
                            AppContext.tvCancel.setVisibility(View.VISIBLE);
                        exportDialog.show();
                        ThreadManager.getLongPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The export runs on the long pool. Failures are printed and end the export.
                                    // Progress and the end arrive as events.
                                    presenter.exportBooks(folderPath.getAbsolutePath(), exportBooksInfos);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(EXPORT_END);
                                }
                            }
                        });
                    } else {
                        handler.sendEmptyMessage(ENOMEM);
                    }
                } else {
                    //存储空间不足
                    handler.sendEmptyMessage(ENOMEM);
                }
                break;
        }
    }

    @Override
    public void showExportSchdule() {

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (exportDialog != null && exportDialog.isShowing())
            exportDialog.dismiss();
        // shutdown lets a listing already queued run to completion, but later setFolderList calls
        // return early.
        if (singleThreadExecutor != null)
            singleThreadExecutor.shutdown();
        super.onDestroy();
    }
}
