package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.interfaces.ItemClickCallback;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** Grid of the built-in avatars (files under assets/avatar); a tap hands back the file name. */
public class SysAvatarAdapter extends RecyclerView.Adapter<SysAvatarAdapter.ViewHolder> {

    private final Context context;
    private final List<String> data;
    private final ItemClickCallback<String> callback;

    public SysAvatarAdapter(Context context, List<String> data, ItemClickCallback<String> callback) {
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        int pad = size / 10;
        SimpleDraweeView image = new SimpleDraweeView(context);
        image.setPadding(pad, pad, pad, pad);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String name = data.get(position);
        ((SimpleDraweeView) holder.itemView).setImageURI(Uri.parse("asset:///avatar/" + name));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(v, name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
