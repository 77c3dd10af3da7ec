/*
 * Shows string options in a grid view. Each option is inflated from the given layout resource,
 * which must contain an option_name TextView. The option at selectItem gets an accent colour and
 * the others a normal text colour, each with a night and a day variant. Items come from
 * ArrayAdapter's own list, which starts empty and is filled through its add methods.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;

public class DropMenuGridViewAdapter extends ArrayAdapter<String> {

    private Context context;
    private int resource;
    /**
     * -1 matches no position, since positions start at 0, so no option is highlighted until
     * setSelectItemColor is called.
     */
    private int selectItem = -1;


    public DropMenuGridViewAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String str = getItem(position);
        // A new view is inflated for every call, without a parent, and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(resource, null);
        TextView optionName = view.findViewById(R.id.option_name);
        optionName.setText(str);
        if (selectItem == position) {

            if (AppContext.isNightMode) {
                optionName.setTextColor(ContextCompat.getColor(context, R.color.NightAccentColor));
            } else {
                optionName.setTextColor(ContextCompat.getColor(context, R.color.red));
            }
        } else {

            if (AppContext.isNightMode) {
                optionName.setTextColor(ContextCompat.getColor(context, R.color.NightTextColor));
            } else {
                optionName.setTextColor(ContextCompat.getColor(context, R.color.appTextColor));
            }

        }
        return view;

    }


    /**
     * Only stores the index. The new colours appear once the views are redrawn, for example after
     * notifyDataSetChanged.
     */
    public void setSelectItemColor(int selectItem) {
        this.selectItem = selectItem;
    }


}
