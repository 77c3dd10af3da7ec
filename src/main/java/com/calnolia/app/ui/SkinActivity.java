/*
 * Lets the user pick an app skin from a grid of images. initContentView builds the title and a
 * grid whose adapter wraps an empty list, then initData marks the saved skin id as selected and
 * fills the list from SkinUtil.IMGS and SkinUtil.NAMES. Tapping a skin stores its id under
 * "MySkin" in MMKV and posts an MData event with type 3 carrying the chosen SkinInfo. initData
 * depends on the adapter, so the grid must be set up first.
 */
package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.calnolia.app.ui.adapter.SkinAdapter;
import com.calnolia.app.utils.SkinUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.SkinInfo;
import com.calnolia.base.utils.MMKVUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 换肤换皮 设置
 */
public class SkinActivity extends BaseActivity {
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    RecyclerView recyclerView;

    /**
     * The adapter is given this same list, so filling it in place and calling notifyDataSetChanged
     * is how items reach the grid.
     */
    private List<SkinInfo> mData;
    private SkinAdapter adapter;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData msg) {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // initView must run before initData because initData calls the adapter created in
        // setRecyclerView.
        initView();
        initData();
    }

    private void initView() {
        setTitleView();
        setRecyclerView();
    }

    private void setTitleView() {
        titleText.setText(R.string.skin_peeler);
        titleLeft.setVisibility(View.VISIBLE);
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

    private void setRecyclerView() {
        mData = new ArrayList<>();
        int countInRow = getCountInRow();
        recyclerView.setHasFixedSize(true);
        // getCountInRow can give 0 or 1 on narrow screens, so the grid never uses fewer than 2
        // columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this,
                countInRow >= 2 ? countInRow : 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SkinAdapter(this, mData, new SkinAdapter.ItemSkinClickCallback() {
            @Override
            public void onClick(View v, SkinInfo data, int position) {
                // Position and sid are the same number here because initData gives each skin the
                // sid of its list index.
                adapter.setSelected(position);
                adapter.notifyDataSetChanged();
                // This stored id is what initData selects the next time the screen opens.
                MMKVUtils.put("MySkin", data.getSid());
                // This local MData is the posted event and shadows the list field of the same
                // name.
                MData mData = new MData();
                mData.type = 3;
                mData.data = data;
                EventBus.getDefault().post(mData);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // The value falls back to 0 when nothing is stored, so the first skin is selected by
        // default.
        int sSid = (int) MMKVUtils.get("MySkin", 0);
        adapter.setSelected(sSid);
        // Loops over IMGS, so NAMES needs at least as many entries.
        for (int i = 0; i < SkinUtil.IMGS.length; i++) {
            SkinInfo info = new SkinInfo();
            info.setSid(i);
            info.setImgUri(SkinUtil.IMGS[i]);
            info.setName(SkinUtil.NAMES[i]);
            mData.add(info);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取每行显示的列数
     * @return 列数
     */
    private int getCountInRow() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width loses a 20dp margin before dividing. For example, on a 1080-pixel screen where
        // dip2px(20) is 60 and dip2px(170) is 510, (1080 - 60) / 510 gives 2 columns.
        int widthPx = metrics.widthPixels - ToolsUtil.dip2px(20);
        int itemWidth = ToolsUtil.dip2px(170);
        int imgCount = SkinUtil.IMGS.length;
        return calculateColumnCountInRow(widthPx, itemWidth, imgCount);
    }

    /**
     * 获取每行显示的列数
     * @param width 屏幕宽度
     * @param itemwidth RecyclerView中item宽度
     * @param size 图片数量
     * @return 列数
     */
    private int calculateColumnCountInRow(int width, int itemwidth, int size) {
        // Integer division drops the remainder, so a partial item's width does not add a column.
        int countInRow = width / itemwidth;
        return countInRow;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_skin;
    }
}
