/*
 * Lists the image names in the assets avatar folder as a grid and hands the chosen one back to the
 * calling screen. initView sets up the title and a grid over an empty list, then setData reads the
 * folder on a pooled thread and sends the names in a Message tagged AVATAR_PATH. handler copies
 * them into the list, refreshes the adapter and swaps the loading view for the grid. A tap sets
 * RESULT_OK with an asset Uri for that file and finishes.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.ui.adapter.SysAvatarAdapter;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统头像浏览界面
 */
public class SysAvatarActivity extends BaseActivity {
    /*** RecyclerView显示列表 */
    private List<String> mData;
    /*** RecyclerView adapter */
    private SysAvatarAdapter adapter;
    /*** 读取头像路径 */
    private final int AVATAR_PATH = 0x00;

    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    RecyclerView recyclerView;
    /**
     * Shown while the names load, then hidden by handler once the list arrives.
     */
    LinearLayout loading_view;


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData msg) {

    }

    @Override
    protected void handler(Message msg) {
        // Messages with any other what value are ignored.
        if (msg.what == AVATAR_PATH) {
            // 读取完头像路径后，加载显示头像
            List<String> tdata = (List<String>) msg.obj;
            // The list is cleared and refilled rather than replaced because the adapter holds this
            // same list object.
            mData.clear();
            mData.addAll(tdata);
            adapter.notifyDataSetChanged();
            // The grid becomes visible only after its data is in place, so the user never sees it
            // empty mid-load.
            loading_view.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        setTitleView();
        setRecyclerView();
        // setData comes last because its result is written into mData and the adapter, which
        // setRecyclerView creates.
        setData();
    }

    private void setTitleView() {
        titleText.setText(R.string.mydata_sysavatar);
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
        GridLayoutManager layoutManager = new GridLayoutManager(SysAvatarActivity.this,
                countInRow >= 2 ? countInRow : 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SysAvatarAdapter(SysAvatarActivity.this, mData,
                new ItemClickCallback<String>() {
                    @Override
                    public void onClick(View v, String data) {
                        Uri uri = Uri.parse("asset:///avatar/" + data);
                        Intent intent = new Intent();
                        intent.setData(uri);
                        // The caller receives the chosen avatar as the data Uri of this result
                        // intent.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    private void setData() {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the pool thread and returns file names relative to the avatar
                    // folder, not full paths.
                    String[] avatars = getResources().getAssets().list("avatar");
                    // Arrays.asList gives a fixed-size view, while mData stays an ordinary
                    // ArrayList because handler copies it in with addAll.
                    List<String> list = Arrays.asList(avatars);
                    Message m = Message.obtain();
                    m.what = AVATAR_PATH;
                    m.obj = list;
                    handler.sendMessage(m);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取每行显示的列数
     * @return 列数
     */
    private int getCountInRow() {
        // For example, on a 1080-pixel screen where dip2px(10) is 30 and dip2px(84) is 252, (1080
        // - 30) / 252 gives 4 columns.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int itemwidth = ToolsUtil.dip2px(84);
        width = width - ToolsUtil.dip2px(10);
        return calculateColumnCountInRow(width, itemwidth);
    }

    /**
     * 获取每行显示的列数
     * @param width 屏幕宽度
     * @param itemwidth RecyclerView中item宽度
     * @return 列数
     */
    private int calculateColumnCountInRow(int width, int itemwidth) {
        // Integer division floors the result, so only whole items count toward a row.
        return width / itemwidth;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_sysavatar;
    }
}
