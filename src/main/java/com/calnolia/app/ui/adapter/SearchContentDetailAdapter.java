/*
 * Lists chapter names in a RecyclerView from a list of mixed entries, taking the text from a
 * CatalogBean or the chapter name from an OCSContentBean. setDatas must be called before the list
 * is shown, because item count and binding read that list directly. A tap on a row reports the
 * view and its current adapter position to the listener given through setOnClick.
 */
package com.calnolia.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.calnolia.app.R;
import com.calnolia.app.interfaces.NoteMarkViewOnclick;
import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.bean.entity.CatalogBean;

import java.util.List;

public class SearchContentDetailAdapter extends RecyclerView.Adapter<SearchContentDetailAdapter.ViewHolder> {
    List<?> datas;
    private NoteMarkViewOnclick onClick;

    public void setOnClick(NoteMarkViewOnclick onClick) {
        this.onClick = onClick;
    }

    public void setDatas(List<?> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_detail_list_item, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Object o = datas.get(position);
        // Any other type of entry shows an empty name rather than failing.
        String chapterName = "";
        if (o instanceof CatalogBean)
            chapterName = ((CatalogBean) o).getText();
        else if (o instanceof OCSContentBean)
            chapterName = ((OCSContentBean) o).getChapterName();
        holder.catalog_name.setText(chapterName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the reported index follows inserts or
                // moves made after this bind.
                onClick.onClick(v, holder.getAdapterPosition());
            }
        });

    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView catalog_name;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
