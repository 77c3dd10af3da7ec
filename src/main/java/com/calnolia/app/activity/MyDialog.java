/*
 * Lets the user pick a province and then a city from a local area database, and hands the OK click
 * to a caller-supplied listener. The province spinner is filled once in initView; each province
 * selection reloads the city spinner and resets city_id to 0 until a city is chosen. The caller
 * reads the choice through getCity_id, while Cancel only dismisses the dialog. Views and the
 * database adapter exist only after onCreate has run.
 */
package com.calnolia.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.calnolia.app.R;
import com.calnolia.app.adapter.CountryAreaDatabaseAdapter;
import com.calnolia.app.model.CountryArea;

import java.util.ArrayList;
import java.util.List;

public class MyDialog extends Dialog  implements View.OnClickListener{
	private Button btnOk=null;
	private Button btnCance=null;
	/*
	 * 省份spinner
	 */
	private Spinner provincesSpinner = null;
	/*
	 * 城市名称spinner
	 */
	private Spinner citySpinner = null;
	/*
	 * 省份列表集
	 */
	private List<CountryArea> proset = null;
	/*
	 * 城市列表集
	 */
	private List<CountryArea> citset = null;
	/*
	 * 省份名称数组
	 */
	private List<String> proNames = new ArrayList<String>();
	/*
	 * 城市名称数组
	 */
	private List<String> cityNames = new ArrayList<String>();
	/*
	 * 省份ID
	 */
	private int pro_id;
	/*
	 * 城市ID
	 */
	private int city_id=0;
	/*
	 * 国家行政区域数据库操作
	 */
	private CountryAreaDatabaseAdapter countryDatabaseAdapter = null;
	/*
	 * 上下文
	 */
	private Context context;
	/*
	 * 单击事件回调监听
	 */
	private MyDialogListener listener;
	
	
	public MyDialog(Context context) {
		super(context);
		this.context=context;
	}

	/**
	 * The theme is passed straight to Dialog; the listener later receives the OK button's clicks.
	 */
	public MyDialog(Context context, int theme,MyDialogListener listener) {
		super(context, theme);
		this.context=context;
		this.listener=listener;
	}

	public MyDialog(Context context, MyDialogListener listener) {
		super(context);
		this.context=context;
		this.listener=listener;
	}

	/**
	 * Stays 0 until SelectCity reports a selection after the most recent province change.
	 */
	public int getCity_id(){
		
		return city_id;
	}
	/**
	 * Receives the OK button view from onClick below; the dialog itself does not dismiss on OK.
	 */
	public interface MyDialogListener{
		public void onClick(View v);
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there depends on it.
		this.setContentView(R.layout.my_dialog);
		this.initView();
	}

	private void initView(){
		btnOk=(Button) findViewById(R.id.btnOk);
		btnCance=(Button) findViewById(R.id.btnCance);
		// Created before getProSet is called a few lines down, which queries it.
		countryDatabaseAdapter=new CountryAreaDatabaseAdapter(context, "countryarea.db");
		provincesSpinner = (Spinner) findViewById(R.id.provinces);
		ArrayAdapter<String> pro_adapter = new ArrayAdapter<String>(
			context, android.R.layout.simple_spinner_item, getProSet());
		pro_adapter  
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provincesSpinner.setAdapter(pro_adapter);
		// A Spinner reports its initial position 0 once laid out, so the first province's cities
		// load with no user action.
		provincesSpinner.setOnItemSelectedListener(new SelectProvince());
		/*
		 * 城市名称spinner
		 */
		citySpinner = (Spinner) findViewById(R.id.city);
		citySpinner.setOnItemSelectedListener(new SelectCity());			
		btnCance.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnOk.setOnClickListener(this);
	}

	/*
	 * 省份选择监听类
	 */
	class SelectProvince implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// proset and the adapter's names were built in the same order, so the spinner position
			// indexes proset directly.
			pro_id = proset.get(pos).getId();
			// Clears the previous province's city so getCity_id cannot return a city from another
			// province.
			city_id = 0;
			// getAdapter reads the pro_id just set, so the assignment above must come first.
			citySpinner.setAdapter(getAdapter());
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	/*
	 * 城市选择监听类
	 */
	class SelectCity implements AdapterView.OnItemSelectedListener{

		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// citset is rebuilt in the same order as cityNames, so pos maps to the matching
			// CountryArea.
			city_id = citset.get(pos).getId();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}
	/*
	 * 获取省份名称数组
	 */
	public List<String> getProSet() {
		// The province list and name list are filled in the same order so spinner positions match
		// proset entries.
		proset = countryDatabaseAdapter.query(10046);
		for (CountryArea province : proset) {
			proNames.add(province.getName());
		}

		return proNames;
	}
	/*
	 * 获取城市名称数组
	 */
	public List<String> getCitSet(int pro_id) {
		citset = countryDatabaseAdapter.query(pro_id);
		// The name list object is reused, so it is emptied before the new province's cities are
		// added.
		cityNames.removeAll(cityNames);
		for (CountryArea city : citset) {
			cityNames.add(city.getName());
		}

		return cityNames;
	}
	/**
	 * Builds a fresh adapter from the current pro_id field, so callers must set pro_id first.
	 */
	public ArrayAdapter<String> getAdapter() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
				context, android.R.layout.simple_spinner_item,
				getCitSet(pro_id));
		adapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter1;
	}
	
	public int getCityNum(int position){
	
	       return 0;
		}
	@Override
	public void onClick(View v) {
		// Forwards the OK click unchanged; whether the dialog closes is left to the listener.
		listener.onClick(v);
	}


	
}
