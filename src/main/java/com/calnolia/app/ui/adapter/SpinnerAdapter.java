/*
 * Backs a spinner over an int array whose entries are read either as color resource ids or as
 * plain numbers, chosen by the isColor flag.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.app.R;

public class SpinnerAdapter extends BaseAdapter {
    Context context;
    int[] datas;
    boolean isColor;

    public SpinnerAdapter(Context context, int[] datas,boolean isColor) {
        this.context = context;
        this.datas = datas;
        this.isColor = isColor;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int i) {
        return datas[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new item_sp_color row, and both item kinds share it: the color
        // swatch or the text view is shown, and the other is hidden.
        view = LayoutInflater.from(context).inflate(R.layout.item_sp_color, null);
        if (view != null) {
            ImageView iv_color = view.findViewById(R.id.iv_color);
            TextView tv_textSize = view.findViewById(R.id.tv_textSize);
            if (isColor) {
                iv_color.setVisibility(View.VISIBLE);
                tv_textSize.setVisibility(View.GONE);
                // In color mode datas[i] must be a color resource id, which is resolved through
                // the resources before painting.
                iv_color.setBackgroundColor(context.getResources().getColor(datas[i]));
            } else {
                iv_color.setVisibility(View.GONE);
                tv_textSize.setVisibility(View.VISIBLE);
                // In text mode the number is shown as is, so 14 becomes "14".
                tv_textSize.setText(datas[i] + "");
            }
        }
        return view;
    }
}
