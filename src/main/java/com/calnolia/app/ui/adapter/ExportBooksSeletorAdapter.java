/*
 * Drives a two-level checkbox list for picking books to export, with each group row and child row
 * backed by a String map in the caller's groupData and childData lists. Check state lives in those
 * maps as "Yes" or "No", so rows read it again on every bind, and clicks write it back before
 * calling notifyDataSetChanged. Checking a group sets all of its children, and toggling a child
 * recomputes its group's box from all of its siblings. Every checked child map is also kept in
 * mapList, which is passed whole to the registered OnCheckListener after each change.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.base.bean.ExportBooksInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可导出书籍列表选择器的数据适配器
 */
public class ExportBooksSeletorAdapter extends BaseExpandableListAdapter {

    /**
     * These map keys are shared with whoever builds groupData and childData, so the maps must use
     * these exact strings.
     */
    String isGroupCheckedKey = "isGroupCheckd";    //组是否被选中的Key
    String groupTextKey = "groupText";    //组的文字的Key
    String groupSidKey = "groupSid";    //组SID的Key

    String isChildCheckedKey = "isChildChecked";    //子组件是否被选中的Key
    String childTextKey = "childText";    //子组件的文字的Key
    String childSidKey = "childSid";    //子组件SID的Key
    String childParentidKey = "childParentid";    //子组件的父级ID的Key

    /**
     * Only the exact "No" value shows a box as unchecked; any other value, including a missing
     * key, shows it as checked.
     */
    String no = "No";    //否，未选中
    String yes = "Yes";    //是，已选中

    private List<ExportBooksInfo> infos = new ArrayList<>();
    /**
     * Holds the child maps that are currently checked, without repeats. contains and remove
     * compare maps by their entries, and this same list object goes to the listener on every
     * change.
     */
    private List<Map<String, String>> mapList = new ArrayList<>();
    /**
     * Holds one map per group row, indexed by group position.
     */
    private List<Map<String, String>> groupData;
    /**
     * childData.get(g) holds the child maps of group g, so this list needs one entry for each
     * groupData entry.
     */
    private List<List<Map<String, String>>> childData;
    private Context context;    //上下文对象
    /**
     * Kept so that a tap on the group text can expand or collapse its own group.
     */
    private ExpandableListView exListView;
    private OnCheckListener onCheckListener;

