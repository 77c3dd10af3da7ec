/*
 * Runs an online search screen with two pages, smart match and exact search, each an
 * OnlineSearchFragment in a ViewPager kept in step with a segment tab bar. A search can come from
 * the start button, the keyboard search key, a voice result, an external link or an EventBus
 * message, and each of them goes through searchStart. searchStart validates the trimmed keyword
 * and hands it to the fragment of the current page. The flags isSmartSearch and isExactSearch
 * record which pages already hold results for the current text; editing clears them, and page
 * scrolls fill in the other page. Most user actions also dismiss both fragments' popups.
 */
package com.calnolia.app.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calnolia.app.R;
import com.calnolia.app.interfaces.NoDoubleClickListener;
import com.calnolia.app.ui.fragment.OnlineSearchFragment;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.utils.VoiceUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.utils.NetworkUtils;
import com.calnolia.base.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.flycotablayout.widget.SkinSegmentTabLayout;

public class OnlineSearchActivity extends BaseActivity {
	ImageView titleLeft;
	TextView tvStartSearch;
	EditText et_search;
	ImageView iv_delete;
	SkinSegmentTabLayout viewpagertab;
	CustomViewPager viewpager;
	TextView exact_search_hint;
	ImageView ivVoice;
	LinearLayout ll_bottom;
	LinearLayout llSearchFrame;

	ImageView ivSearchIcon;

	OnlineSearchFragment smartSearchFragment = null;// 智能搜索
	OnlineSearchFragment exactSearchFragment = null;// 精确搜索
	private List<Fragment> bookListFragments;
	private String[] pagerTitle; // 　选项卡标题
	private MyFragmentPagerAdapter pagerAdapter;

	/**
	 * searchStart sets each flag after handing the keyword to that page. The flags are cleared by
	 * any text edit, the start button, event 139 (smart only) and event 143, so the next
	 * searchStart repeats the search.
	 */
	private boolean isSmartSearch = false;// 是否进行了智能搜索
	private boolean isExactSearch = false;// 是否进行了精确搜索

	/**
	 * Stays -1 until event 139 arrives; 0, 1 and 2 each pick a smart-search hint.
	 */
	int contentTypeOptionsPosition = -1;// 智能搜索筛选条件对话框当前选项
	/**
	 * Current page index, updated by both the pager and the tab bar; searchStart reads it to
	 * choose the fragment.
	 */
	int onTabSelect = 0;// 当前所处的viewpager 页面

	private RegionInfo region;
	private CategoryInfo sortInfo;
	private AreaInfo area;
	private AreaInfo province;
	private String from;
	private String searchKeyword;
	private VoiceUtil voice = null;

	@Override
	protected int getLayoutView() {
		return R.layout.activity_online_search;
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		initView();
	}

	@Override
	protected void handler(Message msg) {

	}

	/**
	 * The order matters. An external launch in getUrlData sets text and calls searchStart, and
	 * both use the fragments and listeners created by the two calls before it.
	 */
	private void initView() {
		setTitleView();
		setTabViewPager();
		setListener();
		getUrlData();
	}

	/**
	 * Only a data URI with from=external triggers an automatic search, using its searchstr
	 * parameter. A null URI is covered because from then stays null and TextUtils.isEmpty rejects
	 * it.
	 */
	private void getUrlData() {
		Intent intent = getIntent();
		Uri data = intent.getData();
		if (data != null) {
			from = data.getQueryParameter("from");
		}
		if (!TextUtils.isEmpty(from) && from.equals("external")) {
			searchKeyword = data.getQueryParameter("searchstr");
			et_search.setText(searchKeyword);
			searchStart();
		}

	}

	/***
	 * 设置顶部标题栏信息
	 */
	private void setTitleView() {
		exact_search_hint.setVisibility(View.VISIBLE);
		titleLeft.setVisibility(View.VISIBLE);
		titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_delete.setVisibility(View.GONE);
	}

