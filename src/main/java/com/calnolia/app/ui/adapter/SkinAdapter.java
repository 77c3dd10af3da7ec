/*
 * Lists skins in a RecyclerView, each row showing a name and a preview image loaded from the
 * skin's URI. A corner mark shows only on the row whose index equals the selected position. A tap
 * on a row's container passes the view, the SkinInfo and its bind-time position to the
 * ItemSkinClickCallback.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.base.bean.SkinInfo;

import java.util.List;

public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.ViewHolder>{

    private List<SkinInfo> mData;
    private Context mContext;
    private ItemSkinClickCallback callback;
    private LayoutInflater mInflater;
    /**
     * Defaults to 0, so the first row shows as selected until setSelected is called.
     */
    private int selected;

    /**
     * Only stores the index; rows must be rebound, for example with notifyDataSetChanged, before
     * the mark moves.
     */
    public void setSelected(int selectPos) {
        this.selected = selectPos;
    }

    public interface ItemSkinClickCallback {
        void onClick(View item, SkinInfo info,int position);
    }


    public SkinAdapter(Context context, List<SkinInfo> data, ItemSkinClickCallback cb) {
        mContext = context;
        mData = data;
        callback = cb;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attach set to false gives the row layout params from the
        // RecyclerView while leaving the RecyclerView to add the view itself.
        View view = mInflater.inflate(R.layout.skin_recyclerview_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final SkinInfo info = mData.get(position);
        viewHolder.name.setText(info.getName());
        Uri uri = info.getImgUri();
        viewHolder.image.setImageURI(uri);
        viewHolder.selected.setVisibility(selected==position?View.VISIBLE:View.GONE);
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at this bind, so after items move without a
                // rebind it can differ from the row's current index.
                callback.onClick(v, info,position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.view)
        RelativeLayout view;
        @Bind(R.id.image)
        SimpleDraweeView image;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.selected_corner)
        ImageView selected;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
