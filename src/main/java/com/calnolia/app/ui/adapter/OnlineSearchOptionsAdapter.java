/*
 * Lists option strings in a list view and highlights one selected row. The row's text color is
 * chosen by whether night mode is on or off. setSelectItemColor only stores the selection and the
 * mode, so the caller must refresh the list for the change to show.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnolia.app.R;

public class OnlineSearchOptionsAdapter extends ArrayAdapter<String>{
    private int resource;
    private Context context;
    /**
     * -1 matches no position, so no row is highlighted until one is chosen.
     */
    private int selectItem=-1;
    private boolean isNightMode=false;
    public OnlineSearchOptionsAdapter(Context context, int resource) {
        super(context, resource);
        this.context=context;
        this.resource=resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name=getItem(position);
        // A new view is inflated on every call and convertView is not reused. The layout given as
        // resource must contain option_name.
        View view= LayoutInflater.from(context).inflate(resource,null);
        TextView nameText=(TextView)view.findViewById(R.id.option_name);
        nameText.setText(name);
        // Of the four colors, the selected row gets the title or theme color and the others get
        // the plain text color.
        if(selectItem==position){
            if(isNightMode){
                nameText.setTextColor(ContextCompat.getColor(context, R.color.NightTitleTextColor));
            }else {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.AppThemeBackground));
            }
        }else {
            if(isNightMode){
                nameText.setTextColor(ContextCompat.getColor(context, R.color.NightTextColor));
            }else {
                nameText.setTextColor(ContextCompat.getColor(context, R.color.AppTextColor));
            }
        }
        return view;
    }

    /**
     * Nothing is redrawn here; the new colors appear only on the next getView calls.
     */
    public void setSelectItemColor(int position,boolean flag){
        this.selectItem=position;
        this.isNightMode=flag;
    }
}