	/***
	 * 设置选项卡
	 */
	private void setTabViewPager() {
		// Page 0 is smart match and page 1 is exact. This list order, the titles and the index
		// checks in searchStart and onPageScrolled must stay aligned.
		smartSearchFragment = OnlineSearchFragment.newInstance(0);
		exactSearchFragment = OnlineSearchFragment.newInstance(1);
		bookListFragments = new ArrayList<Fragment>();
		pagerTitle = new String[]{"智能匹配", "精确搜索"};
		bookListFragments.add(smartSearchFragment);
		bookListFragments.add(exactSearchFragment);
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				bookListFragments);
		viewpager.setAdapter(pagerAdapter);
		viewpagertab.setTabData(pagerTitle);
	}

	/***
	 * 设置监听
	 */
	private void setListener() {
		tvStartSearch.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Offline, the click only shows a toast. Otherwise both flags are cleared first,
				// so the current page searches again even with unchanged text.
				if (!NetworkUtils.isNetworkAvailable(OnlineSearchActivity.this)) {
					ToastUtil.showShort(OnlineSearchActivity.this, "未连接到网络,请检查网络后重试");
					return;
				}
				smartSearchFragment.setAllPopWindowIsDismiss();
				exactSearchFragment.setAllPopWindowIsDismiss();
				isSmartSearch = false;
				isExactSearch = false;
				searchStart();
				MData titleData = new MData();
				titleData.type = 158;
				EventBus.getDefault().post(titleData);
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smartSearchFragment.setAllPopWindowIsDismiss();
				exactSearchFragment.setAllPopWindowIsDismiss();
				et_search.setText("");
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {  //设置虚拟键盘的enter功能
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				smartSearchFragment.setAllPopWindowIsDismiss();
				exactSearchFragment.setAllPopWindowIsDismiss();
				// Only the keyboard's search action starts a search. Offline, it returns true and
				// consumes the action; every other path returns false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!NetworkUtils.isNetworkAvailable(OnlineSearchActivity.this)) {
						ToastUtil.showShort(OnlineSearchActivity.this, "未连接到网络,请检查网络后重试");
						return true;
					}
					searchStart();
					MData titleData = new MData();
					titleData.type = 158;
					EventBus.getDefault().post(titleData);
				}
				return false;
			}
		});
		et_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smartSearchFragment.setAllPopWindowIsDismiss();
				exactSearchFragment.setAllPopWindowIsDismiss();
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				smartSearchFragment.setAllPopWindowIsDismiss();
				exactSearchFragment.setAllPopWindowIsDismiss();
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
			                          int before, int count) {
				// Every edit clears both flags. When the text becomes empty, the same MData
				// instance is posted twice, first with type 137 and then with type 158.
				if (s.length() > 0) {

					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
					MData titleData = new MData();
					titleData.type = 137;
					EventBus.getDefault().post(titleData);
					titleData.type = 158;
					EventBus.getDefault().post(titleData);
				}
				isSmartSearch = false;
				isExactSearch = false;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
			                           int positionOffsetPixels) {
				// Example: after a smart search on page 0, isSmartSearch is true. Once onTabSelect
				// is 1, the next scroll callback calls searchStart, which runs the exact search
				// once and sets isExactSearch. Later callbacks then change nothing.
				if (isSmartSearch || isExactSearch) {
					if (et_search.getText().toString().trim().length() > 0) {
						searchStart();

					}
				}
				smartSearchFragment.setAllPopWindowIsDismiss();
				exactSearchFragment.setAllPopWindowIsDismiss();
				switch (position) {
					case 0:// 智能搜索
						// Page 0's hint follows the last filter position; it is left unchanged
						// while that position is -1 or outside 0 to 2.
						if (contentTypeOptionsPosition != -1) {
							if (contentTypeOptionsPosition == 0) {
								setEtSeachHintText(getResources().getString(R.string.online_smart_search_hint_all));
							} else if (contentTypeOptionsPosition == 1) {
								setEtSeachHintText(getResources().getString(R.string.online_smart_search_hint_bookname));
							} else if (contentTypeOptionsPosition == 2) {
								setEtSeachHintText(getResources().getString(R.string.online_smart_search_hint_content));
							}
						}
						if (isSmartSearch) {
							MData titleData = new MData();
							titleData.type = 146;
							EventBus.getDefault().post(titleData);
						}
						break;
					case 1:// 精确搜索
						setEtSeachHintText(getResources().getString(R.string.online_exact_search_hint_bookname));
						if (isExactSearch) {
							MData titleData = new MData();
							titleData.type = 147;
							EventBus.getDefault().post(titleData);
						}
						break;
				}
				MData titleData = new MData();
				titleData.type = 158;
				EventBus.getDefault().post(titleData);
			}

			@Override
			public void onPageSelected(int position) {
				onTabSelect = position;
				viewpagertab.setCurrentTab(position);
				viewpager.setCurrentItem(position);
				smartSearchFragment.setAllPopWindowIsDismiss();
				exactSearchFragment.setAllPopWindowIsDismiss();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		viewpagertab.setOnTabSelectListener(new OnTabSelectListener() {

			@Override
			public void onTabSelect(int position) {
				// Both this and onPageSelected set onTabSelect, so it stays right whether the user
				// taps a tab or swipes.
				onTabSelect = position;
				viewpager.setCurrentItem(position);
				viewpagertab.setCurrentTab(position);
			}

			@Override
			public void onTabReselect(int position) {
				smartSearchFragment.setAllPopWindowIsDismiss();
				exactSearchFragment.setAllPopWindowIsDismiss();
			}
		});

	}

	/**
	 * Forwards to CustomViewPager.setScanScroll to turn swiping between pages on or off.
	 */
	public void setViewPagerScroll(boolean canScroll) {
		viewpager.setScanScroll(canScroll);
	}

	class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
		List<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
		                              List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside pagerTitle; for example, position 3 with two
			// titles gives index 1.
			return pagerTitle[position % pagerTitle.length];
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	private void setEtSeachHintText(String hintText) {
		exact_search_hint.setText(hintText);
	}

	/**
	 * @desc 开始搜索
	 */
	private void searchStart() {
		// The keyboard is closed even when validation then fails. Empty input, or input longer
		// than 128 characters, only shows a toast. Otherwise only the current page's fragment
		// searches, in mode 0 or 1, and only if that page's flag is false, so a repeat call with
		// unchanged text does nothing.
		ToolsUtil.closeInputMethod(this);
		String searchkeyword = et_search.getText().toString().trim();
		if (searchkeyword.length() <= 0) {
			ToastUtil.showShort(OnlineSearchActivity.this, "搜索关键词不能为空！");
			return;
		} else if (searchkeyword.length() > 128) {
			ToastUtil.showShort(OnlineSearchActivity.this, "搜索的关键字不能超过128个字符！");
			return;
		}
		if (onTabSelect == 0 && !isSmartSearch) {
			smartSearchFragment.onlineSearchStart(searchkeyword, 0);
			isSmartSearch = true;
		} else if (onTabSelect == 1 && !isExactSearch) {
			exactSearchFragment.onlineSearchStart(searchkeyword, 1);
			isExactSearch = true;
		}
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MData data) {

		// data.type selects the action and data.data carries its payload; any other type is
		// ignored.
		switch (data.type) {
			case 138:// 以传入的关键字进行搜索
				// Here data.data must be a String. setText fires onTextChanged, which clears both
				// flags, so searchStart searches the current page even if it already had results.
				String book_name = (String) data.data;
				et_search.setText(book_name);
				et_search.setSelection(book_name.length());
				if (!NetworkUtils.isNetworkAvailable(OnlineSearchActivity.this)) {
					ToastUtil.showShort(OnlineSearchActivity.this, "未连接到网络,请检查网络后重试");
					return;
				}
				searchStart();
				break;
			case 139:// 智能搜索筛选条件选中的Position
				// If page 0 already has results, they are refreshed before the new position is
				// stored. data.data is unboxed to an int, and values outside 0 to 2 are stored
				// without changing the hint.
				if (isSmartSearch) {
					isSmartSearch = false;
					searchStart();
				}
				int positon = (int) data.data;
				contentTypeOptionsPosition = positon;
				if (positon == 0) {
					setEtSeachHintText(getResources().getString(R.string.online_smart_search_hint_all));
				} else if (positon == 1) {
					setEtSeachHintText(getResources().getString(R.string.online_smart_search_hint_bookname));
				} else if (positon == 2) {
					setEtSeachHintText(getResources().getString(R.string.online_smart_search_hint_content));
				}
				break;
			case 143:// 已搜索过时重新搜索
				// Reruns the current page only if some page has already searched.
				if (!isSmartSearch && !isExactSearch) {

				} else {
					isSmartSearch = false;
					isExactSearch = false;
					searchStart();
				}
				break;
		}
	}

	@Override
	public void showData() {
		showAudio();
		this.smartSearchFragment.setAllPopWindowIsDismiss();
		this.exactSearchFragment.setAllPopWindowIsDismiss();
	}

	@Override
	public void showTitp(String msg) {
		super.showTitp(msg);
		smartSearchFragment.setAllPopWindowIsDismiss();
		exactSearchFragment.setAllPopWindowIsDismiss();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	public void voiceSearch() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtil.showShort(OnlineSearchActivity.this, getString(R.string.check_net_fav));
			return;
		}
		ToolsUtil.closeInputMethod(this);

		// Voice input needs RECORD_AUDIO, which is requested through BaseActivity's
		// askMultiplePermission.
		askMultiplePermission(
				"您将无法使用语音搜索功能！",
				Manifest.permission.RECORD_AUDIO);
	}

	public void showAudio() {
		// The VoiceUtil is created once and reused. Each recognized text replaces the keyword,
		// moves the cursor to its end and runs searchStart; the text change has already cleared
		// the flags.
		if (voice == null) {
			voice = new VoiceUtil(this, new VoiceUtil.VoiceListener() {
				@Override
				public void onResult(String text) {
					et_search.setText(text);
					et_search.setSelection(text.length());
					searchStart();
				}
			});
		}
		voice.startVoice();
	}

	@Override
	public void onBackPressed() {
		// While ll_bottom is visible, back posts type 158 instead of closing the activity.
		if (ll_bottom != null && ll_bottom.getVisibility() == View.VISIBLE) {
			MData titleData = new MData();
			titleData.type = 158;
			EventBus.getDefault().post(titleData);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// voice is non-null only if showAudio ran, so this releases it only in that case.
		if (voice != null) {
			voice.destory();
		}
	}

}
