/*
 * Lets the user pick a category from a drag grid and choose a sort order from a second grid, then
 * hands the choice back to LocalBookListFragmentActivity. onCreate finds the views, sets the
 * listeners, and only then loads the categories under pid into a DragAdapter. Whether the adapter
 * reports a changed list decides between the CATEGORYCHANGERESULT and CATEGORYRESULT codes, and
 * tabId is the chosen or current position plus one.
 */
package com.calnolia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.BookSortGridViewAdpater;
import com.calnolia.app.adapter.DragAdapter;
import com.calnolia.app.model.BookCategory;
import com.calnolia.app.view.DragGrid;

import java.util.List;

/**
 * 自定义分类管理activity
 */

public class CategoryManageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private DragGrid gridView, sortgridView;

	private List<BookCategory> list;

	private DragAdapter adpater;
	private BookSortGridViewAdpater sortadpater;

	private ImageButton backButton, searchButton;

	private TextView title;

	private int cid = 0;

	private int pid = 0;

	/**
	 * A tap on the category grid returns a result only while this is false.
	 */
	private boolean isMove = false;
	private String[] Flagtitles = new String[] {"默认排序",
			"拼音排序","阅读时间"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.category);

		// Views have to be found before setListener and init use them.
		findViewById();

		setListener();

		init();

	}

	private void findViewById() {

		gridView = (DragGrid) findViewById(R.id.gridView);
		backButton = (ImageButton) findViewById(R.id.back_botton_icon);
		searchButton = (ImageButton) findViewById(R.id.title_search_button);
		title = (TextView) findViewById(R.id.title_name);
		sortgridView = (DragGrid) findViewById(R.id.sort_gridView);
	}

	private void setListener() {

		gridView.setOnItemClickListener(this);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 按返回时保存排序好的标题；

				if (adpater.isListChanged()) {
					Intent intent = new Intent(getApplicationContext(),
							LocalBookListFragmentActivity.class);
					intent.putExtra("tabId", adpater.getCurrentPos() + 1);
					setResult(LocalBookListFragmentActivity.CATEGORYCHANGERESULT, intent);
				}
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
		// The sort grid does not drag, and its taps reach the same onItemClick as the category
		// grid's.
		sortgridView.setMove(false);
		sortgridView.setOnItemClickListener(this);
	}

	private void init() {
		searchButton.setVisibility(View.GONE);
		Intent intent = getIntent();
		cid = intent.getIntExtra("cid", 0);
		pid = intent.getIntExtra("pid", 0);
		title.setText(intent.getStringExtra("title"));
		// Categories whose parent is pid; cid is handed to DragAdapter along with them.
		list = AppContext.catalogDatabaseAdapter.getCatalog(pid);
		adpater = new DragAdapter(this, list, cid);
		gridView.setAdapter(adpater);
		sortadpater=new BookSortGridViewAdpater(this, Flagtitles, 0);
		sortgridView.setAdapter(sortadpater);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both grids share this listener, so the parent's id decides. A category tap returns
		// position + 1 as tabId, so the third cell gives 3; a tap on the other grid stores the
		// position as the global sort flag and redraws the sort grid.
		if (parent.getId()==R.id.gridView) {
			if (!isMove) {
				Intent intent = new Intent(getApplicationContext(),
						LocalBookListFragmentActivity.class);
				// 传一个改变按钮ID；
				intent.putExtra("tabId", position + 1);
				if (adpater.isListChanged()) {
					setResult(LocalBookListFragmentActivity.CATEGORYCHANGERESULT, intent);
				} else {
					setResult(LocalBookListFragmentActivity.CATEGORYRESULT, intent);
				}

				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		}else
		{
		AppContext.sortFlag=position;
		sortadpater.notifyDataSetChanged();

			
		}



	}

	@Override
	public void onBackPressed() {
		// 按返回时保存排序好的标题；
		if (adpater.isListChanged()) {
			Intent intent = new Intent(getApplicationContext(),
					LocalBookListFragmentActivity.class);
			intent.putExtra("tabId", adpater.getCurrentPos() + 1);
			setResult(LocalBookListFragmentActivity.CATEGORYCHANGERESULT, intent);
			finish();
		} else {
			super.onBackPressed();
		}
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
