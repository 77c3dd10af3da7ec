/*
 * Shows three checkable rows taken from leveList, with the row at checkedPos checked, and reports
 * taps through CallBack. Row 0 gets only the left selector drawable, row 1 also gets ic_qi on the
 * right, and rows from 2 on get ic_red_qi. setSelectCheckPosition only stores the new position, so
 * the caller must refresh the rows before the change shows.
 */
package com.calnolia.ocsread.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.ocsread.R;

import java.util.List;

public class NoteLeveAdapter extends RecyclerView.Adapter<NoteLeveAdapter.VH> {
    private List<String> leveList;
    private Context mContext;
    private int checkedPos;
    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public NoteLeveAdapter(Context mContext, List<String> leveList, int checkedPos) {
        this.mContext = mContext;
        this.leveList = leveList;
        this.checkedPos = checkedPos;
    }


    @Override
    public void onBindViewHolder(@NonNull NoteLeveAdapter.VH holder, int position) {
        holder.ch.setText(leveList.get(position));

        // Both branches set the state, so a recycled view does not keep another row's check mark.
        if(checkedPos == position){
            holder.ch.setChecked(true);
        }else{
            holder.ch.setChecked(false);
        }
        // The selector drawable is loaded on every bind and sits on the left of every row.
        Drawable ldrawableLeft = mContext.getResources().getDrawable(R.drawable.single_selector);

        if(position == 0){
            holder.ch.setCompoundDrawablesWithIntrinsicBounds(ldrawableLeft,null,null,null);
        }else {
            Drawable ldrawableRight;
            if (position == 1) {
                ldrawableRight = mContext.getResources().getDrawable(R.drawable.ic_qi);
                holder.ch.setCompoundDrawablesWithIntrinsicBounds(ldrawableLeft, null, ldrawableRight, null);
            }else{
                ldrawableRight = mContext.getResources().getDrawable(R.drawable.ic_red_qi);
                holder.ch.setCompoundDrawablesWithIntrinsicBounds(ldrawableLeft, null, ldrawableRight, null);
            }
        }
        // The tap reports the position captured at bind time; the callback is skipped while none
        // is set.
        holder.itemView.setOnClickListener(view -> {
                if (callBack!=null){
                    callBack.selectPosition(position);
                }
        });

    }

    public void setSelectCheckPosition(int p){
        this.checkedPos = p;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.note_leve_item,null,false);

        return new VH(view);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 3 regardless of leveList, so leveList needs at least three entries
        // or onBindViewHolder's get throws.
        return 3;
    }

    class VH extends RecyclerView.ViewHolder {
        private CheckedTextView ch;
        public VH(@NonNull View itemView) {
            super(itemView);
            ch = itemView.findViewById(R.id.note_leve);
        }
    }

    public interface CallBack{
        void selectPosition(int pos);
    }
}
