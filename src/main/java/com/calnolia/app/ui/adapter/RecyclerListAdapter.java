/*
 * Backs a drag-to-reorder list of FavoriteCatalogInfo groups: each row shows the group name, a
 * drag handle and a delete icon. Touching the handle asks the OnStartDragListener to start a drag,
 * onItemMove receives each reorder step through the ItemTouchHelperAdapter interface, and the
 * holder's onItemSelected and onItemClear hooks change the dragged row's background. Delete,
 * rename and move are not carried out here: each becomes a Message tagged DELETE_GROUP,
 * RENAME_GROUP or MOVE_GROUP and is passed to the UIHandler's handleMessage. setDatas must be
 * called before the list is shown.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.interfaces.UIHandler;
import com.calnolia.app.ui.adapter.helper.ItemTouchHelperAdapter;
import com.calnolia.app.ui.adapter.helper.ItemTouchHelperViewHolder;
import com.calnolia.app.ui.adapter.helper.OnStartDragListener;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;

import java.util.Collections;
import java.util.List;

/**
 * RecyclerView和ItemTouchHelper例子
 * 第二步:实现ItemTouchHelperAdapter接口
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * 拖动侦听器
     */
    private final OnStartDragListener mDragStartListener;
    /**
     * 数据内容
     */
    private List<FavoriteCatalogInfo> datas;

    /**
     * Values for Message.what that tell the handler which action a message carries.
     */
    private static final int DELETE_GROUP = 1;
    private static final int RENAME_GROUP = 2;
    private static final int MOVE_GROUP = 3;
    /**
     * handleMessage is called directly, not posted to a queue, so the handler's work runs inside
     * the click or move callback.
     */
    private UIHandler handler;
    private ItemClickCallback<FavoriteCatalogInfo> itemClickCallback;

    public void setDatas(List<FavoriteCatalogInfo> datas) {
        this.datas = datas;
    }

    public RecyclerListAdapter(Context context, OnStartDragListener dragLlistener, UIHandler handler) {
        mDragStartListener = dragLlistener;
        this.handler = handler;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_manage, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final FavoriteCatalogInfo favoriteCatalogInfo = datas.get(position);
        holder.textView.setText(favoriteCatalogInfo.getName());
        // Start a drag whenever the handle view it touched
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the handle still gets its normal
                // touch handling.
                return false;
            }
        });
        holder.ivDeleteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = DELETE_GROUP;
                //删除后datas都少了一个
                message.arg1 = holder.getAdapterPosition() >= datas.size() ? datas.size() - 1 : holder.getAdapterPosition();
                message.obj = favoriteCatalogInfo;
                handler.handleMessage(message);
            }
        });
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = RENAME_GROUP;
                // arg1 is the adapter position read at click time rather than the bound position,
                // so it follows moves made after binding.
                message.arg1 = holder.getAdapterPosition();
                message.obj = favoriteCatalogInfo;
                handler.handleMessage(message);
            }
        });
    }

    /**
     * 用来改变项目位置信息
     * 移动位置的话，上一个位置和下一个位置的信息也一并发送给handler
     *
     * @param fromPosition 原来位置
     * @param toPosition   移动后位置
     * @return 是否移动成功
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Both items are read before the swap, so fromInfo and toInfo keep the pre-move occupants
        // of the two slots.
        FavoriteCatalogInfo fromInfo = datas.get(fromPosition);
        FavoriteCatalogInfo toInfo = datas.get(toPosition);
        Collections.swap(datas, fromPosition, toPosition);
        // The neighbour above the target, read after the swap. For toPosition 1 this is index 0.
        FavoriteCatalogInfo lastInfo = datas.get(toPosition - 1 <= 0 ? 0 : toPosition - 1);
        // At the top there is no neighbour above, so a placeholder group stands in and the
        // datas.get(0) result above is discarded.
        if (toPosition == 0) {
            lastInfo = new FavoriteCatalogInfo("规范图集", 0, "0", -3, 0);
        }
        // Example with four groups, moving index 2 to 1: after the swap lastInfo is index 0 and
        // nextInfo is index 2, the former toInfo. When toPosition is the last index, that same
        // index is read here and then replaced by the placeholder.
        FavoriteCatalogInfo nextInfo = datas.get(toPosition + 1 < datas.size() ? toPosition + 1 : toPosition);
        if (datas.size() == toPosition + 1) {
            nextInfo = new FavoriteCatalogInfo("规范图集", 0, "0", -3, 0);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("fromInfo", fromInfo);
        bundle.putParcelable("toInfo", toInfo);
        bundle.putParcelable("lastInfo", lastInfo);
        bundle.putParcelable("nextInfo", nextInfo);
        bundle.putInt("fromPosition", fromPosition);
        bundle.putInt("toPosition", toPosition);
        Message message = new Message();
        message.what = MOVE_GROUP;
        message.obj = bundle;
        handler.handleMessage(message);
        // Always reports success; the list itself is swapped here, while the handler gets both
        // positions and the four items in the bundle.
        return true;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 第一步 这是个 ViewHolder类，必须有这个类
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        /**
         * 文本信息
         */
        public final TextView textView;
        /**
         * 手柄视图
         */
        public final ImageView handleView;
        /**
         * 删除小组图标
         */
        ImageView ivDeleteGroup;

        /**
         * 构造函数
         *
         * @param itemView 项目视图
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            handleView = itemView.findViewById(R.id.handle);
            ivDeleteGroup = itemView.findViewById(R.id.iv_delete_group);
        }

        /**
         * 第二步,实现ItemTouchHelperViewHolder接口
         * 拖曳开始，将当前拖曳view的背景设置灰色
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        /**
         * 第三步,实现ItemTouchHelperViewHolder接口
         * 拖曳结束，当前拖曳view的背景还原为它的正常颜色
         */
        @Override
        public void onItemClear() {
            // Zero is a fully transparent color, which clears the gray set in onItemSelected.
            itemView.setBackgroundColor(0);
        }
    }
}
