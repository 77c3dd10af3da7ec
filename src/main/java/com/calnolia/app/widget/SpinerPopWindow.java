/*
 * Wraps a ListView in a focusable popup that also closes on a touch outside it. Callers supply
 * rows through setAdatper and a listener through setOnItemClick. A row tap first dismisses the
 * popup and then forwards the tapped row view and its position.
 */
package com.calnolia.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calnolia.app.interfaces.RecyItemClick;

/** Drop-down list shown under a view; a tap on a row reports its position and closes the list. */
public class SpinerPopWindow extends PopupWindow {

    private final ListView listView;
    private RecyItemClick itemClick;

    public SpinerPopWindow(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes on every row tap; the null check below only skips the report
                // when no listener was set.
                dismiss();
                if (itemClick != null) {
                    itemClick.OnItemClick(view, position);
                }
            }
        });
        setContentView(listView);
        // Both sizes wrap content, so the popup's size follows the measured list rather than the
        // anchor view.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside, or the back key, close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // On older platform versions PopupWindow dismisses on outside touches only when it has a
        // background drawable; a transparent one adds it without covering the white list.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setAdatper(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClick(RecyItemClick itemClick) {
        this.itemClick = itemClick;
    }
}
