/*
 * Shows a centered dialog with no title that lists favorite folders in a wrapping flex layout, so
 * books can be moved, copied or sorted into one of them. The arguments stored by newInstance are
 * read back in onViewCreated. That method loads the candidate folders from the local database,
 * picks the title from the operation flag and builds the adapter. Tapping a folder dismisses the
 * dialog and hands that folder's catalog id to the callback. onResume then sizes the window to
 * half the screen height. The close icon dismisses the dialog and posts an EventBus event instead
 * of calling the callback.
 */
package com.calnolia.read.collection.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.gen.FavoriteCatalogInfoDao;
import com.calnolia.read.collection.R;
import com.calnolia.read.collection.adapter.FlexBoxAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionDialogFragment extends DialogFragment {

    /**
     * Set in onAttach by casting the host context, so this fragment must be attached to an
     * Activity; onResume uses it to read the screen height.
     */
    Activity mContext;

    private RecyclerView flowRecycle;
    private List<FavoriteCatalogInfo> categoryList;
    private FlexBoxAdapter flexBoxAdapter;
    private ImageView ivClose;
    private String uid;
    private int catalogSid;
    private TextView tvTitle;
    private int isMoveCopyFlag;
    /**
     * Optional; when it is null, tapping a folder only dismisses the dialog.
     */
    private FlexboxCallBack callBack;

    public void setCallBack(FlexboxCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The values go into the arguments bundle, so they survive fragment re-creation and are read
     * back in onViewCreated.
     */
    public static CollectionDialogFragment newInstance(String uid, int catalogSid,int isMoveCopyFlag) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putInt("catalogSid", catalogSid);
        bundle.putInt("isMoveCopyFlag", isMoveCopyFlag);
        CollectionDialogFragment fragment = new CollectionDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
        getDialog().setCanceledOnTouchOutside(false);//点击其它地方不消失
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout draws a
        // visible background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.collection_move_copy_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uid = getArguments().getString("uid");
        catalogSid = getArguments().getInt("catalogSid");
        isMoveCopyFlag = getArguments().getInt("isMoveCopyFlag");
        // The returned list is shared with the adapter, and the click handler indexes into it by
        // position.
        categoryList = getCatalogs(uid,catalogSid);
        flowRecycle = view.findViewById(R.id.flow_recycle);
        ivClose = view.findViewById(R.id.close_fav_dialog);
        tvTitle = view.findViewById(R.id.tv1);
        // Flags 1, 2 and 3 choose the move, copy or sort title, and only flag 3 also shows the
        // success tips layout; any other value keeps the layout's default title.
        if (isMoveCopyFlag == 1){
            tvTitle.setText("您想把书籍移动到");
        }else if (isMoveCopyFlag == 2){
            tvTitle.setText("您想把书籍复制到");
        }else if (isMoveCopyFlag == 3){
            tvTitle.setText("您想把书籍分类到");
            View layout = view.findViewById(R.id.success_tips_layout);
            layout.setVisibility(View.VISIBLE);
        }
        setRecycelStyle();

        // The close icon dismisses and then posts an MData of type 158 on the default EventBus; it
        // never invokes the callback.
        ivClose.setOnClickListener(view1 -> {
            dismiss();
            MData<String> mData = new MData<>();
            mData.type = 158;
            EventBus.getDefault().post(mData);
        });
    }

    private void setRecycelStyle() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);//方向
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);//是否换行
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);//布局位置
        flowRecycle.setLayoutManager(flexboxLayoutManager);
        flexBoxAdapter = new FlexBoxAdapter(getContext(), categoryList);
        flowRecycle.setAdapter(flexBoxAdapter);

        // Dismissal comes before the callback, and position indexes categoryList, the same list
        // the adapter shows, so the passed catalog id belongs to the tapped row.
        flexBoxAdapter.setOnItemClickListener((view, position) -> {
            dismiss();
            if (callBack != null){
                callBack.onClickItem(categoryList.get(position).getCatalogid());
            }
        });
    }


    /**
     * Keeps folders whose catalog id is neither -1 nor catalogSid and whose parent id is -3; for
     * example, catalogSid 5 excludes folders 5 and -1. The uid argument is not used in the query.
     */
    public List<FavoriteCatalogInfo> getCatalogs(String uid,int catalogSid) {
            List<FavoriteCatalogInfo> list = CommonAppContext.getDaoSession().queryBuilder(FavoriteCatalogInfo.class).where(FavoriteCatalogInfoDao.Properties.Catalogid.notEq(-1), FavoriteCatalogInfoDao.Properties.Catalogid.notEq(catalogSid),FavoriteCatalogInfoDao.Properties.Parentid.eq(-3)).list();
            return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in onResume so the layout params are applied once the dialog window exists. The
        // width wraps the content and the height is fixed at half the screen, for example 1200 px
        // on a 2400 px display.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.AppTransparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = getWindowHeight(mContext) / 2;
        window.setAttributes(lp);
    }


    /**
     * Needs an Activity to reach its WindowManager, and returns the default display's height in
     * pixels.
     */
    public static int getWindowHeight(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public interface FlexboxCallBack{
        void onClickItem(int value);
    }

}
