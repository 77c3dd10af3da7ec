/*
 * Lists the user's favorite catalogs in a draggable list and lets the user add, rename, delete and
 * reorder them. initContentView loads the rows from the local database, gives the adapter the
 * activity's handler and attaches an ItemTouchHelper; messages then reach handler(Message), which
 * opens dialogs or sends requests through the presenter. The presenter answers through the
 * CollectGroupManageView callbacks, which patch the local tables and the list. deleteInfo,
 * renameInfo, renameGroupIndex and newName carry a request's target from its dialog to its success
 * callback. The back arrow, the done text and the back key all post an MData event.
 */
package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.presenter.CollectGroupManagePresenter;
import com.calnolia.app.ui.adapter.RecyclerListAdapter;
import com.calnolia.app.ui.adapter.helper.OnStartDragListener;
import com.calnolia.app.ui.adapter.helper.SimpleItemTouchHelperCallback;
import com.calnolia.app.ui.view.CollectGroupManageView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.view.MyLinearLayoutManager;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.db.DaoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectGroupMangerActivity extends BaseActivity implements OnStartDragListener, ItemClickCallback<FavoriteCatalogInfo>, CollectGroupManageView {
    /**
     * These are the message codes handler(Message) switches on; a message with any other what
     * falls through the switch and does nothing.
     */
    private static final int INSERTED_DATA = 0;
    private static final int DELETE_GROUP = 1;
    private static final int RENAME_GROUP = 2;
    private static final int MOVE_GROUP = 3;

    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    TextView titleRightTv;
    StateBarLinearLayout titleLayout;
    RecyclerView recyclerView;
    /**
     * initData and orderGroupSuccess replace this reference, so after each reload the adapter must
     * be handed the new list through setDatas.
     */
    List<FavoriteCatalogInfo> datas;
    RecyclerListAdapter adapter;
    private ItemTouchHelper mItemTouchHelper;
    LinearLayout llAddGroup;
    private UserInfo userInfo = null;

    CollectGroupManagePresenter presenter;
    /**
     * Set when a delete or rename starts and read again in deleteGroupSuccess or
     * renameGroupSuccess, so the callback always acts on the most recent request's catalog and
     * position.
     */
    private FavoriteCatalogInfo deleteInfo;
    private int deleteGroupIndex;
    private FavoriteCatalogInfo renameInfo;
    private int renameGroupIndex;
    private String newName;


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_collect_groupmanage;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The presenter is created first because the dialogs send their requests to it. initData
        // must run before the adapter is built so that setDatas gets the loaded list.
        presenter = new CollectGroupManagePresenter(this);
        initTitle();
        initData();
        adapter = new RecyclerListAdapter(this, this, handler);
        adapter.setDatas(datas);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));

        //条目移动与滑动事件
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        // onStartDrag starts drags on this same helper, so it must be attached to the list before
        // any drag begins.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void initData() {
        // The user record supplies userid for every request. Only catalogs whose Catalogid is not
        // -1 and whose Parentid is -3 are loaded, in query order.
        userInfo = DaoUtils.getUserinf();
        datas = AppContext.getInstance().getDaoSession().getFavoriteCatalogInfoDao().queryBuilder()
                .where(FavoriteCatalogInfoDao.Properties.Catalogid.notEq(-1), FavoriteCatalogInfoDao.Properties.Parentid.eq(-3)).list();

    }

    private void initTitle() {
        titleText.setText("分类管理");
        titleRightTv.setVisibility(View.VISIBLE);
        titleRightTv.setText("完成");
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);


    }


    @Override
    protected void handler(Message msg) {
        switch (msg.what) {
            case INSERTED_DATA:
                // The new row is expected to be already appended to datas, so only the last
                // position is notified; with three rows that is position 2.
                adapter.notifyItemInserted(datas.size() - 1);
                ToastUtil.showShort(this, "已添加分类");
                break;
            case DELETE_GROUP:
                // The positive button reads this field when it is clicked, so the catalog id sent
                // is the one from the latest DELETE_GROUP message.
                deleteInfo = (FavoriteCatalogInfo) msg.obj;
                new MaterialDialog.Builder(this)
                        .title("提示")
                        .content("删除分类将连同分类下加入云收藏的书籍一起删除，是否继续？")
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Map<String, String> params = new HashMap<>();
                                params.put("userid", userInfo.getUid());
                                params.put("catalog_sid", String.valueOf(deleteInfo.getCatalogid()));
                                // Local rows are left alone here; the catalog and its content are
                                // removed in deleteGroupSuccess once the presenter reports
                                // success.
                                presenter.deleteGroup(params);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case RENAME_GROUP:
                renameInfo = (FavoriteCatalogInfo) msg.obj;
                // arg1 holds the row's position in datas, which renameGroupSuccess later uses to
                // update that row.
                renameGroupIndex = msg.arg1;
                final View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_category, null);
                EditText etCategory = (EditText) view.findViewById(R.id.et_category_name);


                // 限制不能输入表情
                etCategory.setFilters(new InputFilter[]{new InputFilter() {
                    Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

                    // If the inserted chunk contains any match, returning an empty string drops
                    // the whole chunk; returning null keeps the input unchanged. So pasting five
                    // characters with one match inserts nothing.
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                        Matcher emojiMatcher = emoji.matcher(source);
                        if (emojiMatcher.find()) {
                            ToastUtil.showShort(CollectGroupMangerActivity.this, "不支持输入表情");
                            return "";
                        }
                        return null;
                    }
                }});
                final String oldName = renameInfo.getName();
                etCategory.setText(oldName);
                // Prefills the old name and places the cursor at its end; getName must be non-null
                // here because length() is called on it.
                etCategory.setSelection(oldName.length());

                new MaterialDialog.Builder(this)
                        .title("请输入分类名")
                        .customView(view, true)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                newName = etCategory.getText().toString();
                                // Only whitespace-only names are rejected, but the name is sent
                                // untrimmed, so " A" and "A" count as different names.
                                if (newName.trim().isEmpty()) {
                                    ToastUtil.showShort(CollectGroupMangerActivity.this, "分类名称不能为空！");
                                    return;
                                }
                                try {
                                    // The limit-1 query returns the first catalog with exactly
                                    // this name, or null. A query exception is only printed, and
                                    // the rename goes on.
                                    FavoriteCatalogInfo oldGroup = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteCatalogInfo.class).where(FavoriteCatalogInfoDao.Properties.Name.eq(newName)).limit(1).offset(0).build().unique();
                                    // Typing the current name finds the catalog itself, so equal
                                    // old and new names pass this check. For example, renaming "A"
                                    // to "A" gets through here and is then skipped by the next
                                    // check, while renaming "A" to an existing "B" stops with a
                                    // toast.
                                    if (oldGroup != null && !oldName.equals(newName)) {
                                        ToastUtil.showShort(CollectGroupMangerActivity.this, "分类名称已存在");
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // No request is sent when the name did not change.
                                if (!newName.equals(renameInfo.getName())) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("userid", userInfo.getUid());
                                    params.put("catalog_sid", String.valueOf(renameInfo.getCatalogid()));
                                    params.put("module_name", newName);
                                    presenter.renameGroup(params);
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case MOVE_GROUP:
                // The bundle carries the drag's rows and positions. The request pairs the dragged
                // catalog (drag_sid) with nextInfo's catalog (target_sid), and both -3 values
                // equal the Parentid filter used when loading.
                Bundle bundle = (Bundle) msg.obj;
                FavoriteCatalogInfo fromInfo = bundle.getParcelable("fromInfo");
                FavoriteCatalogInfo toInfo = bundle.getParcelable("toInfo");
                FavoriteCatalogInfo lastInfo = bundle.getParcelable("lastInfo");
                FavoriteCatalogInfo nextInfo = bundle.getParcelable("nextInfo");
                int fromPosition = bundle.getInt("fromPosition");
                int toPosition = bundle.getInt("toPosition");

                //移动分类
                Map<String, String> params = new HashMap<>();
                params.put("userid", userInfo.getUid());
                params.put("drag_sid", String.valueOf(fromInfo.getCatalogid()));
                params.put("target_sid", String.valueOf(nextInfo.getCatalogid()));
                params.put("target_parent", "-3");
                params.put("module_type", "-3");
                presenter.orderGroup(params);
                // The list is told about the move at once, before the server replies;
                // orderGroupSuccess later reloads everything from the database.
                adapter.notifyItemMoved(fromPosition, toPosition);


                break;
        }
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

        // This activity is passed to the adapter as its OnStartDragListener, and a drag works only
        // because mItemTouchHelper was attached in initContentView.
        mItemTouchHelper.startDrag(viewHolder);


    }

    @Override
    public void onClick(View v, FavoriteCatalogInfo d) {
        // Tapping a row only shows its name in a toast.
        ToastUtil.showShort(this, d.getName());
    }

    void finishActivity() {
        // The done text and the back arrow both post the refresh event before closing.
        updateGroupShow();
        this.finish();
    }

    void backHome() {
        updateGroupShow();
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Here super finishes the activity first and the event is posted afterwards; finishing
        // does not stop this method, so the post still happens.
        super.onBackPressed();
        updateGroupShow();
    }

    void addGroup() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_category, null);
        final EditText etCategory = (EditText) view.findViewById(R.id.et_category_name);
        // 限制不能输入表情
        etCategory.setFilters(new InputFilter[]{new InputFilter() {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    ToastUtil.showShort(CollectGroupMangerActivity.this, "不支持输入表情");
                    return "";
                }
                return null;
            }
        }});
        new MaterialDialog.Builder(this)
                .title("请输入分类名")
                .customView(view, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String name = etCategory.getText().toString();
                        try {
                            // The only check before adding rejects names already in the catalog
                            // table. A query exception is printed and the add still goes ahead.
                            FavoriteCatalogInfo oldGroup = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteCatalogInfo.class).where(FavoriteCatalogInfoDao.Properties.Name.eq(name)).limit(1).offset(0).build().unique();
                            if (oldGroup != null) {
                                ToastUtil.showShort(CollectGroupMangerActivity.this, "分类名称已存在");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The list is refreshed in addGroupSuccess, not here.
                        presenter.addGroup(name);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void addGroupSuccess(FavoriteCatalogInfo group) {
        // Reloads the whole list from the database instead of inserting the returned group, so the
        // new catalog shows only if it is stored locally with Parentid -3.
        initData();
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void deleteGroupSuccess() {
        // Scans every row for the deleted catalog id and remembers the match in deleteGroupIndex
        // for the removal after the loop.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getCatalogid() == deleteInfo.getCatalogid()) {
                deleteGroupIndex = i;
                try {
                    List<FavoriteContentInfo> list = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteContentInfo.class).where(FavoriteContentInfoDao.Properties.Catalog.eq(deleteInfo.getCatalogid())).list();
                    if (list != null) {
                        for (FavoriteContentInfo founsBean : list) {
                            // For each content row in the deleted catalog, this checks whether the
                            // same res_sid is also filed under another catalog other than -1.
                            // Example: a book with res_sid 7 filed in catalogs 5 and 9, with 5
                            // deleted, gives a non-empty fList, so only its catalog-5 link is
                            // removed. If it sat only in catalog 5, all its favorite rows are
                            // deleted and BOOK_INFO.IS_FAVORITE is reset to 0.
                            List<FavoriteContentInfo> fList = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteContentInfo.class).where(FavoriteContentInfoDao.Properties.Catalog.notEq(deleteInfo.getCatalogid()), FavoriteContentInfoDao.Properties.Catalog.notEq(-1), FavoriteContentInfoDao.Properties.Res_sid.eq(founsBean.getRes_sid())).build().list();
                            if (fList.size() == 0) {
                                //移除收藏表
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL("delete from FAVORITE_CONTENT_INFO where res_sid = ?", new Object[]{founsBean.getRes_sid()});
                                //修改显示表状态
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL("update BOOK_INFO set IS_FAVORITE  = 0 where sid = ?", new Object[]{founsBean.getRes_sid()});
                            } else {
                                //去除分类的收藏关系
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL("delete from FAVORITE_CONTENT_INFO where sid = ? and  catalog = ?", new Object[]{founsBean.getSid(), deleteInfo.getCatalogid()});
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        //移除本地数据
        datas.remove(deleteGroupIndex);
        // The row is removed from datas and then the same index is notified, which keeps the
        // adapter's positions in step with the list.
        adapter.notifyItemRemoved(deleteGroupIndex);
        //移除收藏表中分类+分类
        try {
            // The catalog row itself is deleted last, after its content links. A failure only
            // prints the stack trace and skips the toast.
            AppContext.getInstance().getDaoSession().getDatabase().execSQL("delete from FAVORITE_CATALOG_INFO where catalogid = " + deleteInfo.getCatalogid());
            ToastUtil.showShort(this, "已删除分类");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void renameGroupSuccess() {
        // Uses the index and name saved by the rename dialog. The list row changes before the
        // database, so the screen updates even if the SQL fails.
        datas.get(renameGroupIndex).setName(newName);
        adapter.notifyItemChanged(renameGroupIndex);
        //收藏表与本地同步
        try {
            AppContext.getInstance().getDaoSession().getDatabase().execSQL("update FAVORITE_CATALOG_INFO set name = ? where catalogid = " + renameInfo.getCatalogid(), new Object[]{newName});
            ToastUtil.showShort(this, "已成功重命名分类");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void orderGroupSuccess() {
        try {
            // Repeats initData's user read and catalog query, then hands the fresh list to the
            // adapter. If the query throws, the adapter is given the previous list again.
            userInfo = DaoUtils.getUserinf();
            datas = AppContext.getInstance().getDaoSession().queryBuilder(FavoriteCatalogInfo.class)
                    .where(FavoriteCatalogInfoDao.Properties.Catalogid.notEq(-1), FavoriteCatalogInfoDao.Properties.Parentid.eq(-3)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
        ToastUtil.showShort(this, "已成功移动分类");
    }

    @Override
    public void error(String e) {
        // A presenter failure is only shown as a toast; fields such as deleteInfo and newName keep
        // their values.
        ToastUtil.showShort(this, e);
    }


    private void updateGroupShow() {
        //更新
        MData mMData = new MData();
        // Posts an MData of type 153 for other subscribers; this activity's own subscriber ignores
        // it.
        mMData.type = 153;
        EventBus.getDefault().post(mMData);

    }


}
