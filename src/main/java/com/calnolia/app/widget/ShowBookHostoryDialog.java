/*
 * A dialog whose layout is built in code. setData and setClickListenerInterface must be called
 * before it is first shown, because onCreate reads the data once to build the rows. Each BookInfo
 * becomes one text row, and a tap passes the BookInfo at the same position to the listener. The
 * dialog does not dismiss itself on a tap.
 */
package com.calnolia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolia.base.bean.entity.BookInfo;

import java.util.ArrayList;
import java.util.List;

/** Lists the other editions of a standard; tapping one hands it to the listener. */
public class ShowBookHostoryDialog extends Dialog {

    public interface ClickListenerInterface {
        void startAction(BookInfo bookInfo);
    }

    /**
     * Never null: setData replaces null with an empty list.
     */
    private List<BookInfo> data = new ArrayList<>();
    private ClickListenerInterface clickListenerInterface;

    public ShowBookHostoryDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setData(List<BookInfo> data) {
        this.data = data == null ? new ArrayList<BookInfo>() : data;
    }

    public void setClickListenerInterface(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("历史版本");
        // 12dp of padding, converted to pixels with the display density.
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        List<String> rows = new ArrayList<>();
        for (BookInfo info : data) {
            // A null version or update time is left out; otherwise a space or two separate it.
            // Version "B", text "T" and time "X" give "B T  X".
            String version = info.getVersionname() == null ? "" : info.getVersionname() + " ";
            String date = info.getUpdatetime() == null ? "" : "  " + info.getUpdatetime();
            rows.add(version + info.getText() + date);
        }
        // With no rows, a note is shown above the list, which stays empty.
        if (rows.isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setText("暂无历史版本");
            root.addView(empty);
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListenerInterface != null) {
                    // The rows were built in data order, so the position indexes data directly.
                    clickListenerInterface.startAction(data.get(position));
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Replaces any layout the theme provides with this code-built tree.
        setContentView(root);
    }
}