    public ExportBooksSeletorAdapter(Context context, ExpandableListView exListView,
                                     List<Map<String, String>> groupData, List<List<Map<String, String>>> childData) {
        this.context = context;
        this.exListView = exListView;
        this.groupData = groupData;
        this.childData = childData;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final View rowView;
        if (convertView == null) {
            holder = new ViewHolder();
            // A group row fills only groupText and groupBox of the shared holder class.
            rowView = View.inflate(context, R.layout.export_books_group_item, null);
            holder.groupText = (TextView) rowView.findViewById(R.id.group_text);
            holder.groupBox = (CheckBox) rowView.findViewById(R.id.group_checkbox);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }


        /* 组展开或收起时的图标 */
        if (isExpanded) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_exp_down);
            // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
            // arrow would have zero size and not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.groupText.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_exp_right);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.groupText.setCompoundDrawables(drawable, null, null, null);
        }

        /* 为组文字赋值 */
        holder.groupText.setText(groupData.get(groupPosition).get(groupTextKey));
        /* 选中组或者取消选中组 */
        final String s = groupData.get(groupPosition).get(isGroupCheckedKey);
        // Example: a missing key gives s == null, and no.equals(null) is false, so the box shows
        // as checked.
        if (no.equals(s)) {
            holder.groupBox.setChecked(false);
        } else {
            holder.groupBox.setChecked(true);
        }

        /* 点击事件，展开和关闭组 */
        holder.groupText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the expanded state captured when the row was bound to choose the opposite
                // action.
                if (!isExpanded) {
                    exListView.expandGroup(groupPosition);
                } else {
                    exListView.collapseGroup(groupPosition);
                }
            }
        });
        /* 点击事件，选中或取消组内所有子组件 */
        holder.groupBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // findViewById on a view checks the view's own id first, so this returns the
                // tapped checkbox itself, whose isChecked already holds the new state.
                CheckBox groupBox = (CheckBox) view.findViewById(R.id.group_checkbox);

                if (groupBox.isChecked()) {    //若已选中
                    groupData.get(groupPosition).put(isGroupCheckedKey, yes);    //修改组选取状态标识
                    // Every child follows the group box, and a child already in mapList is not
                    // added a second time.
                    for (Map<String, String> child : childData.get(groupPosition)) {
                        child.put(isChildCheckedKey, yes);    //修改子组件选取状态标识
                        if (!mapList.contains(child)) {
                            mapList.add(child);
                        }
                    }
                    // The listener receives the whole selection list, not only the children that
                    // just changed.
                    if (onCheckListener != null) onCheckListener.setOnCheckListener(mapList);

                } else {    //若取消选中
                    groupData.get(groupPosition).put(isGroupCheckedKey, no);    //修改组选取状态标识
                    for (Map<String, String> child : childData.get(groupPosition)) {
                        child.put(isChildCheckedKey, no);    //修改子组件选取状态标识
                        if (mapList.contains(child)) {
                            mapList.remove(child);
                        }
                    }
                    if (onCheckListener != null) onCheckListener.setOnCheckListener(mapList);
                }
                // Rebinds the visible rows so the child boxes redraw from the maps that were just
                // changed.
                notifyDataSetChanged();
            }
        });
        return rowView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final View rowView;

        if (convertView == null) {
            holder = new ViewHolder();
            rowView = View.inflate(context, R.layout.export_books_child_item, null);
            holder.childText = (TextView) rowView.findViewById(R.id.child_text);
            holder.childBox = (CheckBox) rowView.findViewById(R.id.child_checkbox);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        /* 子组件文字赋值 */
        holder.childText.setText(childData.get(groupPosition).get(childPosition).get(childTextKey));
        /* 设置子组件的选取状态 */
        String s = childData.get(groupPosition).get(childPosition).get(isChildCheckedKey);
        if (no.equals(s)) {
            holder.childBox.setChecked(false);
        } else {
            holder.childBox.setChecked(true);
        }
        /* 为子组件设置点击事件，每个子组件可独立被选取 */
        holder.childBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This is the same lookup as for the group box: it returns the tapped child
                // checkbox, already toggled.
                CheckBox childrenBox = (CheckBox) view.findViewById(R.id.child_checkbox);

                if (childrenBox.isChecked()) {    //若已选中
                    // The map put into mapList is the same object held in childData, so a later
                    // group uncheck finds and removes this entry.
                    childData.get(groupPosition).get(childPosition).put(isChildCheckedKey, yes);    //修改子组件选取状态标识
                    Map<String, String> map = childData.get(groupPosition).get(childPosition);
                    if (!mapList.contains(map)) {
                        mapList.add(map);
                    }
                    if (onCheckListener != null) {
                        onCheckListener.setOnCheckListener(mapList);
                    }
                } else {    //若取消选择
                    childData.get(groupPosition).get(childPosition).put(isChildCheckedKey, no);    //修改子组件选取状态标识
                    Map<String, String> map = childData.get(groupPosition).get(childPosition);
                    if (mapList.contains(map)) {
                        mapList.remove(map);
                    }
                    if (onCheckListener != null) {
                        onCheckListener.setOnCheckListener(mapList);
                    }
                }

                // Recomputes the group box from every child of this group, which ends up "Yes"
                // only if no child holds "No". Example: with three children all "Yes", unchecking
                // one leaves a "No", so the group becomes "No".
                boolean ischeck = true;
                for (int k = 0; k < childData.get(groupPosition).size(); k++) {    //遍历该父级下的所有子组件
                    if (childData.get(groupPosition).get(k).get(isChildCheckedKey).equals(no)) {
                        ischeck = false;
                    }
                }
                if (ischeck) {
                    groupData.get(groupPosition).put(isGroupCheckedKey, yes);    //修改组选取状态标识
                } else {
                    groupData.get(groupPosition).put(isGroupCheckedKey, no);    //修改组选取状态标识
                }
                // Needed so the group row redraws with its recomputed state.
                notifyDataSetChanged();
            }
        });

        return rowView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only one listener is kept: a later call replaces it, and passing null stops the callbacks.
     */
    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    /**
     * Holds the views of either a group row or a child row; each row kind sets only its own pair
     * of fields and leaves the others null.
     */
    private class ViewHolder {
        TextView groupText;
        TextView childText;
        CheckBox childBox;
        CheckBox groupBox;
    }

    /**
     * Called after every check change with mapList, the list of all child maps that are currently
     * checked.
     */
    public interface OnCheckListener {
        void setOnCheckListener(List<Map<String, String>> list);
    }
}
