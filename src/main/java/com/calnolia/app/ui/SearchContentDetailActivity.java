/*
 * Shows one book's header (cover, title, version, history marker) above a list of search hits
 * within that book, and opens the reader when a hit is tapped. The hits come from one of two
 * sources chosen by the intent's "className" extra: either a JSON array of catalog entries passed
 * in the intent, or a local database search for the book's content by "searchKey". Both the list
 * adapter and the click handler read the same contentList. The click handler branches on each
 * element's runtime type to decide how the reader is opened.
 */
package com.calnolia.app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.Url;
import com.calnolia.app.interfaces.NoteMarkViewOnclick;
import com.calnolia.app.ui.adapter.SearchContentDetailAdapter;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchContentDetailActivity extends BaseActivity {


    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    SimpleDraweeView idRvIcon;
    TextView idRvBookName;
    TextView idRvNum;
    TextView notecount;
    TextView idRvMarkRead;
    RecyclerView recyclerView;
    ImageView disuse;

    SearchContentDetailAdapter adapter;
    BookInfo bookInfo;
    /**
     * Holds either CatalogBean or OCSContentBean elements, never both. The same list is given to
     * the adapter and indexed by the click handler, so positions line up.
     */
    List<?> contentList;
    /**
     * Fully qualified class name from the intent. It must equal one of the two names tested below,
     * because contentList is assigned only in those branches and then read without a check.
     */
    String clazzName;
    String searchKey;

    @Override
    protected int getLayoutView() {
        return R.layout.notemark_detail_activity;
    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setTitleView();
        idRvMarkRead.setVisibility(View.GONE);
        adapter = new SearchContentDetailAdapter();
        bookInfo = getIntent().getParcelableExtra("bookInfo");
        String json = getIntent().getStringExtra("contentJson");
        searchKey = getIntent().getStringExtra("searchKey");
        clazzName = getIntent().getStringExtra("className");

        // 1.用目录进行搜索
        if (clazzName.equals(CatalogBean.class.getName())) {
            // Catalog results arrive already serialized in the "contentJson" extra and are parsed
            // into CatalogBean objects.
            contentList = JSON.parseArray(json, CatalogBean.class);
            // 2.某本书内所有内容的搜索
        } else if (clazzName.equals(OCSContentBean.class.getName())) {
            // Content results are not passed in the intent. They are looked up from the local
            // database by the book's sid (as a string) and the search key.
            contentList = DaoUtils.searchOcsContent(
                    String.valueOf(bookInfo.getSid()),
                    searchKey
            );
        }

        idRvBookName.setText(bookInfo.getText());
        idRvNum.setText(bookInfo.getVersionname());
        notecount.setText(contentList.size() + "条目录");
        // Cover loading and the history check share this try. If either throws, the trace is
        // printed, and the list setup below still runs.
        try {
            // Requests the cover thumbnail for the book's imgid with the fixed arguments "160" and
            // "240".
            Uri uri = Uri.parse(Url.getThumbImageUrl(
                    String.valueOf(bookInfo.getImgid()),
                    "160",
                    "240"
            ));
            idRvIcon.setImageURI(uri);
            // The disuse marker is shown only when CheckHostoryBook finds this sid and groupid in
            // history.
            boolean isHisIn = CheckHostoryBook.checkHostoryBook(bookInfo.getSid(), bookInfo.getGroupid());
            if (isHisIn) {
                disuse.setVisibility(View.VISIBLE);
            } else {
                disuse.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        adapter.setDatas(contentList);
        recyclerView.setAdapter(adapter);

        adapter.setOnClick(new NoteMarkViewOnclick() {
            @Override
            public void onClick(View v, int position) {
                // position indexes the same contentList given to the adapter, so the element's
                // runtime type decides the branch.
                Object object = contentList.get(position);
                if (object instanceof CatalogBean) {
                    CatalogBean result = (CatalogBean) object;
                    int sid = result.getSid();
                    toBookRead(sid);
                } else if (object instanceof OCSContentBean) {

                    // Stores 2 under "read_model" before opening the reader, so the setting is in
                    // place when the reader starts.
                    MMKVUtils.processPut("read_model", 2);
                    // 阅读模式
                    OCSContentBean result = (OCSContentBean) object;
                    // Content hits open at the hit's index with sid 0. Catalog hits instead go
                    // through toBookRead with index -1 and their sid.
                    AppUtils.catalogClick(
                            SearchContentDetailActivity.this,
                            bookInfo,
                            result.getIndex(),
                            searchKey,
                            true,
                            0,
                            "SearchContentDetailActivity"
                    );
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 夜间模式
        ChangeThemeUtil.setImageNight(idRvIcon);
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {
        int refresh = event.type;
    }

    private void setTitleView() {
        titleText.setText(R.string.book_detail);
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_share_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


            }
        });


    }

    /**
     * Cleans the search key in place: it removes CR, LF and tab, escapes < and > as entities, then
     * trims. For example, " a<b>\n" becomes "a&lt;b&gt;". Because the field itself is overwritten,
     * later clicks (including content hits) get the cleaned key. Running this again leaves it
     * unchanged, since the entities contain no < or >.
     */
    private void toBookRead(int sid) {
        searchKey = searchKey.replaceAll("\r", "");
        searchKey = searchKey.replaceAll("\n", "");
        searchKey = searchKey.replaceAll("\t", "");
        searchKey = searchKey.replaceAll("<", "&lt;");
        searchKey = searchKey.replaceAll(">", "&gt;");
        searchKey = searchKey.trim();
        AppUtils.catalogClick(
                SearchContentDetailActivity.this,
                bookInfo,
                -1,
                searchKey,
                true,
                sid,
                "SearchContentDetailActivity"
        );
    }
}
