/*
 * Shows the book catalog as a list of chapter names. The chapter at readIndex is drawn bold in
 * 0xFF996B1B and the others plain gray. In charge mode a right-side image marks chapters whose
 * isEncrypt is "yes". A tap sends the view, the current adapter position and the chapter's
 * storage-file JSON to ItemViewClick. The setters only store values, so the caller must notify the
 * adapter to redraw, and a list must be set before the adapter is shown because getItemCount reads
 * it unchecked.
 */
package com.calnolia.ocsread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.inteface.ItemViewClick;

import java.util.List;

public class OcsCatalogAdapter extends RecyclerView.Adapter<OcsCatalogAdapter.ViewHolder> {
    private static final String TAG = "RecycleAdapter";
    private Context mContext;
    private List<BookChapterInfo> ls;
    private ItemViewClick itemViewClick;
    private int readIndex;
    private boolean isCharge =false;



    public OcsCatalogAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * This overload also sets charge mode; the single-argument one keeps the previous isCharge,
     * which starts as false.
     */
    public void setBookCatalog(boolean isCharge,List<BookChapterInfo> ls) {
        this.isCharge = isCharge;
        this.ls = ls;
    }

    public void setBookCatalog(List<BookChapterInfo> ls) {
        this.ls = ls;
    }

    public void setItemViewClick(ItemViewClick itemViewClick){
        this.itemViewClick = itemViewClick;
    }

    /**
     * The index is compared with adapter positions, so it must be the position of the chapter in
     * the list given here.
     */
    public void setReadIndex(int index){
        this.readIndex = index;
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.ocs_catalog_item,null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BookChapterInfo bookChapterInfo = ls.get(position);
        String title = bookChapterInfo.getChapterName();
        holder.catalog_name.setText(title);

        // Typeface and colour are set in both branches so a recycled view does not carry the
        // highlight to another row.
        if(readIndex == position){
            holder.catalog_name.setTypeface(Typeface.DEFAULT_BOLD);
            holder.catalog_name.setTextColor(0xFF996B1B);
        }else{
            holder.catalog_name.setTypeface(Typeface.DEFAULT);
            holder.catalog_name.setTextColor(Color.GRAY);
        }
        if(isCharge){
            String isEncrypt = bookChapterInfo.getIsEncrypt();
            // In charge mode isEncrypt is dereferenced, so it must be non-null for every chapter.
            if(isEncrypt.equals("yes")){
                holder.rightImage.setVisibility(View.VISIBLE);
            }else{
                holder.rightImage.setVisibility(View.GONE);
            }
        }else{
            holder.rightImage.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The JSON comes from the bean captured at bind time, while the position is read
                // from the holder at tap time.
                String json = bookChapterInfo.getStorageFileJson();
                itemViewClick.onClick(v, holder.getAdapterPosition(),json);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ls.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView catalog_name;
        ImageView book_lock;
        ImageView rightImage;
        public ViewHolder(View itemView) {
            super(itemView);
            book_lock = itemView.findViewById(R.id.book_lock);
            catalog_name = itemView.findViewById(R.id.catalog_name);
            rightImage = itemView.findViewById(R.id.right_img);
        }
    }
}
