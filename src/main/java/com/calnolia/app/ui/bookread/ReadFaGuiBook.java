package com.calnolia.app.ui.bookread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.presenter.BookReadPresenter;
import com.calnolia.app.ui.BaseActivity;
import com.calnolia.app.ui.view.IBookReadView;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Reads a regulation notice (a book of area type 6, sid = notice id + 180000000). Its text is
 * kept in a file named by the notice's sid -1 content row; when that row is missing the notice is
 * fetched from the server first. Words searched for (extra "searchstr") are marked.
 */
public class ReadFaGuiBook extends BaseActivity implements IBookReadView {

    private BookInfo bookInfo;
    private String searchStr;
    private BookReadPresenter presenter;
    private WebView webView;
    private Dialog progressDialog;
    /**
     * Whether the notice was already fetched and its row read back, so a still missing row ends
     * in an error instead of another request.
     */
    private boolean fetched;
    private boolean reread;

    /**
     * Opens a notice from a search screen: the words searched for are marked, and the caller's
     * class name and the search flag travel with it like the reader's own extras.
     */
    public static void actionStart(Activity activity, BookInfo bookInfo, String className, String searchStr, boolean search) {
        Intent intent = new Intent(activity, ReadFaGuiBook.class);
        intent.putExtra("bookInfo", bookInfo);
        intent.putExtra("className", className);
        intent.putExtra("searchstr", searchStr);
        intent.putExtra("search", search);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_read_fagui;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        bookInfo = getIntent().getParcelableExtra("bookInfo");
        searchStr = getIntent().getStringExtra("searchstr");
        ImageView titleLeft = findViewById(R.id.title_left);
        TextView titleText = findViewById(R.id.title_text);
        webView = findViewById(R.id.fagui_web);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (bookInfo == null) {
            finish();
            return;
        }
        titleText.setText(bookInfo.getText());
        presenter = new BookReadPresenter(this);
        presenter.initFaGui(bookInfo.getSid());
    }

    @Override
    public void setFaGui(ContentBean contentBean) {
        if (contentBean == null || TextUtils.isEmpty(contentBean.getContent())) {
            if (!fetched) {
                fetched = true;
                presenter.getFaGui(bookInfo.getSid());
            } else if (!reread) {
                // The fetch stores the row but answers with the row found before it: read it back.
                reread = true;
                presenter.initFaGui(bookInfo.getSid());
            } else {
                onloadErroData("法规公告获取失败");
            }
            return;
        }
        String html = read(contentBean.getContent());
        if (html == null) {
            onloadErroData("法规公告获取失败");
            return;
        }
        webView.loadDataWithBaseURL(null, mark(html), "text/html", "utf-8", null);
    }

    private static String read(String content) {
        File file = new File(content);
        if (!file.isFile()) {
            return content;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String mark(String html) {
        if (TextUtils.isEmpty(searchStr)) {
            return html;
        }
        String result = html;
        for (String word : searchStr.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                result = result.replace(word, "<font color=\"#FF0000\">" + word + "</font>");
            }
        }
        return result;
    }

    @Override
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = AppContext.createLoadingDialog(this, "正在加载...");
        }
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onloadErroData(String s) {
        ToastUtil.showShort(this, s);
    }

    @Override
    public void setCatalogData(List<CatalogBean> catalogData, List<List<CatalogBean>> catalogData2, List<List<List<CatalogBean>>> catalogData3, List<CatalogBean> catalogData4, List<ContentBean> mContentBeen) {
    }

    @Override
    public void addBookMark(ContentBean contentBean, int index) {
    }

    @Override
    public void setInputBooKError() {
    }

    @Override
    public void setSearchResultCatalog(List<CatalogBean> mSearchedContentList, String TAG) {
    }

    @Override
    protected void handler(Message msg) {
    }

    @Override
    protected void onDestroy() {
        dissProgressDialog();
        super.onDestroy();
    }
}
