/*
 * Lists bookmark entries (MarkAndBookInfo) in a swipeable list and loads them through
 * BookMarkPresent_new, which reports back through the INoteMarkView methods showProgressDialog,
 * dissProgressDialog and setData. setData swaps in the list it is given, switches between the list
 * and an empty-state message, and refreshes the adapter. Swiping a row shows a delete button that
 * removes that book's marks on a background pool and drops the row at once. The clear button
 * deletes a snapshot of all rows in the background and empties the list after a fixed delay. Both
 * paths redraw by posting messages handled in handler.
 */
package com.calnolia.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.bookread.MarkAndBookInfo;
import com.calnolia.app.presenter.BookMarkPresent_new;
import com.calnolia.app.ui.adapter.BookMarkAdapter_new;
import com.calnolia.app.ui.view.INoteMarkView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.view.ListViewDecoration;
import com.calnolia.app.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBookMarkActivity_new extends BaseActivity implements INoteMarkView {
    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_right)
    ImageView titleRight;
    @Bind(R.id.no_note)
    TextView noNote;
    @Bind(R.id.note_mark_list)
    SwipeMenuRecyclerView markList;

    /**
     * Runs the two list updates this class posts. REFRESH_LIST redraws after a swipe delete has
     * already removed the row from datas. What 2 arrives one second after clear-all is confirmed;
     * it closes the loading dialog, empties datas and redraws, which makes showView switch to the
     * empty-state text.
     */
    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case REFRESH_LIST:
                setData(datas);
                break;
            case 2:
                dissProgressDialog();
                datas.removeAll(datas);
                setData(datas);
                break;
            default:
                break;
        }
    }

    private static final int REFRESH_LIST = 1;
    /**
     * Rows shown by the adapter. setData replaces this reference with the list passed in, and both
     * delete paths change whichever list it currently holds.
     */
    private List<MarkAndBookInfo> datas;
    private BookMarkPresent_new present;
    private BookMarkAdapter_new adapter;
    Dialog dialog;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_note_mark;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        present = new BookMarkPresent_new(this);
        datas = new ArrayList<MarkAndBookInfo>();
        // Created once and reused by showProgressDialog and dissProgressDialog; touching outside
        // it cannot close it while a clear is running.
        dialog = AppContext.createLoadingDialog(this, "数据刷新中。。。");
        dialog.setCanceledOnTouchOutside(false);
        present.initData();
        setTitleView();
        initRecycleView();
    }

    private void initRecycleView() {
        // 布局管理，列表形式
        markList.setLayoutManager(new LinearLayoutManager(this));
        markList.setHasFixedSize(true);
        markList.setItemAnimator(new DefaultItemAnimator());
        markList.addItemDecoration(new ListViewDecoration(this));//设置分割线
        // 设置菜单创建器。
        markList.setSwipeMenuCreator(swipeMenuCreator);
        // 设置菜单Item点击监听。
        markList.setSwipeMenuItemClickListener(menuItemClickListener);
        // The adapter starts with the same list object as datas, and setData hands it the new list
        // on every refresh.
        adapter = new BookMarkAdapter_new(datas);
        adapter.setOnItemClickListener(onItemClickListener);
        markList.setAdapter(adapter);
    }

    private void getData() {
        present.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the presenter for data again each time the activity resumes.
        getData();
    }

    /**
     * Subscribed for MData events on the main thread but does nothing with them.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

    }

    @Override
    public void showProgressDialog() {
        // Guarded by isShowing, so repeated calls never show the dialog twice or dismiss one that
        // is already closed.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dissProgressDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showView() {
        if (datas.size() > 0) {
            markList.setVisibility(View.VISIBLE);
            noNote.setVisibility(View.GONE);
        } else {
            markList.setVisibility(View.GONE);
            noNote.setVisibility(View.VISIBLE);
            // setCompoundDrawables draws nothing for a drawable without bounds, so its bounds are
            // set to its minimum size first.
            Drawable dra = getResources().getDrawable(R.mipmap.bookmark_white);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            // 图标显示在文字上方
            noNote.setCompoundDrawables(null, dra, null, null);
            noNote.setText("暂无书签，阅读时点击添加书签");
        }
    }

    @Override
    public void setTitleView() {
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.mipmap.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.mipmap.clean);
        titleText.setText("我的书签");
    }

    @Override
    public void setData(Object data) {
        // Unchecked cast: data must be a List<MarkAndBookInfo>, or a ClassCastException comes
        // later when its elements are read. showView runs after the swap, so visibility follows
        // the new list's size.
        datas = (List<MarkAndBookInfo>) data;
        showView();
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * 菜单创建器，在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        // Field initializers run during construction, so this creator and the two listeners below
        // already exist when initRecycleView registers them. Each row gets a single right-side
        // delete item, as wide as the dp80 dimension in pixels and as tall as the row. Because
        // that is the only item, the menu click listener never reads menuPosition.
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp80);
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(MyBookMarkActivity_new.this)
                    .setBackgroundDrawable(R.drawable.selector_red) // 背景色
                    .setImage(R.mipmap.delete_white)
                    .setTextColor(Color.WHITE) // 文字颜色
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
        }
    };
    /**
     * RecyclerView的Item点击监听。
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // position indexes datas directly, so it must match the adapter's current list. The
            // whole entry goes into the intent, so MarkAndBookInfo must be a type putExtra accepts
            // (Serializable or Parcelable).
            final MarkAndBookInfo markAndBookInfo = datas.get(position);
            Intent intent = new Intent(MyBookMarkActivity_new.this, BookMarkDetailActivity.class);
            intent.putExtra("markandbookinfo", markAndBookInfo);
            startActivity(intent);
        }
    };
    /**
     * Item的Menu单击监听。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭被点击的菜单。
            // The book sid is read before the row is removed, because removal shifts every later
            // row down one index; the background task captures only this int.
            final int bsid = datas.get(adapterPosition).getBookInfo().getSid();
            ThreadManager.getSinglePool("").execute(new Runnable() {
                @Override
                public void run() {
                    present.delAllMark(bsid);
                }
            });
            // The row is dropped and the list redrawn without waiting for the background delete to
            // finish.
            datas.remove(adapterPosition);
            Message msg = new Message();
            msg.what = REFRESH_LIST;
            handler.sendMessage(msg);
        }
    };
    // 点击返回按钮
    @OnClick(R.id.title_left)
    public void titleLeftBack() {
        finish();
    }

    // 清空书签
    @OnClick(R.id.title_right)
    public void titleRightClean() {

        // The confirmation dialog opens only when there are rows; an empty list just shows a
        // toast.
        if (datas.size() > 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.prompt)
                    .content("是否清空书签？")
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            showProgressDialog();
                            // A copy goes to the background task because the what-2 message later
                            // empties datas itself. For example, with three rows, toDelete keeps
                            // all three even after datas is cleared.
                            final List<MarkAndBookInfo> toDelete = new ArrayList<MarkAndBookInfo>(datas);
                            ThreadManager.getSinglePool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (toDelete.size() > 0) {
                                        present.delAllMarkList(toDelete);
                                    }
                                }

                            });
                            Message msg = new Message();
                            msg.what = 2;
                            // The list is cleared one second later whether or not the background
                            // delete has finished; until then the loading dialog stays up.
                            handler.sendMessageDelayed(msg, 1000);
                        }
                    })
                    .show();
        } else {
            ToastUtil.showShort(this, "没有可删除的书签");
        }

    }
}
