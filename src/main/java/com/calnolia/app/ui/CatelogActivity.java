/*
 * Lists the catalog entries of one book. The BookInfo parcelable from the intent supplies a sid,
 * which filters CatalogBean rows by Booksid through the application's DAO session. The result
 * fills a BookCatalogAdapter, and tapping a row passes its position together with the book to
 * AppUtils.catalogClick.
 */
package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.adapter.BookCatalogAdapter;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.gen.CatalogBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CatelogActivity extends BaseActivity {

    final private int LOGIN_SUCCEED = 0;
    final private int LOGIN_FAILED = 1;
    final private int LOGIN_ERROR = 2;
    ListView listview;
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    private List<CatalogBean> mData;
    private BookCatalogAdapter mCatalogAdapter;
    private BookInfo bookInfo;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_catelog;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The "bookInfo" extra is required, because getSid is called on it directly in the query
        // below.
        bookInfo = getIntent().getParcelableExtra("bookInfo");
        mData = AppContext.getInstance().getDaoSession().queryBuilder(CatalogBean.class).where(CatalogBeanDao.Properties.Booksid.eq(bookInfo
                .getSid())).orderDesc(CatalogBeanDao.Properties.Booksid).list();
        // Runs after the query so setCatalogView sees the loaded list.
        initView();
    }

    @Override
    protected void handler(Message msg) {
        // Only LOGIN_FAILED messages are looked at, and their obj must be a String or the cast
        // throws.
        if (msg.what == LOGIN_FAILED) {
            String object = (String) msg.obj;
        }
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData msg) {
        int type = msg.type;
    }

    private void initView() {
        setTitleView();
        setCatalogView();
    }

    private void setTitleView() {
        titleText.setText(R.string.book_catalogue);
        titleLeft.setVisibility(View.VISIBLE);
        // INVISIBLE hides the right icon but keeps its space in the layout, even though its image
        // is still set below.
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_more_vert_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setCatalogView() {
        // Falls back to an empty list so the adapter always receives a non-null list.
        if (mData == null) {
            mData = new ArrayList<CatalogBean>();
        }
        mCatalogAdapter = new BookCatalogAdapter(this, mData, bookInfo);
        listview.setAdapter(mCatalogAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.catalogClick(CatelogActivity.this, bookInfo, position);
            }
        });
    }


}
