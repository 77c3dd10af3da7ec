/*
 * An AlertDialog whose content comes from the AlertType chosen in onCreate. Most types only set a
 * layout. The catalog-list and province types resize a ListView to pHeight, and DIALOG_CHOOSE_CITY
 * builds a two-level province/city picker from the country-area database. In that picker,
 * selecting a province reloads the city spinner, each selection records both the spinner position
 * and the database id, and the OK button forwards to the MyDialogListener. The picker reads the
 * context and listener fields, which only the two listener constructors set.
 */
package com.calnolia.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.CountryAreaDatabaseAdapter;
import com.calnolia.app.model.CountryArea;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义对话框
 */
public class CustomDialog extends AlertDialog implements
		View.OnClickListener {
	/**
	 * A height in pixels given to the list's LayoutParams in the catalog-list and province
	 * layouts; it stays 0 when the constructor does not take it.
	 */
	private int pHeight;
	private AlertType type = AlertType.DIALOG_SORT;
	private Button btnOk = null;
	private Button btnCance = null;
	private Spinner provincesSpinner = null;
	private Spinner citySpinner = null;
	/**
	 * proset/citset are index-aligned with proNames/cityNames, so spinner position i maps to
	 * database row i.
	 */
	private List<CountryArea> proset = null;
	private List<CountryArea> citset = null;
	private List<String> proNames = new ArrayList<String>();
	private List<String> cityNames = new ArrayList<String>();

	/**
	 * cityId and provinceId hold spinner positions, while city_id and pro_id hold CountryArea
	 * database ids.
	 */
	private int cityId;
	private int provinceId;
	/**
	 * Reset to 0 on each province change until a city is selected again.
	 */
	private int city_id = 0;
	private Context context;
	private int pro_id;
	private TextView textView = null;

	// 用户选择区域时的城市数据库
	private CountryAreaDatabaseAdapter countryDatabaseAdapter = null;
	
	/**
	 * Receives the OK button click in the city picker.
	 */
	private MyDialogListener listener;
	
	//自定义监听器
	public interface MyDialogListener{
		//自定义监听器相应的方法
		public void onClick(View v);
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getCity_id() {
		return city_id;
	}

	public enum AlertType {
		DIALOG_SORT, DIALOG_CHOOSE, DIALOG_CHOOSE_THREE, DIALOG_NEW_CATALOG, DIALOG_DELETE_CATALOG, 
			DIALOG_ONLINE_READ, DIALOG_CATALOG_LIST, DIALOG_CLEAR_CACHE, 
			DIALOG_EXIT, DIALOG_LOGOUT, DIALOG_CHOOSE_CITY, DIALOG_CHOOSE_AREA, DIALOG_CHOOSE_PROVINCE, 
			DIALOG_NO_FAVORITE, DIALOG_DELETE_BOOK, DIALOG_RENAME_CATALOG,
			DIALOG_ONLINE_READ_TWO, DIALOG_NO_FAVORITE_THREE, DIALOG_CHOOSE_NO_DOWN, DIALOG_CHOOSE_THREE_NO_DOWN
	}

	public CustomDialog(Context context, AlertType aletTpe) {
		super(context);
		this.type = aletTpe;
	}
	
	public CustomDialog(Context context, AlertType aletTpe, int pHeight) {
		super(context);
		this.type = aletTpe;
		this.pHeight = pHeight;
	}

	public CustomDialog(Context context, int theme, AlertType aletType) {
		super(context, theme);
		this.type = aletType;
	}

	public CustomDialog(Context context, AlertType aletTpe, MyDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.type = aletTpe;
	}
	
	public CustomDialog(Context context, int theme, AlertType aletType, MyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.type = aletType;
	}

	/**
	 * onCreate runs when the dialog is first shown, so the type and pHeight must already be set by
	 * the constructor.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		switch (type) {
		case DIALOG_SORT:
			setContentView(R.layout.custom_sort_dialog);
			break;
		case DIALOG_CHOOSE:
			setContentView(R.layout.custom_choose_dialog);
			break;
		case DIALOG_CHOOSE_THREE:
			setContentView(R.layout.custom_choose_three_dialog);
			break;
		case DIALOG_NEW_CATALOG:
			setContentView(R.layout.custom_new_catalog_dialog);
			break;
		case DIALOG_DELETE_CATALOG:
			setContentView(R.layout.custom_delete_catalog_dialog);
			// Only this type sets textView, which setTitle depends on.
			textView = (TextView) this.findViewById(R.id.custom_delete_title);
			break;
		case DIALOG_ONLINE_READ:
			setContentView(R.layout.custom_online_read_dialog);
			break;
		case DIALOG_ONLINE_READ_TWO:
			setContentView(R.layout.custom_online_read_two_dialog);
			break;
		case DIALOG_CATALOG_LIST:
			setContentView(R.layout.custom_catalog_list_dialog);
			ListView catalogList = (ListView) this.findViewById(R.id.catalog_list);
			LinearLayout.LayoutParams catalogLinearParams = (LinearLayout.LayoutParams)catalogList.getLayoutParams();
			// This replaces the layout's list height with pHeight, for example 400 to make the
			// list 400 px tall.
			catalogLinearParams.height = pHeight;
			catalogList.setLayoutParams(catalogLinearParams);
			break;
		case DIALOG_CLEAR_CACHE:
			setContentView(R.layout.custom_clear_cache_dialog);
			break;
		case DIALOG_EXIT:
			setContentView(R.layout.custom_exit_dialog);
			break;
		case DIALOG_LOGOUT:
			setContentView(R.layout.custom_logout_dialog);
			break;
		case DIALOG_CHOOSE_CITY:
			setContentView(R.layout.custom_choose_city_dialog);
			btnOk = (Button) this.findViewById(R.id.city_btnOk);// 确定按钮
			btnCance = (Button) this.findViewById(R.id.city_btnCance);// 取消按钮

			countryDatabaseAdapter = new CountryAreaDatabaseAdapter(context,
					"countryarea.db");
			citySpinner = (Spinner) this.findViewById(R.id.city);// 地市
			// The city spinner gets its adapter only when SelectProvince fires, so its contents
			// depend on the province selection below.
			citySpinner.setOnItemSelectedListener(new SelectCity());
			citySpinner.setSelection(AppContext.cityId, true);
			
			provincesSpinner = (Spinner) this.findViewById(R.id.provinces);// 本省
			ArrayAdapter<String> pro_adapter = new ArrayAdapter<String>(
					context, android.R.layout.simple_spinner_item, this
							.getProSet());
			pro_adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			provincesSpinner.setAdapter(pro_adapter);

			provincesSpinner.setOnItemSelectedListener(new SelectProvince());
			// Selecting the stored province position fires SelectProvince, which fills the city
			// spinner and reapplies AppContext.cityId.
			provincesSpinner.setSelection(AppContext.provinceId, true);

			btnCance.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CustomDialog.this.dismiss();
				}
			});

			// 监听确定按钮
			btnOk.setOnClickListener(this);
			break;
		case DIALOG_CHOOSE_AREA:
			setContentView(R.layout.custom_choose_area_dialog);
			break;
		case DIALOG_CHOOSE_PROVINCE:
			setContentView(R.layout.custom_province_dialog);
			ListView listView = (ListView) this.findViewById(R.id.province_list);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)listView.getLayoutParams();
			linearParams.height = pHeight;
			listView.setLayoutParams(linearParams);
			break;
		case DIALOG_NO_FAVORITE:
			setContentView(R.layout.custom_no_favorite);
			break;
		case DIALOG_DELETE_BOOK:
			setContentView(R.layout.custom_delete_book_dialog);
			break;
		case DIALOG_RENAME_CATALOG:
			setContentView(R.layout.custom_catalog_rename_dialog);
			break;
		case DIALOG_NO_FAVORITE_THREE:
			setContentView(R.layout.custom_no_favorite_three);
			break;
		case DIALOG_CHOOSE_NO_DOWN:
			setContentView(R.layout.custom_choose_dialog_no_down);
			break;
		case DIALOG_CHOOSE_THREE_NO_DOWN:
			setContentView(R.layout.custom_choose_three_dialog_no_down);
			break;
		default:
			break;
		}
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * Works only after onCreate on a DIALOG_DELETE_CATALOG dialog, the only case that sets
	 * textView.
	 */
	public void setTitle(String title) {
		textView.setText(title);
	}

	/**
	 * 监听关闭按钮
	 * 
	 * @param v
	 */
	public void close(View v) {
		this.dismiss();
	}

	/**
	 * With BOTTOM gravity, wl.y is an offset up from the bottom edge, so the dialog sits 51 px
	 * above the screen bottom.
	 */
	public void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 51;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}

	class SelectProvince implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Turns the province position into its database id, which getAdapter then uses to
			// query that province's cities.
			pro_id = proset.get(arg2).getId();
			city_id = 0;
			if (citySpinner != null) {
				citySpinner.setAdapter(getAdapter());
				// 设置地市
				if(citySpinner.getAdapter().getCount() > AppContext.cityId){
					citySpinner.setSelection(AppContext.cityId, true);
				}
			}
			System.out.println("pro_id----->>" + pro_id);
			System.out.println("pro_id-arg2---->>" + arg2);

			provinceId = arg2;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	class SelectCity implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Reads citset, which getCitSet set when the current province was last selected.
			city_id = citset.get(arg2).getId();
			System.out.println("city_id----->>" + city_id);
			System.out.println("city_id-arg2---->>" + arg2);
			cityId = arg2;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	public List<String> getProSet() {
		// Provinces are the rows whose parent id is 10046 in the country-area table.
		proset = countryDatabaseAdapter.query(10046);

		for (CountryArea tmpCountryArea : proset) {
			proNames.add(tmpCountryArea.getName());
		}
		return proNames;
	}

	public List<String> getCitSet(int pro_id) {

		citset = countryDatabaseAdapter.query(pro_id);
		// The shared list is emptied in place before it is refilled, so cityNames stays aligned
		// with the new citset.
		cityNames.removeAll(cityNames);
		for (CountryArea tmpCountryArea : citset) {
			cityNames.add(tmpCountryArea.getName());
		}
		return cityNames;
	}

	/**
	 * Builds a new adapter on each province change from the current pro_id.
	 */
	public ArrayAdapter<String> getAdapter() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, getCitSet(pro_id));
		adapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter1;
	}

	public int getCityNum(int position) {
		return 0;
	}

	@Override
	public void onClick(View v) {
		// Forwards the OK button click to the listener given at construction.
		listener.onClick(v);
	}
}
