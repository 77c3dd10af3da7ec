/*
 * Lists books, each row showing the book's text above a TagFlowLayout of the FavoriteCatalogInfo
 * groups mapped to that book's sid. Both setBooks and setCatalogMap must be called before the list
 * is shown, since binding reads them directly. Every bind builds a new TagAdapter, so each tag
 * view is inflated afresh from item_top_text.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.calnolia.app.R;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;

import java.util.List;
import java.util.Map;

/**
 * 文件描述：图集置顶适配器
 */
public class RecyclerViewAdapterDialog extends RecyclerView.Adapter<RecyclerViewAdapterDialog.ViewHolder> {
    /**
     * Holds the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    private View view;
    private Context mContext;
    private List<BookInfo> books;
    private Map<Integer, List<FavoriteCatalogInfo>> catalogMap;

    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }

    public void setCatalogMap(Map<Integer, List<FavoriteCatalogInfo>> catalogMap) {
        this.catalogMap = catalogMap;
    }

    public RecyclerViewAdapterDialog(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerViewAdapterDialog.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the context given to the constructor, not the parent's.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_to_top, parent, false);
        return new RecyclerViewAdapterDialog.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapterDialog.ViewHolder holder, int position) {
        BookInfo book = books.get(position);
        holder.tvBookName.setText(book.getText());
        // The lookup uses getSid(), not the position, so the map must be keyed by book sid.
        List<FavoriteCatalogInfo> catalogList = catalogMap.get(book.getSid());
        holder.flowLayout.setAdapter(new TagAdapter<FavoriteCatalogInfo>(catalogList) {
            @Override
            public View getView(FlowLayout parent, int position, FavoriteCatalogInfo catalogInfo) {
                // Inflating against holder.flowLayout without attaching gives the tag the flow
                // layout's layout params; TagFlowLayout adds the returned view itself.
                TextView tv = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.item_top_text, holder.flowLayout, false);

                tv.setText(catalogInfo.getName());
                return tv;
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBookName;
        TagFlowLayout flowLayout;

        public ViewHolder(View convertView) {
            super(convertView);
            tvBookName = (TextView) convertView.findViewById(R.id.tv_book_name);
            flowLayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);
        }
    }
}
