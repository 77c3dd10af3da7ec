/*
 * Builds the bookshelf filter dialog and keeps its selection in memory until OK is pressed.
 * showScreenCondition creates and sizes the window, binds its views, and loads categories, areas
 * and regions from the greenDAO database into index-aligned lists. It then calls
 * initScreenCondition, which restores the last saved choice from MMKV and wires the list clicks.
 * Clicks only change the int selection fields, where -1 means no filter. The OK listener writes
 * those fields to MMKV, builds a label, and sends both to the caller's Handler. Add, rename and
 * delete actions edit custom categories in the database and post MData events on EventBus.
 */
package com.calnolia.app.utils;

import com.calnolia.base.utils.ToastUtil;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.DataBaseManager;
import com.calnolia.app.interfaces.ExpandabViewClick;
import com.calnolia.app.ui.adapter.bookshelfadapter.BookChildTypeAdapter;
import com.calnolia.app.ui.adapter.bookshelfadapter.BookMainTypeAdapter;
import com.calnolia.app.ui.adapter.bookshelfadapter.CityAdapter;
import com.calnolia.app.ui.adapter.bookshelfadapter.ProvinceAdapter;
import com.calnolia.app.ui.adapter.bookshelfadapter.RegionAdapter;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.gen.AreaInfoDao;
import com.calnolia.base.bean.gen.BookShelfInfoDao;
import com.calnolia.base.bean.gen.CategoryInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;

/**
 * One instance drives one dialog at a time; the view and adapter fields are reassigned each time
 * showScreenCondition runs, and the click handlers read the shared selection fields below.
 */
public class DialogUtils {
    /**
     * Created in showScreenCondition and dismissed by the OK listener once the message has been
     * sent.
     */
    public Dialog mDialog;
    /**
     * Receives the MSG_SCREEN_BOOK message built by clickOk; this class never reads from it.
     */
    private Handler uiHandler;
    private Window window;

    TextView tvChooseType;
    ListView lvMainTypeList,lvChildTypeList;
    private BookMainTypeAdapter mainTypeAdapter;
    private BookChildTypeAdapter childTypeAdapter;
    TextView tvChooseArea;
    LinearLayout llAreaText;
    ListView lvProvinceList,lvCityList;
    LinearLayout llAreaList;
    View areaView;
    Button btnOk;
    ImageView addGroup;
    private RegionAdapter regionAdapter;

    /**
     * mainTypeId and childTypeId hold category sid values, not list positions; -1 is stored when
     * the all-categories row is chosen.
     */
    private int mainTypeId = -1;//分类ID
    private int childTypeId = -1;//子分类ID
    /**
     * provinceId is used only when the category's areatype is 2; showAreaList and the click
     * handlers reset it to -1 for every other area mode.
     */
    private int provinceId = -1;//省
    /**
     * Province sid for areatype 3, which pairs it with cityId; areatype 2 uses provinceId instead,
     * so only one of the two is ever above -1 after a click.
     */
    private int areaProvinceId = -1;
    private int cityId = -1;//市
    /**
     * Region sid for areatype 1; the region list reuses lvProvinceList.
     */
    private int regionId = -1;
    /**
     * Copied from the chosen main category's areatype and passed as arg1 of the OK message; it is
     * -1 for the all-categories row.
     */
    private int areaType = -1;

    /**
     * Row 0 is always the all-categories placeholder with sid -1, added first by getCategoryData.
     */
    private List<CategoryInfo> mainCategoryData = new ArrayList<>();
    /**
     * Scratch list rebuilt once per group inside getCategoryData; each finished list is handed
     * over to childCategoryData.
     */
    private List<CategoryInfo> childCategoryList;
    /**
     * childCategoryData.get(i) holds the children of mainCategoryData.get(i); getCategoryData,
     * deleteGroup and addCustomCategory all change both lists together to keep that pairing.
     */
    private List<List<CategoryInfo>> childCategoryData = new ArrayList<>();
    /**
     * Row 0 is the all-areas placeholder with sid -1, followed by the provinces loaded in
     * getAreaData.
     */
    private List<AreaInfo> provinceData = new ArrayList<>();
    private List<AreaInfo> cityList;
    /**
     * cityData.get(i) holds the areas whose pid equals provinceData.get(i)'s sid, so the two lists
     * share indices.
     */
    private List<List<AreaInfo>> cityData = new ArrayList<>();

    /**
     * Row 0 is an all-areas placeholder with sid -1; the region click handler treats position 0 as
     * no region.
     */
    private List<RegionInfo> regionData = new ArrayList<>();

    private Context mContext;

    /**
     * Index of the checked row in mainCategoryData; the child click handler uses it to find the
     * list the tapped child belongs to.
     */
    private int mianTypePosition = 0;
    /**
     * Index of the checked province for areatype 3; the city click handler reads
     * cityData.get(provincePosition).
     */
    private int provincePosition = 0;
    /**
     * Value of Message.what for the filter result sent in clickOk.
     */
    private final int MSG_SCREEN_BOOK = 8;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;

    /**
     * Only stores the context and handler; no views or data exist until showScreenCondition is
     * called.
     */
    public DialogUtils(Context mContext, Handler uiHandler){
        this.mContext = mContext;
        this.uiHandler = uiHandler;
    }

