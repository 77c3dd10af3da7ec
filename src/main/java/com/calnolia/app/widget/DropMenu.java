/*
 * Full-width popup that shows a grid of options below an anchor view, with a pointer arrow and a
 * shaded area beneath. Choosing an item or tapping the shade dismisses the popup and posts an
 * MData of type 142 on the default EventBus. An item choice is then also passed, with its
 * position, to the RecyItemClick if one is set. setAdatper fills the grid. showAtLocation recolors
 * the views for the current night-mode flag, sizes the popup and arrow from the anchor, then shows
 * it as a drop-down.
 */
package com.calnolia.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.RecyItemClick;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.utils.SystemUtils;

import org.greenrobot.eventbus.EventBus;

public class DropMenu extends PopupWindow {
	private Context context;
	private RecyItemClick recyItemClick;
	private ArrayAdapter adapter;
    LinearLayout llDropMenu;
    GridView gridView;
    ImageView arrowsView;
    TextView tvShadow;

	public DropMenu(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		View dropMenu = LayoutInflater.from(context).inflate(R.layout.options_gride, null);
		setContentView(dropMenu);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.AppTransparent)));
		if(SystemUtils.getOSVersionSDKINT() < Build.VERSION_CODES.KITKAT){
			setFocusable(true);
		}else{
			setFocusable(false);
		}
		// With the background drawable set above, touches outside the popup dismiss it.
		setOutsideTouchable(true);
		llDropMenu = dropMenu.findViewById(R.id.ll_drop_menu);
		gridView = dropMenu.findViewById(R.id.gridview);
		arrowsView = dropMenu.findViewById(R.id.arrowsview);
		tvShadow = dropMenu.findViewById(R.id.tv_shadow);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The item is recolored, the popup dismissed and the event posted before the
				// RecyItemClick callback runs.
				view.setBackgroundColor(DropMenu.this.context.getResources().getColor(R.color.AppThemeBackground));
				dismiss();
				MData item = new MData();
				item.type = 142;
				EventBus.getDefault().post(item);
				if (recyItemClick != null) {
					recyItemClick.OnItemClick(view, i);
				}
			}
		});
		tvShadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				MData item = new MData();
				item.type = 142;
				EventBus.getDefault().post(item);
			}
		});

	}

	public void showAtLocation(View parent, int gravity, int x, int y,int sdkVersion) {
		//当前如果设置夜间模式，则修改dropmenu相应颜色
		if(AppContext.isNightMode){
			llDropMenu.setBackgroundResource(R.color.NightBackgroundColor);
			ChangeThemeUtil.setImgViewTint(context,arrowsView,R.color.NightNavigationbarBackgroundColor);
			gridView.setBackgroundResource(R.color.NightNavigationbarBackgroundColor);
			tvShadow.setBackgroundResource(R.color.blackShadow);
		}else{
			llDropMenu.setBackgroundResource(R.color.AppWindowBackground);
			ChangeThemeUtil.setImgViewTint(context,arrowsView,R.color.NavigationBarBackground);
			gridView.setBackgroundResource(R.color.NavigationBarBackground);
			tvShadow.setBackgroundResource(R.color.whiteShadow);
		}

		setAnimationStyle(R.style.dropMenuAnimStyle);
		Rect frame = new Rect();
		parent.getGlobalVisibleRect(frame);
		// The height runs from the anchor's bottom edge to the screen bottom, e.g. 1920 - 300 =
		// 1620px for an anchor ending at y 300.
		int h = parent.getResources().getDisplayMetrics().heightPixels - frame.bottom;

		setHeight(h);

		//动态设置箭头位置
		setArrowGravityAndMargins(parent);

		/*不同版本显示gridview 高度的调整*/
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		// sdkVersion comes from the caller, not the device: above 18 the grid is fixed to half of
		// ToolsUtil.getScreenHeight(), and otherwise it wraps its content.
		if(sdkVersion>18){
			params.height = ToolsUtil.getScreenHeight()/2;
			gridView.setLayoutParams(params);
		}else {
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			gridView.setLayoutParams(params);
		}
		// The overload taking a gravity exists only from API 19 (KITKAT), so older devices use the
		// three-argument form.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			super.showAsDropDown(parent,x,y,gravity);
		}else{
			super.showAsDropDown(parent,x,y);
		}
	}

	private void setArrowGravityAndMargins(View parent){
		int left = parent.getLeft();
		int width = parent.getWidth()/3;
		//距离左边界
		int leftM = left + width;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrowsView.getLayoutParams();
		params.setMargins(leftM,0,0,0);
		arrowsView.setLayoutParams(params);
	}

	public void setOnItemClick(RecyItemClick recyItemClick) {
		this.recyItemClick = recyItemClick;
	}

	public GridView setAdatper(ArrayAdapter adapter) {
		this.adapter = adapter;
		gridView.setAdapter(adapter);
		// Returns the grid so callers can configure it further.
		return gridView;
	}

}
