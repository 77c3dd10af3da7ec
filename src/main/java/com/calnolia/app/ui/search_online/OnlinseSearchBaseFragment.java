/*
 * Base for online search fragments that hold four filter drop menus: category, area, speciality
 * and content type. Each menu is built with its own grid adapter on the shared drop menu item
 * layout. The grid view the menu returns is kept for subclasses to fill and listen to.
 */
package com.calnolia.app.ui.search_online;

import android.widget.GridView;

import com.calnolia.app.R;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.app.ui.adapter.DropMenuGridViewAdapter;
import com.calnolia.app.widget.DropMenu;

public abstract class OnlinseSearchBaseFragment extends LazyFragment {
    public DropMenuGridViewAdapter categoryAdapte = null;//新建适配器
    public DropMenuGridViewAdapter areaAdapter = null;//新建适配器
    public DropMenuGridViewAdapter specialityAdapter = null;//新建适配器
    public DropMenuGridViewAdapter contentTypeAdapter = null;//新建适配器
    public GridView categoriesGridView;
    public GridView areasGridView;
    public GridView specialitiesGridView;
    public GridView contentTypeGridView;
    public DropMenu categoryDropMenu;
    public DropMenu areaDropMenu;
    public DropMenu specialityDropMenu;
    public DropMenu contentTypeDropMenu;
    /**
     * 设置数据与弹出框
     */
    public void setGridPopWindow() {
        // Needs an attached activity, since every adapter and menu is built from getActivity().
        // Until this runs, all twelve public fields stay null.
        categoryAdapte = new DropMenuGridViewAdapter(getActivity(), R.layout.grid_layout_drop_menu_item);
        categoryDropMenu = new DropMenu(getActivity());
        categoriesGridView = categoryDropMenu.setAdatper(categoryAdapte);

        areaAdapter = new DropMenuGridViewAdapter(getActivity(), R.layout.grid_layout_drop_menu_item);
        areaDropMenu = new DropMenu(getActivity());
        areasGridView = areaDropMenu.setAdatper(areaAdapter);

        specialityAdapter = new DropMenuGridViewAdapter(getActivity(), R.layout.grid_layout_drop_menu_item);
        specialityDropMenu = new DropMenu(getActivity());
        specialitiesGridView = specialityDropMenu.setAdatper(specialityAdapter);

        contentTypeAdapter = new DropMenuGridViewAdapter(getActivity(), R.layout.grid_layout_drop_menu_item);
        contentTypeDropMenu = new DropMenu(getActivity());
        contentTypeGridView = contentTypeDropMenu.setAdatper(contentTypeAdapter);
    }
    /**
     * Empty hook that subclasses may override to set up selection handling.
     */
    public void initSelector() {

    }
}
