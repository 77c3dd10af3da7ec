/*
 * Wraps a PopupWindow that holds a ListView of category names for one Activity. initPopWindow must
 * run before showPop to fill the list; it stores the categories and the callback, and list rows
 * map to categories by position. A tap dismisses the popup first and then passes the matching
 * CategoriesBean to the callback. showPop puts the window at the top of the decor view, pushed
 * down by the status bar height plus 48dp.
 */
package com.calnolia.app.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.base.bean.entity.CategoriesBean;

import java.util.ArrayList;
import java.util.List;

/** Category menu that drops down under the screen's title bar; a tap hands the chosen category back. */
public class PopMenu {

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final ListView listView;
    /**
     * Kept in the same order as the adapter's names, so a row position indexes it directly.
     */
    private List<CategoriesBean> categories = new ArrayList<>();
    private ItemClickCallback<CategoriesBean> callback;

    public PopMenu(Activity activity) {
        this.activity = activity;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the callback runs, so a callback that opens another screen
                // finds the menu already gone.
                popupWindow.dismiss();
                if (callback != null) {
                    callback.onClick(view, categories.get(position));
                }
            }
        });
        // Full width, as tall as its rows, and focusable so it takes input while shown.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // The background stays transparent; the ListView supplies the visible white.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void initPopWindow(List<CategoriesBean> categories, ItemClickCallback<CategoriesBean> callback) {
        // A null list becomes empty, which shows an empty menu and never reaches the click path.
        this.categories = categories == null ? new ArrayList<CategoriesBean>() : categories;
        this.callback = callback;
        List<String> names = new ArrayList<>();
        for (CategoriesBean bean : this.categories) {
            names.add(bean.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }

    public void showPop() {
        View decor = activity.getWindow().getDecorView();
        float density = activity.getResources().getDisplayMetrics().density;
        int statusBar = 0;
        // Looks up the platform's status bar height resource by name; if it is not found, the
        // offset uses 0 for the status bar.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBar = activity.getResources().getDimensionPixelSize(resId);
        }
        // At density 3 with a 72px status bar, the menu's top lands at 72 + 144 = 216px.
        popupWindow.showAtLocation(decor, Gravity.TOP, 0, statusBar + (int) (48 * density));
    }
}
