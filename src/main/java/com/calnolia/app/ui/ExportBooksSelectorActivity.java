/*
 * Lets the user pick book categories to export from a two-level expandable list and passes the
 * picks on to ExportBooksActivity. initContentView sets up the title bar, then asks the presenter
 * to load categories, which arrive through setData as string maps wrapped in an adapter. The
 * adapter's check callback rebuilds the infos list each time, and the Next button sends that list
 * onward only when it is not empty. setListener reaches exBooksAdapter, so setData must already
 * have run by then.
 */
package com.calnolia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.app.presenter.ExportBooksSelectorPresenter;
import com.calnolia.app.ui.adapter.ExportBooksSeletorAdapter;
import com.calnolia.app.ui.view.IExportBooksSelectorView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.ExportBooksInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.CategoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExportBooksSelectorActivity extends BaseActivity implements IExportBooksSelectorView {

    ExpandableListView exListView;
    ImageView titleLeft;
    TextView titleText;
    TextView titleRight;

    private ExportBooksSelectorPresenter presenter;

    /**
     * Map keys shared by setData, which writes them, and the check listener, which reads the child
     * ones back; check flags are stored as strings and start as no.
     */
    String isGroupCheckedKey = "isGroupCheckd";
    String groupTextKey = "groupText";
    String groupSidKey = "groupSid";
    String isChildCheckedKey = "isChildChecked";
    String childTextKey = "childText";
    String childSidKey = "childSid";
    String childParentidKey = "childParentid";
    String no = "No", yes = "Yes";
    private List<Map<String, String>> groupData;
    private List<List<Map<String, String>>> childData;

    private ExportBooksSeletorAdapter exBooksAdapter;
    private Context context = this;
    /**
     * Checked children as ExportBooksInfo objects; the check listener replaces its contents in
     * full, and the Next button reads it.
     */
    private ArrayList<ExportBooksInfo> infos = null;

    @Override
    protected void handler(Message msg) {

    }

    /**
     * Order matters: setListener registers on exBooksAdapter, which is only assigned in setData,
     * reached through presenter.loadData in initData.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initView();
        initData();
        setListener();
    }

    private void initView() {
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleText.setText("选择导出的书籍");
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setText("下一步");
    }

    private void initData() {
        groupData = new ArrayList<>();
        childData = new ArrayList<>();
        infos = new ArrayList<>();
        presenter = new ExportBooksSelectorPresenter(this);
        presenter.loadData();
    }

    /**
     * Turns each category into a string map with its name, sid and an unchecked flag; child maps
     * also carry parentid so an export entry can name its parent. Both lists are appended to, not
     * cleared, and each child list keeps the position of its source list, so the adapter can pair
     * children with groups by index only.
     */
    @Override
    public void setData(List<CategoryInfo> categoryGroups, List<List<CategoryInfo>> categoryChild) {
        for (CategoryInfo group : categoryGroups) {
            Map<String, String> gmap = new HashMap<>();
            gmap.put(groupTextKey, group.getName());
            gmap.put(groupSidKey, String.valueOf(group.getSid()));
            gmap.put(isGroupCheckedKey, no);
            groupData.add(gmap);
        }
        for (List<CategoryInfo> catInfo : categoryChild) {
            List<Map<String, String>> childList = new ArrayList<>();
            for (CategoryInfo cInfo : catInfo) {
                Map<String, String> cmap = new HashMap<>();
                cmap.put(childTextKey, cInfo.getName());
                cmap.put(childSidKey, String.valueOf(cInfo.getSid()));
                cmap.put(childParentidKey, String.valueOf(cInfo.getParentid()));
                cmap.put(isChildCheckedKey, no);
                childList.add(cmap);
            }
            childData.add(childList);
        }
        exBooksAdapter = new ExportBooksSeletorAdapter(context, exListView, groupData, childData);
        exListView.setAdapter(exBooksAdapter);
    }

    private void setListener() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked infos is empty and only a toast is shown; the
                // isFolderChooser extra goes with every launch.
                if (infos.size() > 0) {
                    Intent intent = new Intent(ExportBooksSelectorActivity.this, ExportBooksActivity.class);
                    intent.putExtra("isFolderChooser", true);
                    intent.putParcelableArrayListExtra("infos", infos);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(ExportBooksSelectorActivity.this, "请选择导出的书籍");
                }
            }
        });

        // Rebuilds infos from the adapter's full checked list rather than adjusting it, so
        // unchecking simply drops an entry; for example two checked children give two
        // ExportBooksInfo items, and an empty list leaves infos empty.
        exBooksAdapter.setOnCheckListener(new ExportBooksSeletorAdapter.OnCheckListener() {
            @Override
            public void setOnCheckListener(List<Map<String, String>> checkList) {
                infos.clear();
                if (checkList.size() > 0) {
                    for (Map<String, String> map : checkList) {
                        ExportBooksInfo eInfo = new ExportBooksInfo();
                        eInfo.setName(map.get(childTextKey));
                        eInfo.setSid(map.get(childSidKey));
                        eInfo.setParentid(map.get(childParentidKey));
                        infos.add(eInfo);
                    }
                }
            }
        });

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_export_books_selector;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {

    }

}
