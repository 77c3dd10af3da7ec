/*
 * Shows a PDF, either a preview cached from a URL or a local file, and offers to print it.
 * initContentView reads the intent extras. initData then resolves pdfSavePath and either posts
 * READ_PFF at once or asks PdfViewPresenter to download the file; downSuccess posts the same
 * message. handler(Message) loads the file into the PDFView. The print button scans for network
 * printers, waits two seconds, checks Wi-Fi and print plugins and hands off to GlobalDialogWeb,
 * and startPrint sends pdfSavePath to GenPdfManager.
 */
package com.calnolia.app.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.base.BaseLoadWebActivity;
import com.calnolia.app.presenter.PdfViewPresenter;
import com.calnolia.app.ui.view.PrePdfView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.global.GlobalDialogWeb;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.printmanager.GenPdfManager;
import com.calnolia.printmanager.utils.ScanNetWorkPrint;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PdfViewActivity extends BaseLoadWebActivity implements PrePdfView{
    private static final String TAG = "PdfViewActivity";
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    PDFView pdfView;
    MultiStateView multiStateView;
    TextView tvHint;
    private String pdfName = "";
    private String pdfUrl;
    /**
     * The file READ_PFF loads: the cache file under other_yulan/ in preview mode, otherwise pdfUrl
     * itself.
     */
    private String pdfSavePath;
    /**
     * Preview mode, read from the is_yulan extra: the PDF is cached from pdfUrl, the print button
     * is hidden, and reaching the last page opens a download dialog.
     */
    private boolean is_yulan = false;
    private PdfViewPresenter presenter;
    private static final int READ_PFF = 0x001;

    ScanNetWorkPrint scanNetWorkPrint;
    Dialog dialog;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        presenter = new PdfViewPresenter(this);
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        is_yulan = getIntent().getBooleanExtra("is_yulan", false);
        pdfUrl = getIntent().getExtras().getString("pdf_url");
        pdfName = getIntent().getExtras().getString("prize_name");
        scanNetWorkPrint = new ScanNetWorkPrint(this);
        dialog = AppContext.createLoadingDialog(this, "打印数据准备中。。。");
        dialog.setCanceledOnTouchOutside(false);
        // initData runs before initTitle because outside preview mode it may fill an empty pdfName
        // from the file path, and the title shows that name.
        initData();
        initTitle();
        // Without a network the rest is skipped: initGlobalWeb is not called and titleRight keeps
        // the visibility initTitle gave it.
        if (!NetworkUtils.isNetworkAvailable(this)) return;
        if (is_yulan) {
            titleRight.setVisibility(View.GONE);
        } else {
            initGlobalWeb();
        }
    }

    private void initData() {
        showLoding(multiStateView);
        if (is_yulan) {
            // Preview files are cached by URL file name, e.g. a pdfUrl ending in /docs/a.pdf is
            // stored as other_yulan/a.pdf, so a later open skips the download.
            String localpath = FilePathUtils.getFilePath() + "other_yulan/";
            String fileName = Uri.parse(pdfUrl).getLastPathSegment();
            pdfSavePath = localpath + fileName;
            File file = new File(pdfSavePath);
            if (file.exists()) {
                handler.sendEmptyMessage(READ_PFF);
            } else {
                presenter.downPrePdf(pdfUrl, localpath, fileName);
            }
        } else {
            // Here pdfUrl is a local file path; if that file is missing no message is posted, and
            // nothing in this class leaves the loading state.
            File file = new File(pdfUrl);
            if (pdfName.isEmpty()) pdfName = Uri.parse(pdfUrl).getLastPathSegment();
            pdfSavePath = pdfUrl;
            if (file.exists()) handler.sendEmptyMessage(READ_PFF);
        }
    }

    @Override
    protected void handler(Message msg) {
        super.handler(msg);
        if (msg.what == READ_PFF) {
            // Checked again because the message also arrives through downSuccess; a missing file
            // shows the empty state instead.
            File file = new File(pdfSavePath);
            if (!file.exists()) {
                showEmpty(multiStateView);
                return;
            }
            showComp(multiStateView);
            if (is_yulan) {
                tvHint.setVisibility(View.VISIBLE);
            }
            pdfView.fromFile(file)
                    .swipeHorizontal(true)
                    .defaultPage(0)
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            // page is zero-based, so with pageCount 5 the last page is page 4, and
                            // 4 + 1 == 5 enters this branch.
                            if (page + 1 == pageCount) {
                                if (is_yulan) {
                                    new MaterialDialog.Builder(PdfViewActivity.this)
                                            .title("提示")
                                            .content("当前为文件前" + pageCount +"页的预览，如果觉得不错，可以下载阅读")
                                            .positiveText("下载阅读")
                                            .negativeText(R.string.cancel)
                                            .canceledOnTouchOutside(false)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    setResult(1, getIntent());
                                                    finish();
                                                }
                                            })
                                            .show();
                                }else {
                                    ToastUtil.showShort(PdfViewActivity.this, "已经是最后一页了");
                                }
                            }
                        }
                    })
                    .enableAntialiasing(true)
                    .enableSwipe(true)
                    .autoSpacing(true)
                    .pageSnap(true)
                    .spacing(10)
                    .pageFling(true)
                    .load();
        }
    }

    @Override
    public void downSuccess() {
        handler.sendEmptyMessage(READ_PFF);
    }



    private void initTitle() {
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleText.setText(pdfName);

        titleRight.setVisibility(View.VISIBLE);
        titleRight.setImageResource(R.drawable.ic_print_white_24dp);

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // The flag is reset before each scan so a value left from an earlier tap does not
                // count; checkPrintInfo reads it two seconds later.
                scanNetWorkPrint.setFlag(false);
                scanNetWorkPrint.scanPrint();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPrintInfo();
                    }
                },2000);
            }
        });
    }

    private void checkPrintInfo(){
        // Printing goes on when the device is on Wi-Fi or the scan set the flag; otherwise the
        // dialog closes and the Wi-Fi prompt appears.
        if (!NetworkUtils.isWifi(PdfViewActivity.this) && !scanNetWorkPrint.isFlag()) {
            dissProgressDialog();
            ToolsUtil.showCheckWifi(PdfViewActivity.this);
        } else {
            // Below API level 28 one of two print plugin packages must be installed, checked in
            // turn; from 28 on, checkPrint runs directly.
            if (Build.VERSION.SDK_INT < 28) {
                if (!ToolsUtil.isInstallApp(PdfViewActivity.this, "com.android.printservice.recommendation")){
                    if (!ToolsUtil.isInstallApp(PdfViewActivity.this, "org.mopria.printplugin")){
                        // 未安装打印插件时提示用户
                        dissProgressDialog();
                        ToolsUtil.showCheckPrint(PdfViewActivity.this);
                    }else {
                        checkPrint();
                    }
                }else {
                    checkPrint();
                }
            } else {
                checkPrint();
            }
        }
    }

    /**
     * Closes the loading dialog and sets AppContext.buyChannel before GlobalDialogWeb runs the
     * print action for this activity.
     */
    private void checkPrint() {
        dissProgressDialog();
        AppContext.buyChannel = 31;
        GlobalDialogWeb.loadAction(PdfViewActivity.this, "print");
    }

    /**
     * Exceptions from GenPdfManager are logged and shown as a short toast, and the loading dialog
     * is already dismissed by then.
     */
    private void printData() {
        dissProgressDialog();
        GenPdfManager m = null;
        try {
            m = new GenPdfManager(PdfViewActivity.this);
            m.printPdf(pdfSavePath);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(PdfViewActivity.this, "打印失败");
        }
    }

    public void showProgressDialog() {
        // The isShowing guards turn repeated show or dismiss calls into no-ops, since several
        // print branches dismiss in turn.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dissProgressDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void startPrint() {
        // Runs the base class's startPrint first, then prints pdfSavePath through printData.
        super.startPrint();
        printData();
    }


    @Override
    protected int getLayoutView() {
        return R.layout.activity_pdfview;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData msg) {
    }
}
