/*
 * Builds a dialog that lets the user pick a region, a province, or a province and then a city,
 * depending on the type of the given category. Rows are loaded through the DAO session on a
 * short-lived pool thread. Only their names are sent as a Message to a main-looper handler, which
 * fills the spinners and restores the last chosen indexes from MMKV. Pressing ok saves the chosen
 * indexes back to MMKV. It then hands the chosen entity to the listener in a Bundle, or, with no
 * listener, starts BookListActivity with the category and the entity. The entity lists are written
 * on the worker thread and read by the ok handlers on the main thread.
 */
package com.calnolia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.IHandler;
import com.calnolia.app.interfaces.UIHandler;
import com.calnolia.app.ui.booklist.BookListActivity;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.gen.AreaInfoDao;
import com.calnolia.base.utils.MMKVUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaRegionDialog {
    private Context mContext;
    private Dialog dialog;
    /**
     * Region, province and province-with-city rows from the last load; each stays null until its
     * loader finishes, and the ok handlers treat null as a failed load.
     */
    private List<RegionInfo> regions;
    private List<AreaInfo> provinces;
    /**
     * One city list per province, in the same order as areaPs, so the province spinner position
     * picks the outer list and the city spinner position the inner one.
     */
    private List<List<AreaInfo>> areaCs;
    private List<AreaInfo> areaPs;
    private LinearLayout layout_province;
    private LinearLayout layout_downtown;
    private Spinner spinner_province;
    private Spinner spinner_downtown;
    /**
     * Replaced with a new adapter each time the shown province changes.
     */
    private ArrayAdapter<String> cityAdapter;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may touch the spinners.
     */
    protected UIHandler handler = new UIHandler(Looper.getMainLooper());
    private ProgressWheel progress_wheel_a;
    private ProgressWheel progress_wheel_b;

    /**
     * Message codes: each loader sends one of them, and the handler switches on it to choose how
     * to fill the spinners.
     */
    private final int REGON = 0, PROVINCE = 1, AREA = 2;

    public AreaRegionDialog(Context context) {
        mContext = context;
        // The callback is installed before any loader can run, so no result message arrives
        // without a handler.
        setHandler();
        dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // Color 0 is fully transparent, so only the layout's own drawing shows behind the content.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(R.layout.dialog_area_region);
        WindowManager.LayoutParams params = window.getAttributes();
        int width = ToolsUtil.getScreenWidth();
        ToolsUtil.getScreenHeight();
        // Dialog width is screen width divided by 1.2, e.g. 1080 px gives 900 px.
        params.width = (int) (width / 1.2);

        window.setAttributes(params);
    }

    /**
     * Looks up the views on each call and starts the loader that matches the category type. Any
     * type other than 1, 2 or 3 shows the dialog with no data load and no ok action. Returns the
     * dialog already shown.
     */
    public Dialog showDialog(final CategoriesBean categoriesBean, final OnChangeCategroyListener listener) {
        TextView title = dialog.findViewById(R.id.title);
        TextView text_province = dialog.findViewById(R.id.text_province);
        layout_province = dialog.findViewById(R.id.province);
        layout_downtown = dialog.findViewById(R.id.downtown);
        spinner_province = dialog.findViewById(R.id.spinner_province);
        spinner_downtown = dialog.findViewById(R.id.spinner_downtown);
        progress_wheel_a = dialog.findViewById(R.id.progress_wheel_a);
        progress_wheel_b = dialog.findViewById(R.id.progress_wheel_b);
        TextView ok = dialog.findViewById(R.id.ok);
        TextView cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        title.setText(categoriesBean.getName());
        switch (categoriesBean.getType()) {
            /**
             * 查找区域（省）
             */
            case 2:
                // Loading is asynchronous: the spinner is filled later by the PROVINCE message. If
                // ok is pressed first, provinces is still null and the toast is shown.
                getProvince();
                layout_downtown.setVisibility(View.GONE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (provinces != null && provinces.size() > 0) {
                                int province = spinner_province.getSelectedItemPosition();
                                AreaInfo areaInfo = provinces.get(province);
                                // The saved index is what the PROVINCE branch of the handler
                                // restores the next time the dialog opens.
                                MMKVUtils.put("Province", province);
                                // A listener takes precedence over launching BookListActivity; the
                                // Bundle key is "province".
                                if (listener != null) {
                                    Bundle args = new Bundle();
                                    args.putParcelable("province", areaInfo);
                                    listener.getRegionData(args);
                                } else {
                                    Intent intent = new Intent(mContext, BookListActivity.class);
                                    intent.putExtra("CategoriesBean", categoriesBean);
                                    intent.putExtra("province", areaInfo);
                                    mContext.startActivity(intent);
                                }
                                // The dialog closes only after a selection was delivered; on
                                // failure it stays open with a toast.
                                dialog.dismiss();
                            } else {
                                ToastUtil.showShort(mContext, "获取数据失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(mContext, "获取数据失败");
                        }
                    }
                });
                break;
            /**
             * 查找区域（省市）
             */
            case 3:
                getArea();
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (areaCs != null && areaCs.size() > 0) {
                                int province = spinner_province.getSelectedItemPosition();
                                int downtown = spinner_downtown.getSelectedItemPosition();
                                // If the chosen province has no cities, the city spinner has no
                                // selection and reports -1. The get throws, and the catch below
                                // shows the toast.
                                AreaInfo areaInfo = areaCs.get(province).get(downtown);
                                // These two indexes are restored by the AREA branch of the
                                // handler.
                                MMKVUtils.put("Area_Province", province);
                                MMKVUtils.put("Area_City", downtown);
                                if (listener != null) {
                                    Bundle args = new Bundle();
                                    args.putParcelable("area", areaInfo);
                                    listener.getRegionData(args);
                                } else {
                                    Intent intent = new Intent(mContext, BookListActivity.class);
                                    intent.putExtra("CategoriesBean", categoriesBean);
                                    intent.putExtra("area", areaInfo);
                                    mContext.startActivity(intent);
                                }
                                dialog.dismiss();
                            } else {
                                ToastUtil.showShort(mContext, "获取数据失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(mContext, "获取数据失败");
                        }
                    }
                });
                break;
            /**
             * 查找区域(地域)
             */
            case 1:
                getRegion();
                layout_downtown.setVisibility(View.GONE);
                // Region mode reuses the province spinner and relabels its caption.
                text_province.setText(R.string.region);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (regions != null && regions.size() > 0) {
                                int region = spinner_province.getSelectedItemPosition();
                                RegionInfo regionInfo = regions.get(region);
                                // Restored by the REGON branch of the handler.
                                MMKVUtils.put("Region", region);
                                if (listener != null) {
                                    Bundle args = new Bundle();
                                    args.putParcelable("region", regionInfo);
                                    listener.getRegionData(args);
                                } else {
                                    Intent intent = new Intent(mContext, BookListActivity.class);
                                    intent.putExtra("CategoriesBean", categoriesBean);
                                    intent.putExtra("region", regionInfo);
                                    mContext.startActivity(intent);
                                }
                                dialog.dismiss();
                            } else {
                                ToastUtil.showShort(mContext, "获取数据失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(mContext, "获取数据失败");
                        }
                    }
                });
                break;
            default:
                break;
        }
        dialog.show();
        return dialog;
    }

    /**
     * Loads every RegionInfo row on the pool and sends only their names to the main thread. If
     * there are no rows or the query throws, no message is sent, so the progress wheel stays
     * visible and ok shows the failure toast.
     */
    private void getRegion() {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    regions = AppContext.getInstance().getDaoSession().loadAll(RegionInfo.class);
                    if (regions != null && regions.size() > 0) {
                        String[] regionsArray = new String[regions.size()];
                        for (int i = 0; i < regions.size(); i++) {
                            regionsArray[i] = regions.get(i).getName();
                        }
                        // Message.obtain takes a Message from the global pool instead of
                        // allocating one.
                        Message message = Message.obtain();
                        message.what = REGON;
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("regionsArray", regionsArray);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getProvince() {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Selects rows whose Pid equals the fixed parent id 10046, the same filter
                    // getArea uses for its outer list.
                    provinces = AppContext.getInstance().getDaoSession().queryBuilder(AreaInfo.class)
                            .where(AreaInfoDao.Properties.Pid.eq(10046)).list();
                    if (provinces != null && provinces.size() > 0) {
                        String[] areaPsStr = new String[provinces.size()];
                        for (int i = 0; i < provinces.size(); i++) {
                            AreaInfo areaInfo = provinces.get(i);
                            areaPsStr[i] = areaInfo.getName();
                        }
                        Message message = Message.obtain();
                        message.what = PROVINCE;
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("provincesArray", areaPsStr);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs one query for the provinces, then one more query for each province to fetch its cities.
     * It builds the entity lists and two name lists in the same order, so one spinner position
     * indexes both the names and the entities.
     */
    private void getArea() {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    areaPs = AppContext.getInstance().getDaoSession().queryBuilder(AreaInfo.class)
                            .where(AreaInfoDao.Properties.Pid.eq(10046)).list();
                    if (areaPs != null && areaPs.size() > 0) {
                        // A new outer list on each load, filled in province order alongside
                        // area_ps and area_cs.
                        areaCs = new ArrayList<>();
                        List<String> area_ps = new ArrayList<>();
                        List<List<String>> area_cs = new ArrayList<>();
                        for (AreaInfo areaInfoP : areaPs) {
                            List<AreaInfo> areaPss = AppContext.getInstance().getDaoSession().queryBuilder(AreaInfo.class)
                                    .where(AreaInfoDao.Properties.Pid.eq(areaInfoP.getSid())).list();
                            areaCs.add(areaPss);

                            area_ps.add(areaInfoP.getName());

                            List<String> area_cc = new ArrayList<>();
                            for (AreaInfo areaCP : areaPss) {
                                area_cc.add(areaCP.getName());
                            }
                            area_cs.add(area_cc);
                        }
                        Message message = Message.obtain();
                        message.what = AREA;
                        Bundle bundle = new Bundle();
                        // The casts hold because both lists are ArrayLists, and so are the inner
                        // lists of area_cs, which makes them Serializable for the Bundle.
                        bundle.putSerializable("areaStrPs", (Serializable) area_ps);
                        bundle.putSerializable("areaStrCs", (Serializable) area_cs);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The callback reads spinner and progress-wheel fields that showDialog assigns. Those fields
     * are set before any loader starts, so they are filled by the time a message is handled.
     */
    private void setHandler() {
        try {
            handler.setHandler(new IHandler() {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                        case REGON:
                            String[] regionsArray = message.getData().getStringArray("regionsArray");
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, regionsArray);
                            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            spinner_province.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            spinner_province.setVisibility(View.VISIBLE);
                            progress_wheel_a.setVisibility(View.GONE);
                            // The stored index defaults to 0 when nothing was saved yet.
                            int region = (int) MMKVUtils.get("Region", 0);
                            spinner_province.setSelection(region);
                            break;
                        case PROVINCE:
                            String[] provincesArray = message.getData().getStringArray("provincesArray");
                            ArrayAdapter<String> provinceAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, provincesArray);
                            provinceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            spinner_province.setAdapter(provinceAdapter);
                            provinceAdapter.notifyDataSetChanged();
                            spinner_province.setVisibility(View.VISIBLE);
                            progress_wheel_a.setVisibility(View.GONE);
                            int province = (int) MMKVUtils.get("Province", 0);
                            spinner_province.setSelection(province);
                            break;
                        case AREA:
                            Bundle areaBundle = message.getData();
                            List<String> areaStrPs = (List<String>) areaBundle.getSerializable("areaStrPs");
                            List<List<String>> areaStrCs = (List<List<String>>) areaBundle.getSerializable("areaStrCs");
                            ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, areaStrPs);
                            areaAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            spinner_province.setAdapter(areaAdapter);
                            areaAdapter.notifyDataSetChanged();
                            spinner_province.setVisibility(View.VISIBLE);
                            progress_wheel_a.setVisibility(View.GONE);
                            spinner_downtown.setVisibility(View.VISIBLE);
                            progress_wheel_b.setVisibility(View.GONE);
                            int sProvince = (int) MMKVUtils.get("Area_Province", 0);
                            // The true argument asks the spinner to animate the change of
                            // selection.
                            spinner_province.setSelection(sProvince, true);
                            // Cities of the restored province are attached directly, so the city
                            // spinner is filled without waiting for a selection callback.
                            List<String> areaStrCPs = areaStrCs.get(sProvince);
                            cityAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, areaStrCPs);
                            cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            spinner_downtown.setAdapter(cityAdapter);
                            cityAdapter.notifyDataSetChanged();
                            int area_city_p = (int) MMKVUtils.get("Area_City", 0);
                            // Posted so it runs after the current message has been handled, once
                            // the new city adapter is attached.
                            spinner_downtown.post(new Runnable() {
                                @Override
                                public void run() {
                                    spinner_downtown.setSelection(area_city_p);
                                }
                            });
                            // The listener is attached only after the restored province is set,
                            // and it starts out tracking that same position.
                            spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                // Position whose cities are currently in the city spinner. A
                                // callback for that same position is ignored, which keeps the
                                // restored city selection.
                                private int shownProvince = sProvince;

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // The restored province's cities are already attached above.
                                    if (position == shownProvince) {
                                        return;
                                    }
                                    // Choosing another province builds a new city adapter, so the
                                    // city spinner falls back to its first entry.
                                    shownProvince = position;
                                    List<String> areaStrCPs = areaStrCs.get(position);
                                    cityAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_item, areaStrCPs);
                                    cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                    spinner_downtown.setAdapter(cityAdapter);
                                    cityAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives a Bundle with one Parcelable entry: "province" for type 2, "area" for type 3 or
     * "region" for type 1.
     */
    public interface OnChangeCategroyListener {
        void getRegionData(Bundle args);
    }
}
