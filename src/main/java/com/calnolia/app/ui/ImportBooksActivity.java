/*
 * The screen lists folders on a single-thread executor and returns to the main looper with message
 * FOLDER_PATH_LIST. There the row list is rebuilt, with a "..." up row first. folderPath is the
 * shared state: taps on rows change it and reload the listing, and startImport reads it. An import
 * hands the folder's absolute path to ForegroundService and keeps a non-cancelable dialog up.
 * EventBus events update the dialog and later close the screen.
 */
package com.calnolia.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.calnolia.app.interfaces.FolderItemClick;
import com.calnolia.app.services.ForegroundService;
import com.calnolia.app.ui.adapter.ExportBooksAdapter;
import com.calnolia.app.utils.FileSizeUtil;
import com.calnolia.app.view.FolderView;
import com.calnolia.base.bean.FolderChooserInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.PublicBean;
import com.calnolia.base.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Import of books exported by this app: the user walks the storage folders (starting at extra
 * "file_path") to an export folder (its cfg/ and Data/) and taps import. ForegroundService imports
 * it and puts the books on the shelf; its progress arrives as event 114, and event 120 ends it
 * (MainActivity then stops the service, the local shelf reloads).
 */
public class ImportBooksActivity extends BaseActivity {

    /**
     * This is the only message code that handler(Message) acts on. The background listing sends it
     * once its result is stored.
     */
    private static final int FOLDER_PATH_LIST = 1;

    ImageView titleLeft;
    TextView titleText;
    TextView titleRight;
    LinearLayout loadingView;
    TextView savePathView;
    RecyclerView recyclerView;

    /**
     * The adapter gets this same list, which is cleared and refilled in place on every listing.
     */
    private final List<FolderChooserInfo> mData = new ArrayList<>();
    private final FolderView folderView = new FolderView();
    /**
     * One worker thread means listings run one at a time, in the order the taps asked for them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ExportBooksAdapter adapter;
    private File folderPath;
    /**
     * The executor thread writes this field and the main-thread handler reads it when
     * FOLDER_PATH_LIST arrives.
     */
    private List<FolderChooserInfo> folderContents;
    private ProgressDialog importDialog;
    /**
     * Running total of the file sizes from event 114, reset to zero each time an import starts.
     */
    private long importedSize;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_export_books;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        titleLeft = (ImageView) findViewById(R.id.title_left);
        titleText = (TextView) findViewById(R.id.title_text);
        titleRight = (TextView) findViewById(R.id.btn_register);
        loadingView = (LinearLayout) findViewById(R.id.ll_loading);
        savePathView = (TextView) findViewById(R.id.tv_save_path);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        String start = getIntent().getStringExtra("file_path");
        // Without the extra, the screen starts at the fixed primary storage path.
        folderPath = new File(start == null ? "/storage/emulated/0" : start);
        // A path that is missing or is a plain file falls back to the external storage directory.
        if (!folderPath.isDirectory()) {
            folderPath = android.os.Environment.getExternalStorageDirectory();
        }
        titleText.setText("选择导入的文件夹");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("导入");
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startImport();
            }
        });
        setRecyleView();
        loadFolder();
    }

    public void setRecyleView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExportBooksAdapter(this, new FolderItemClick() {
            @Override
            public void onClick(View view, int position, FolderChooserInfo info) {
                // A null file marks the "..." row. At the root getParentFile() is null, so
                // folderPath stays put and the same folder reloads.
                if (info.getFile() == null) {
                    File parent = folderPath.getParentFile();
                    if (parent != null) folderPath = parent;
                } else {
                    folderPath = info.getFile();
                }
                loadFolder();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadFolder() {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The task lists the folder chosen at this call, even if a later tap changes folderPath
        // first.
        final File folder = folderPath;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                folderContents = folderView.listFiles(folder);
                // BaseActivity builds the handler on the main looper, so the list is rebuilt on
                // the UI thread.
                handler.sendEmptyMessage(FOLDER_PATH_LIST);
            }
        });
    }

    /** Hands the folder shown to ForegroundService, if it holds an export (cfg/). */
    private void startImport() {
        final File folder = folderPath;
        // Only a folder with a cfg subfolder is accepted, so picking the Data folder inside an
        // export is refused.
        if (!new File(folder, "cfg").isDirectory()) {
            ToastUtil.showShort(this, "该文件夹下没有可导入的书籍");
            return;
        }
        // A showing dialog means an import is already running. Tapping again does not start the
        // service a second time.
        if (importDialog != null && importDialog.isShowing()) {
            return;
        }
        importedSize = 0;
        importDialog = new ProgressDialog(this);
        importDialog.setMessage("正在导入，请稍后");
        // Only event 120 or onDestroy can close the dialog, because the user cannot cancel it.
        importDialog.setCancelable(false);
        importDialog.show();
        startService(new Intent(this, ForegroundService.class).putExtra("folderPath", folder.getAbsolutePath()));
    }

    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case FOLDER_PATH_LIST:
                savePathView.setText(folderPath.getAbsolutePath());
                mData.clear();
                // The up row appears only when there is a parent, so a root folder shows none.
                if (folderPath.getParentFile() != null) {
                    FolderChooserInfo up = new FolderChooserInfo();
                    up.setName("...");
                    up.setFile(null);
                    up.setImage(R.mipmap.back);
                    mData.add(up);
                }
                // A null listing leaves only the up row, or an empty list at the root.
                if (folderContents != null) mData.addAll(folderContents);
                adapter.setData(mData);
                adapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void dismissImportDialog() {
        if (importDialog != null && importDialog.isShowing()) {
            importDialog.dismiss();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {
        // Progress events before this screen starts an import are ignored. For example, events of
        // 1024 and 2048 bytes make importedSize 3072, which FileSizeUtil formats for display.
        if (data.type == 114 && data.data instanceof PublicBean && importDialog != null) {
            PublicBean bean = (PublicBean) data.data;
            importedSize += bean.getFileSize();
            importDialog.setMessage("正在导入：" + new File(bean.getFilePath()).getName()
                    + "\n" + FileSizeUtil.FormetFileSize(importedSize));
        } else if (data.type == 120) {
            dismissImportDialog();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown() accepts no new listings, but a listing already queued still runs.
        executor.shutdown();
        dismissImportDialog();
    }
}