    //我的书架筛选
    public void showScreenCondition() {
        // The dialog is built and shown before its window is sized and filled; each later step in
        // this method depends on the one before it.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.show();

        window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: on a 1080x1920 screen the dialog gets width 1080/1.2 = 900 and height 1920/1.5
        // = 1280 pixels.
        int dialogWidth = ToolsUtil.getScreenWidth();
        int dialogheight = ToolsUtil.getScreenHeight();
        params.width = (int)(dialogWidth/1.2);
        params.height = (int)(dialogheight/1.5);
        window.setAttributes(params);
        // A ColorDrawable with color 0 is fully transparent, so only the layout's own background
        // is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(R.layout.dialog_screen_condition);
        // Views must be bound after setContentView, because the window has none before that.
        screenConditionFindViewById(window);
        // The three lists must be filled before initScreenCondition, which indexes
        // mainCategoryData and childCategoryData and may call showAreaList, which reads
        // regionData, provinceData and cityData.
        getCategoryData();
        getAreaData();
        getRegionData();
        initScreenCondition();
    }

    /**
     * Restores the saved main and child category, fills the category lists, and attaches the click
     * handlers; the saved area choice is restored by the showAreaList call made for the matched
     * category.
     */
    private void initScreenCondition() {
        // MMKVUtils.get returns an Object that is cast to int; -1 is the default for a key that
        // was never saved.
        mainTypeId = (int) MMKVUtils.get("mainTypeId", -1);
        areaType = (int) MMKVUtils.get("areaType", -1);
        mainTypeAdapter = new BookMainTypeAdapter(mContext);
        childTypeAdapter = new BookChildTypeAdapter(mContext);
        mainTypeAdapter.setDataList(mainCategoryData);

        // The adapter passes the row position of the tapped delete or edit control; both actions
        // use it as an index into mainCategoryData.
        mainTypeAdapter.deleteOnClick(new ExpandabViewClick() {
            @Override
            public void onClick(View view, int position) {
                deleteGroup(position);
            }
        });

        mainTypeAdapter.editOnClick(new ExpandabViewClick(){
            @Override
            public void onClick(View view, int position) {
                editGroup(position);
            }
        });

        // Saved ids are category sids, so the saved row is found by scanning for a matching sid
        // rather than by position.
        if(mainTypeId > 0){
            for(int i = 0;i<mainCategoryData.size();i++){
                if(mainCategoryData.get(i).getSid() == mainTypeId){
                    mainTypeAdapter.setCheckPosition(i);
                    mianTypePosition = i;
                    lvMainTypeList.setSelection(i);
                    mainTypeAdapter.notifyDataSetChanged();
                    // Shows the children of the matched group, using the shared index between the
                    // two category lists.
                    childTypeAdapter.setDataList(childCategoryData.get(i));
                    childTypeId = (int) MMKVUtils.get("childTypeId", -1);
                    if(childTypeId > 0){
                        for(int j = 0;j<childCategoryData.get(mianTypePosition).size();j++){
                            if(childCategoryData.get(mianTypePosition).get(j).getSid() == childTypeId){
                                childTypeAdapter.setCheckPosition(j);
                                // The label has the form "group,child", for example "Law,Civil"
                                // when the saved child is named Civil.
                                tvChooseType.setText(mainCategoryData.get(i).getName() + "," + childCategoryData.get(mianTypePosition).get(j).getName());
                                final int finalJ = j;
                                // The child list gets its adapter only near the end of this
                                // method, so the scroll is posted and runs after this method
                                // returns.
                                lvChildTypeList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        lvChildTypeList.setSelection(finalJ);
                                    }
                                });
                            }
                        }
                    }else {
                        // With no saved child, row 0 is checked; for most groups that row is the
                        // synthetic all-majors entry that getCategoryData puts first.
                        childTypeAdapter.setCheckPosition(0);
                        // Position 0 is the all-categories placeholder, so its label is just its
                        // name and no child is appended.
                        if(mianTypePosition > 0) {
                            if(childCategoryData.get(mianTypePosition).size() > 0){
                                tvChooseType.setText(mainCategoryData.get(mianTypePosition).getName() + "," + childCategoryData.get(mianTypePosition).get(0).getName());
                            } else {
                                // Line breaks in a category name are turned into spaces so the
                                // label stays on one line.
                                tvChooseType.setText(mainCategoryData.get(mianTypePosition).getName().replaceAll("\n", " "));
                            }
                        }
                        else{
                            tvChooseType.setText(mainCategoryData.get(mianTypePosition).getName().replaceAll("\n", " "));
                        }
                    }

                    // Sets up the area panel for the restored category, which in turn restores the
                    // saved region, province or city.
                    showAreaList(mainCategoryData.get(i).getAreatype());
                }
            }
        }else{
            // No saved category: the placeholder row is checked and its child list, from the query
            // with parentid -1, is shown.
            mainTypeAdapter.setCheckPosition(0);
            mianTypePosition = 0;
            if (childCategoryData.size() > 0 && childCategoryData.get(0) != null){
                childTypeAdapter.setDataList(childCategoryData.get(0));
            } else {
                childTypeAdapter.setDataList(new ArrayList<CategoryInfo>());
            }
            childTypeId = (int) MMKVUtils.get("childTypeId", -1);
            if(childTypeId > 0){
                for(int i = 0;i<childCategoryData.get(mianTypePosition).size();i++){
                    if(childCategoryData.get(mianTypePosition).get(i).getSid() == childTypeId){
                        childTypeAdapter.setCheckPosition(i);
                        tvChooseType.setText(mainCategoryData.get(mianTypePosition).getName() + "," + childCategoryData.get(mianTypePosition).get(i).getName());
                    }
                }
            }else {
                childTypeAdapter.setCheckPosition(0);
                if(mianTypePosition > 0) {
                    if(childCategoryData.get(mianTypePosition).size() > 0){
                        tvChooseType.setText(mainCategoryData.get(mianTypePosition).getName() + "," + childCategoryData.get(mianTypePosition).get(0).getName());
                    } else {
                        tvChooseType.setText(mainCategoryData.get(mianTypePosition).getName().replaceAll("\n", " "));
                    }
                }
                else{
                    tvChooseType.setText(mainCategoryData.get(mianTypePosition).getName().replaceAll("\n", " "));
                }
            }
        }
        // Adapters are attached only after their check positions and data are set, so the first
        // draw already shows the restored selection.
        lvMainTypeList.setAdapter(mainTypeAdapter);
        lvChildTypeList.setAdapter(childTypeAdapter);

        // Posted for the same reason as the child list scroll: the selection is applied after the
        // list has its adapter.
        lvMainTypeList.post(new Runnable() {

            @Override
            public void run() {
                lvMainTypeList.setSelection(mianTypePosition);
            }
        });
        // A group tap resets the child choice to the first child and rebuilds the area panel for
        // that group's areatype.
        lvMainTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int i, long l) {
                mainTypeAdapter.setCheckPosition(i);
                mainTypeAdapter.notifyDataSetChanged();
                lvMainTypeList.smoothScrollToPosition(i);
                // A null entry falls back to an empty list so the child adapter never holds null.
                if(childCategoryData.get(i) != null){
                    childTypeAdapter.setDataList(childCategoryData.get(i));
                } else {
                    childTypeAdapter.setDataList(new ArrayList<CategoryInfo>());
                }

                childTypeAdapter.setCheckPosition(0);
                childTypeAdapter.notifyDataSetChanged();
                // Same label rule as on restore: placeholder name alone, otherwise "group,first
                // child" when the group has children.
                if(i > 0){
                    if(childCategoryData.get(i).size() > 0){
                        tvChooseType.setText(mainCategoryData.get(i).getName() + "," + childCategoryData.get(i).get(0).getName());
                    }else {
                        tvChooseType.setText(mainCategoryData.get(i).getName().replaceAll("\n", " "));
                    }
                }
                else{
                    tvChooseType.setText(mainCategoryData.get(i).getName().replaceAll("\n", " "));
                }
                mianTypePosition = i;
                // For the placeholder row this stores -1, its sid, which clickOk reads as all
                // books.
                mainTypeId = mainCategoryData.get(i).getSid();
                if(i > 0){
                    areaType = mainCategoryData.get(i).getAreatype();
                    if(childCategoryData.get(i).size() > 0){
                        // When getCategoryData added the all-majors entry, that entry carries the
                        // group's own sid. Example: group sid 12 gives childTypeId 12, which
                        // clickOk recognises as "all majors".
                        childTypeId = childCategoryData.get(i).get(0).getSid();
                    }else {
                        childTypeId = -1;
                    }

                }else{
                    // The placeholder row clears both the child choice and the area type, so
                    // saving it applies no filter.
                    childTypeId = -1;
                    areaType = -1;
                }
                showAreaList(mainCategoryData.get(i).getAreatype());
            }
        });
        // Looks up the tapped child through mianTypePosition, which the group handler sets on
        // every group tap.
        lvChildTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                childTypeAdapter.setCheckPosition(i);
                childTypeAdapter.notifyDataSetChanged();
                childTypeId = childCategoryData.get(mianTypePosition).get(i).getSid();
                tvChooseType.setText(mainCategoryData.get(mianTypePosition).getName() + "," + childCategoryData.get(mianTypePosition).get(i).getName());

            }
        });
        // The choice is only persisted and reported when OK is pressed; closing the dialog any
        // other way leaves MMKV unchanged.
        btnOk.setOnClickListener(clickOk);
        addGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCustomCategory();
            }
        });
    }

    /**
     * Prompts with the current name, then saves a trimmed new name to both the in-memory row and
     * the database row for the same sid.
     */
    private void editGroup(final int position) {
        final View contentview = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_category,null);
        final EditText etCategory =
                (EditText) contentview.findViewById(R.id.et_category_name);
        etCategory.setText(mainCategoryData.get(position).getName());
        // Puts the cursor after the prefilled name.
        etCategory.setSelection(etCategory.getText().length());
        new MaterialDialog.Builder(mContext).title("请输入分类名").customView(contentview, true).positiveText(R.string.ok).negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // A blank or whitespace-only name is refused with a toast.
                        if (etCategory.getText().toString().trim().isEmpty()) {
                            ToastUtil.showShort(mContext, "分类名字不能为空");
                            return;
                        }
                        try {
                            final CategoryInfo old = mainCategoryData.get(position);
                            // unique() returns null when no category has this name and the row
                            // when exactly one has it; any exception it throws lands in the catch
                            // below.
                            CategoryInfo cate = AppContext.getInstance().getDaoSession().queryBuilder(CategoryInfo.class)
                                    .where(CategoryInfoDao.Properties.Name.eq(etCategory.getText().toString().trim())).build().unique();
                            // The same name on the same sid is allowed, so saving an unchanged
                            // name passes this check.
                            if(cate != null && cate.getSid() != old.getSid()){
                                ToastUtil.showShort(mContext, "该分类已被其他专业占用，请重新输入分类名称");
                                return;
                            }
                            old.setName(etCategory.getText().toString().trim());
                            // the name is bound as an argument so quotes in user input stay literal
                            AppContext.getInstance().getDaoSession().getDatabase().execSQL("update CATEGORY_INFO set name=? where sid= '" + old.getSid() + "'",
                                    new Object[]{etCategory.getText().toString().trim()});
                            mainTypeAdapter.notifyDataSetChanged();
                            int mainId = (int) MMKVUtils.get("mainTypeId", -1);
                            int oriId = mainCategoryData.get(position).getSid();
                            // The label is replaced only when the renamed category is the saved or
                            // the current selection; it then shows just the group name.
                            if( oriId == mainId || oriId == mainTypeId) {
                                tvChooseType.setText(mainCategoryData.get(position).getName());
                            }
                            // Type 107 events carry the renamed CategoryInfo as data for EventBus
                            // subscribers.
                            MData data = new MData() ;
                            data.type = 107;
                            data.data = old;
                            EventBus.getDefault().post(data);
                            dialog.dismiss();
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows the area panel that matches a category's areatype and resets the area ids that mode
     * does not use, so at most one kind of area id is saved. Values 0, 6 and 7 hide the panel; any
     * other value not handled here changes nothing.
     */
    private void showAreaList(int areatype){
        switch (areatype){
            case 0:
                llAreaText.setVisibility(View.GONE);
                areaView.setVisibility(View.GONE);
                llAreaList.setVisibility(View.GONE);
                provinceId = -1;
                cityId = -1;
                regionId = -1;
                areaProvinceId = -1;
                break;
            // Regions are listed in lvProvinceList with the city column hidden; a new adapter is
            // made on each call.
            case 1:
                areaView.setVisibility(View.VISIBLE);
                llAreaText.setVisibility(View.VISIBLE);
                llAreaList.setVisibility(View.VISIBLE);
                lvCityList.setVisibility(View.GONE);
                regionAdapter = new RegionAdapter(mContext);
                // Restores the saved region sid and clears the province and city ids, which this
                // mode does not use.
                regionId = (int)MMKVUtils.get("regionId", -1);
                provinceId = -1;
                cityId = -1;
                areaProvinceId = -1;
                // The saved sid is matched by scanning regionData, because the list may have
                // changed since it was saved.
                if(regionId > 0){
                    for(int i = 0;i<regionData.size();i++) {
                        if (regionData.get(i).getSid() == regionId) {
                            regionAdapter.setCheckPosition(i);
                            tvChooseArea.setText(regionData.get(i).getName());
                            final int finalI = i;
                            lvProvinceList.post(new Runnable() {
                                @Override
                                public void run() {
                                    lvProvinceList.
                                        setSelection(finalI);
                                }
                            });
                        }
                    }
                } else {
                    regionAdapter.setCheckPosition(0);
                    // Row 0 always exists, because getRegionData adds the all-areas placeholder
                    // before loading any rows.
                    tvChooseArea.setText(regionData.get(0).getName());
                }
                regionAdapter.setDataList(regionData);
                lvProvinceList.setAdapter(regionAdapter);
                lvProvinceList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        lvProvinceList.smoothScrollToPosition(position);
                        regionAdapter.setCheckPosition(position);
                        regionAdapter.notifyDataSetChanged();
                        tvChooseArea.setText(regionData.get(position).getName());
                        // Position 0 is the placeholder, which maps to -1 and so to no region
                        // filter.
                        if(position > 0)
                            regionId = regionData.get(position).getSid();
                        else
                            regionId = -1;
                        provinceId = -1;
                        cityId = -1;
                        areaProvinceId = -1;
                    }
                });
                break;
            // Provinces only: the city column stays hidden and only provinceId is restored.
            case 2:
                areaView.setVisibility(View.VISIBLE);
                llAreaText.setVisibility(View.VISIBLE);
                llAreaList.setVisibility(View.VISIBLE);
                lvCityList.setVisibility(View.GONE);
                provinceAdapter = new ProvinceAdapter(mContext);
                provinceId = (int)MMKVUtils.get("provinceId", -1);
                cityId = -1;
                regionId = -1;
                areaProvinceId = -1;
                // Example: saved provinceId 7 checks and scrolls to whichever row of provinceData
                // has sid 7, and the label becomes that province's name.
                if(provinceId > 0){
                    for(int i = 0;i<provinceData.size();i++) {
                        if (provinceData.get(i).getSid() == provinceId) {
                            provinceAdapter.setCheckPosition(i);
                            final int finalI = i;
                            lvProvinceList.post(new Runnable() {
                                @Override
                                public void run() {
                                    lvProvinceList.
                                            setSelection(finalI);
                                }
                            });
                            tvChooseArea.setText(provinceData.get(i).getName());
                        }
                    }
                } else {
                    provinceAdapter.setCheckPosition(0);
                    lvProvinceList.smoothScrollToPosition(0);
                    tvChooseArea.setText(provinceData.get(0).getName());
                }
                provinceAdapter.setDataList(provinceData);
                lvProvinceList.setAdapter(provinceAdapter);
                lvProvinceList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        lvProvinceList.smoothScrollToPosition(position);
                        provinceAdapter.setCheckPosition(position);
                        provinceAdapter.notifyDataSetChanged();
                        tvChooseArea.setText(provinceData.get(position).getName());
                        // No position check is needed here, because the placeholder at row 0
                        // already has sid -1.
                        provinceId = provinceData.get(position).getSid();
                        cityId = -1;
                        regionId = -1;
                        areaProvinceId = -1;
                    }
                });
                break;
            // Province and city: both columns are shown, and the choice is stored in
            // areaProvinceId and cityId rather than provinceId.
            case 3:
                areaView.setVisibility(View.VISIBLE);
                llAreaText.setVisibility(View.VISIBLE);
                llAreaList.setVisibility(View.VISIBLE);
                lvCityList.setVisibility(View.VISIBLE);
                provinceAdapter = new ProvinceAdapter(mContext);
                cityAdapter = new CityAdapter(mContext);
                areaProvinceId = (int)MMKVUtils.get("areaProvinceId", -1);
                regionId = -1;
                provinceId = -1;
                if(areaProvinceId > 0){
                    for(int i = 0;i<provinceData.size();i++){
                        if(provinceData.get(i).getSid() == areaProvinceId){
                            provinceAdapter.setCheckPosition(i);
                            lvProvinceList.smoothScrollToPosition(i);
                            lvProvinceList.setSelection(i);
                            // provincePosition must be set before the city lookups below, which
                            // index cityData with it.
                            provincePosition = i;
                            String cityName = "";
                            cityId = (int)MMKVUtils.get("cityId", -1);
                            if (cityId > 0){
                                // Scans the saved province's cities for the saved city sid and
                                // shows "province,city" as the label.
                                for (int j = 0; j < cityData.get(provincePosition).size();j++){
                                    if(cityData.get(provincePosition).get(j).getSid() == cityId){
                                        cityAdapter.setCheckPosition(j);
                                        cityName = cityData.get(provincePosition).get(j).getName();
                                        tvChooseArea.setText(provinceData.get(i).getName() + "," + cityName);
                                        final int finalJ = j;
                                        lvCityList.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                lvCityList.setSelection(finalJ);
                                            }
                                        });
                                    }
                                }
                            }else {
                                // No saved city: the first city of the saved province is checked
                                // and named in the label.
                                cityAdapter.setCheckPosition(0);
                                lvCityList.smoothScrollToPosition(0);
                                cityName = cityData.get(provincePosition).get(0).getName();
                                tvChooseArea.setText(provinceData.get(i).getName() + "," + cityName);
                            }
                            // The city adapter gets the cities of the matched province, at the
                            // same index i as provinceData.
                            cityAdapter.setDataList(cityData.get(i));
                        }
                    }
                }else {
                    // With no saved province, row 0 is checked in the province list and its
                    // cities are read.
                    provinceAdapter.setCheckPosition(0);
                    provincePosition = 0;
                    lvProvinceList.smoothScrollToPosition(0);
                    cityId = (int)MMKVUtils.get("cityId", -1);
                    if (cityId > 0){
                        for (int j = 0; j < cityData.get(provincePosition).size();j++) {
                            if (cityData.get(provincePosition).get(j).getSid() == cityId) {
                                cityAdapter.setCheckPosition(j);
                                lvCityList.smoothScrollToPosition(j);
                                tvChooseArea.setText(provinceData.get(0).getName() + "," + cityData.get(provincePosition).get(j).getName());
                            }
                        }
                    }else {
                        cityAdapter.setCheckPosition(0);
                        // provincePosition was just set to 0, so this always takes the else branch
                        // and shows only the placeholder's name.
                        if(provincePosition > 0){
                            tvChooseArea.setText(provinceData.get(provincePosition).getName() + "," + cityData.get(provincePosition).get(0).getName());
                        } else {
                            tvChooseArea.setText(provinceData.get(provincePosition).getName());
                        }
                    }
                    // cityData.get(0) holds the areas with pid -1, which getAreaData loaded for
                    // the placeholder.
                    cityAdapter.setDataList(cityData.get(0));
                }
                provinceAdapter.setDataList(provinceData);
                lvProvinceList.setAdapter(provinceAdapter);
                lvCityList.setAdapter(cityAdapter);
                // Posted so the province list scrolls after its adapter set just above has been
                // applied.
                lvProvinceList.post(new Runnable() {
                    @Override
                    public void run() {
                        lvProvinceList.setSelection(provincePosition);
                    }
                });
                // A province tap swaps the city list to that province's cities, checks the first
                // one, and stores its sid as cityId.
                lvProvinceList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        lvProvinceList.smoothScrollToPosition(position);
                        lvCityList.smoothScrollToPosition(0);
                        provinceAdapter.setCheckPosition(position);
                        provinceAdapter.notifyDataSetChanged();
                        cityAdapter.setCheckPosition(0);
                        lvCityList.smoothScrollToPosition(0);
                        cityAdapter.setDataList(cityData.get(position));
                        cityAdapter.notifyDataSetChanged();
                        provincePosition = position;
                        // Row 0 is the placeholder: its label has no city, and cityId becomes -1
                        // below.
                        if(position > 0)
                        {
                            tvChooseArea.setText(provinceData.get(position).getName()+","+cityData.get(position).get(0).getName());
                        } else {
                            tvChooseArea.setText(provinceData.get(position).getName());
                        }
                        // For row 0 this stores the placeholder's sid, -1.
                        areaProvinceId = provinceData.get(position).getSid();
                        if(position > 0){
                            cityId = cityData.get(position).get(0).getSid();
                        } else {
                            cityId = -1;
                        }
                        regionId = -1;
                        provinceId = -1;
                    }
                });
                // A city tap reads from the province chosen last, through provincePosition.
                lvCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        cityAdapter.setCheckPosition(position);
                        cityAdapter.notifyDataSetChanged();
                        tvChooseArea.setText(provinceData.get(provincePosition).getName()+","+cityData.get(provincePosition).get(position).getName());
                        cityId = cityData.get(provincePosition).get(position).getSid();
                        regionId = -1;
                        provinceId = -1;
                    }
                });
                break;
            // Like case 0: the panel is hidden and every area id is cleared.
            case 6:
            case 7:
                llAreaText.setVisibility(View.GONE);
                areaView.setVisibility(View.GONE);
                llAreaList.setVisibility(View.GONE);
                provinceId = -1;
                cityId = -1;
                regionId = -1;
                areaProvinceId = -1;
                break;
        }
    }

    /**
     * Binds every view the dialog uses; it must run after setContentView and before
     * initScreenCondition, which uses these fields.
     */
    private void screenConditionFindViewById(Window window) {
        tvChooseType = (TextView) window.findViewById(R.id.choose_type);
        lvMainTypeList = (ListView) window.findViewById(R.id.mainTypeList);
        lvChildTypeList = (ListView) window.findViewById(R.id.childTypeList);
        tvChooseArea = (TextView) window.findViewById(R.id.choose_area);
        llAreaText = (LinearLayout) window.findViewById(R.id.ll_area_text);
        lvProvinceList = (ListView) window.findViewById(R.id.provinceList);
        lvCityList = (ListView) window.findViewById(R.id.cityList);
        llAreaList = (LinearLayout) window.findViewById(R.id.ll_area_list);
        areaView = window.findViewById(R.id.area_view);
        btnOk = (Button) window.findViewById(R.id.ok);
        addGroup = (ImageView) window.findViewById(R.id.add_group);
    }

    /**
     * Saves the selection, then builds the label by reading the values back from MMKV. The label,
     * the area type and MSG_SCREEN_BOOK are sent to the handler before the dialog closes.
     */
    View.OnClickListener clickOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveSharedPreferences();
            // Default label, kept when the category id is -1, when the built name is empty, or
            // when any exception is thrown.
            String filterBooks = "全部书籍";
            try {
                int mId = (int) MMKVUtils.get("mainTypeId", -1);
                String name;
                // The ids 1 and -1 get fixed labels without a database lookup.
                if(mId == 1){
                    name = "有奖上传";
                }else if(mId == -1){
                    name = "全部书籍";
                }else {
                    CategoryInfo cate = DaoUtils.getCategoryInfo(String.valueOf(mId));
                    if(cate != null) {
                        name = cate.getName();
                    } else {
                        name = "";
                    }
                    // The child id equals the group's own sid when the all-majors row was chosen,
                    // since getCategoryData gives that row the group's sid.
                    int cid = (int) MMKVUtils.get("childTypeId", -1);
                    if(cate.getSid() == cid)
                    {
                        name += "(全部专业)";
                    }
                    else{
                        // Otherwise the child's name is added in brackets. Example: group "Law"
                        // with child "Civil" gives "Law(Civil)".
                        CategoryInfo child_cate = DaoUtils.getCategoryInfo(String.valueOf(cid));
                        if (child_cate != null && child_cate.getSid() != cate.getSid())
                        {
                            name += "("+ child_cate.getName() + ")";
                        }
                    }
                    // The saved region id is compared with the group sid before the region lookup;
                    // when the lookup returns a region, its name is added in brackets.
                    int cr = (int) MMKVUtils.get("regionId", -1);
                    if(cate.getSid() == cr)
                    {
                        name += "(全部专业)";
                    }
                    else {
                        RegionInfo city = DaoUtils.getRegionInfo(String.valueOf(cr));
                        if (city != null)
                            name += "(" + city.getName() + ")";
                    }
                    // Each area part (province, area province, city) is added in brackets only
                    // when its lookup returns a row, so unused ids of -1 add nothing when no row
                    // matches them.
                    AreaInfo province = DaoUtils.getAreaInfo(String.valueOf((int) MMKVUtils.get("provinceId",-1)));
                    if (province != null)
                        name += "(" + province.getName() + ")";
                    province = DaoUtils.getAreaInfo(String.valueOf((int) MMKVUtils.get("areaProvinceId",-1)));
                    if (province != null)
                        name += "(" + province.getName() + ")";
                    AreaInfo city = DaoUtils.getAreaInfo(String.valueOf((int) MMKVUtils.get("cityId",-1)));
                    if (city != null)
                        name += "(" + city.getName() + ")";
                }
                if(!name.isEmpty()){
                    filterBooks = name;
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            // what is MSG_SCREEN_BOOK (8), obj is the label string, and arg1 is the area type,
            // which is -1 for all categories.
            Message msg = new Message();
            msg.what = MSG_SCREEN_BOOK;
            msg.obj = filterBooks;
            msg.arg1 = areaType;
            uiHandler.sendMessage(msg);
            mDialog.dismiss();
        }
    };

    /**
     * Writes all seven selection fields under the same keys that initScreenCondition and
     * showAreaList read back.
     */
    private void saveSharedPreferences() {
        MMKVUtils.put("areaType",areaType);
        MMKVUtils.put("mainTypeId",mainTypeId);
        MMKVUtils.put("childTypeId",childTypeId);
        MMKVUtils.put("regionId",regionId);
        MMKVUtils.put("provinceId",provinceId);
        MMKVUtils.put("areaProvinceId",areaProvinceId);
        MMKVUtils.put("cityId",cityId);
    }

    //获取行政区域
    private void getRegionData() {
        try {
            RegionInfo regionInfo = new RegionInfo();
            regionInfo.setSid(-1);
            regionInfo.setName("所有地区");
            regionData.add(regionInfo);
            List<RegionInfo> data =
                    AppContext.getInstance().getDaoSession().loadAll(RegionInfo.class);
            regionData.addAll(data);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills mainCategoryData with the placeholder, the parent groups of categories used by shelf
     * books, and every category with sid 200000000 or more. It then fills one child list per
     * group, in the same order.
     */
    private void getCategoryData() {
        Cursor qCursor = null;
        Cursor cursor = null;
        Cursor childCursor = null;
        try {
            CategoryInfo categoryInfo = new CategoryInfo();
            categoryInfo.setName("所有分类");
            categoryInfo.setSid(-1);
            mainCategoryData.add(categoryInfo);

            Database database = AppContext.getInstance().getDaoSession().getDatabase();
            qCursor = database.rawQuery("select distinct CATALOGSID from BOOK_SHELF_INFO", null);
            // Collects category sids from every shelf book into one comma-separated list for an
            // SQL IN clause.
            String cateList = "";
            while(qCursor.moveToNext())
            {
                // The first row's value is taken whole; later rows are split and their empty
                // pieces dropped. Example: rows "3,4" and "5,,6" give "3,4,5,6".
                if(cateList.isEmpty())
                {
                    cateList = qCursor.getString(0);
                    continue;
                }
                String[] cates = qCursor.getString(0).split(",");
                for(int i = 0; i < cates.length; ++i) {
                    if(cates[i].length() > 0)
                        cateList += ("," + cates[i]);
                }
            }
            if(qCursor != null)
                qCursor.close();

            // The three queries nest: categories used by shelf books, then their distinct parent
            // ids, then those parent rows ordered by sid.
            String cate_info_str = "select * from CATEGORY_INFO where sid in (" + cateList + ")";
            String parent_id_str = "select distinct parentid from (" + cate_info_str + ")";
            // addCustomCategory gives new categories sids from 200000000 up, so this clause lists
            // every custom category even when no book uses it.
            String result_str = "select * from CATEGORY_INFO where sid in (" + parent_id_str + ") or sid >= 200000000 order by sid ";

            cursor = database.rawQuery(result_str,null);
            while (cursor.moveToNext()){
                CategoryInfo categoryInfo1 = getCategory(cursor);
                if(categoryInfo1 != null)
                {
                    mainCategoryData.add(categoryInfo1);
                }
            }
            if(cursor != null)
                cursor.close();
            // One child list is added for every group, the placeholder included, so
            // childCategoryData stays index-aligned with mainCategoryData.
            for(CategoryInfo group : mainCategoryData) {
                // A group's children are limited to categories that shelf books use and whose
                // parentid is that group's sid.
                String sub_result_str = cate_info_str + "and  parentid = " + group.getSid();
                childCursor = database.rawQuery(sub_result_str,null);
                childCategoryList = new ArrayList<>();
                // Adds a synthetic all-majors entry first, except for the placeholder, groups with
                // sid 180000000 or more (custom ones included), and groups with areatype 3. It
                // copies the group's sid, which clickOk relies on.
                if(group.getSid() < 180000000 && group.getSid() != -1 && group.getAreatype() != 3)
                {
                    CategoryInfo cat_all = new CategoryInfo();
                    cat_all.setId(group.getId());
                    cat_all.setName("全部专业");
                    cat_all.setParentid(group.getParentid());
                    cat_all.setAreatype(group.getAreatype());
                    cat_all.setSid(group.getSid());
                    cat_all.setUpdatedate(group.getUpdatedate());
                    childCategoryList.add(cat_all);
                }
                while (childCursor.moveToNext()){
                    childCategoryList.add(getCategory(childCursor));
                }
                childCategoryData.add(childCategoryList);
                if(childCursor != null)
                    childCursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            closeCursor(qCursor);
            closeCursor(cursor);
            closeCursor(childCursor);
        }
    }

    private void closeCursor(Cursor c) {
        if (c != null && !c.isClosed())
            c.close();
    }

    /**
     * Maps the cursor's current row to a new CategoryInfo. It reads column 0 as the row id, so
     * queries passed here must select all columns with the id first.
     */
    private CategoryInfo getCategory(Cursor cursor) {
        CategoryInfo categoryInfo = new CategoryInfo();
        categoryInfo.setId(cursor.getLong(0));
        categoryInfo.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
        categoryInfo.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        categoryInfo.setAreatype(cursor.getInt(cursor.getColumnIndex("AREATYPE")));
        categoryInfo.setParentid(cursor.getInt(cursor.getColumnIndex("PARENTID")));
        categoryInfo.setUpdatedate(cursor.getString(cursor.getColumnIndex("UPDATEDATE")));
        return categoryInfo;
    }

    //获取地区
    private void getAreaData(){
        try {
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.setSid(-1);
            areaInfo.setName("所有地区");
            provinceData.add(areaInfo);
            List<AreaInfo> data =
                    AppContext.getInstance().getDaoSession().queryBuilder(AreaInfo.class)
                    .where(AreaInfoDao.Properties.Pid.eq(10046)).list();
            provinceData.addAll(data);
            // One city list is added per entry in provinceData, which keeps cityData.get(i) paired
            // with provinceData.get(i).
            for(AreaInfo provinceInfo : provinceData){
                cityList = new ArrayList<>();
                cityList =
                        AppContext.getInstance().getDaoSession().queryBuilder(AreaInfo.class)
                        .where(AreaInfoDao.Properties.Pid.eq(provinceInfo.getSid())).list();
                cityData.add(cityList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation, then deletes the category at this position from the database, from
     * the shelf books' custom groups, and from both in-memory lists.
     */
    private void deleteGroup(final int position)
    {
        new MaterialDialog.Builder(mContext).title(R.string.prompt).content("删除分类后，书籍可以在原分类下阅读!").positiveText(R.string.ok).negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            // A position past the end of the list does nothing.
                            if(position >= mainCategoryData.size())
                            {
                                return;
                            }
                            int mainId = (int) MMKVUtils.get("mainTypeId", -1);
                            int oriId = mainCategoryData.get(position).getSid();
                            // When the deleted category is the saved or current selection, both
                            // the saved filter and the in-memory filter are reset to -1 and the
                            // placeholder row is checked.
                            if( oriId == mainId || oriId == mainTypeId) {
                                MMKVUtils.put("mainTypeId", -1);
                                MMKVUtils.put("areaType", -1);
                                MMKVUtils.put("childTypeId", -1);
                                MMKVUtils.put("regionId", -1);
                                MMKVUtils.put("provinceId", -1);
                                MMKVUtils.put("areaProvinceId", -1);
                                MMKVUtils.put("cityId", -1);
                                mainTypeId = -1;
                                areaType = -1;
                                childTypeId = -1;
                                regionId = -1;
                                provinceId = -1;
                                areaProvinceId = -1;
                                cityId = -1;
                                mainTypeAdapter.setCheckPosition(0);
                                tvChooseType.setText("所有分类");
                            }
                            AppContext.getInstance().getDaoSession().getDatabase().execSQL("delete from CATEGORY_INFO where sid ='"
                                    + mainCategoryData.get(position).getSid() + "'");
                            //delete custom category from book shelf info
                            int b_sid = mainCategoryData.get(position).getSid();
                            List<BookShelfInfo> infolist =  AppContext.getInstance().getDaoSession().queryBuilder(BookShelfInfo.class).where(
                                    BookShelfInfoDao.Properties.CustomGroupId.like("%" + b_sid + "%")).list();
                            for(BookShelfInfo info : infolist)
                            {
                                // Removes the text "sid," from each matching group string.
                                // Example: deleting 200000001 turns "200000001,200000003," into
                                // "200000003,".
                                String newgroup = info.getCustomGroupId().replace(mainCategoryData.get(position).getSid()+",", "");
                                AppContext.getInstance().getDaoSession().getDatabase().execSQL("update BOOK_SHELF_INFO" +
                                        " set CUSTOM_GROUP_ID = '" + newgroup + "' where BOOK_SID =" + info.getBookSid());
                            }

                            // Both lists lose the same index, which keeps them aligned.
                            childCategoryData.remove(position);
                            mainCategoryData.remove(mainCategoryData.get(position));
                            MData data = new MData() ;
                            // Type 105 events carry no data; they tell subscribers that a category
                            // was deleted.
                            data.type = 105;
                            EventBus.getDefault().post(data);
                            dialog.dismiss();
                            mainTypeAdapter.notifyDataSetChanged();
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Prompts for a name and inserts a new custom category when no category has that name yet; the
     * lists are then rebuilt so the new row shows up.
     */
    public void addCustomCategory()
    {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_category, null);
        final  EditText et = contentView.findViewById(R.id.et_category_name);

        new MaterialDialog.Builder(mContext).title("请输入分类名").customView(contentView,true).positiveText(R.string.ok).negativeText(R.string.cancel)
                .onPositive(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (et.getText().toString().trim().isEmpty()) {
                                    ToastUtil.showShort(mContext, "分类名字不能为空");
                                    return;
                                }
                                try {
                                    CategoryInfo old = AppContext.getInstance().getDaoSession().queryBuilder(CategoryInfo.class)
                                            .where(CategoryInfoDao.Properties.Name.eq(et.getText().toString().trim())).build().unique();
                                    if (old == null) {
                                        CategoryInfo categoryInfo = new CategoryInfo();
                                        // Example: a largest sid of 150 gives 200000000, and a
                                        // largest sid of 200000004 gives 200000005, so custom sids
                                        // start at 200000000 and then go up by one.
                                        int maxSid = DataBaseManager.getInstance().getMaxNum("CATEGORY_INFO", "sid", null, null);
                                        categoryInfo.setSid(maxSid >= 200000000 ? (maxSid+1) : 200000000);
                                        categoryInfo.setName(et.getText().toString().trim());
                                        // Area type 0 makes showAreaList hide the area panel when
                                        // this category is chosen; parentid 0 makes it a top-level
                                        // group.
                                        categoryInfo.setAreatype(0);
                                        categoryInfo.setParentid(0);
                                        categoryInfo.setUpdatedate(AppContext.getInstance().nowTime());
                                        AppContext.getInstance().getDaoSession().insert(categoryInfo);
                                        // Both lists are cleared and reloaded together, which
                                        // restores the placeholder row, keeps them aligned, and
                                        // picks up the new row through the clause for sid
                                        // 200000000 and above.
                                        mainCategoryData.clear();
                                        childCategoryData.clear();
                                        getCategoryData();
                                        mainTypeAdapter.setDataList(mainCategoryData);
                                        mainTypeAdapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    } else {
                                        ToastUtil.showShort(mContext, "该分类已被其他专业占用，请重新输入分类名称");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                )
                .onNegative(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }
                )
                .show();
    }
}
