/*
 * Shows a local book shelf as swipeable pages, one per category under the parent id passed in the
 * intent, with a matching strip of scrollable tab labels. initColumnData fills catalogList from
 * the catalog database, and the tab strip and the fragment list are both built from it in the same
 * order, so a tab index, a pager index and a catalogList index always refer to the same category.
 * Selection moves between tabs and pages through the click listeners and pageListener, both of
 * which end in selectTab. The title-bar menu opens search, batch edit or sort actions for the
 * current category. A result from the category manager either jumps to a tab or rebuilds tabs and
 * pages from fresh data.
 */
package com.calnolia.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.LocalBookFragmentPagerAdapter;
import com.calnolia.app.fragment.LocalBookListFragment;
import com.calnolia.app.model.BookCategory;
import com.calnolia.app.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class LocalBookListFragmentActivity extends FragmentActivity implements AdapterView.OnItemClickListener{

    /**
     * Request code used to start the category manager. CATEGORYRESULT asks only to jump to the
     * returned tab, while CATEGORYCHANGERESULT means the categories changed and everything must be
     * rebuilt.
     */
    public static final int CATEGORYREQUEST = 1;
    public static final int CATEGORYRESULT = 10;
    public static final int CATEGORYCHANGERESULT = 11;
    //屏幕宽度
    private int mScreenWidth = 0;


    private List<BookCategory> catalogList = new ArrayList<BookCategory>();//通道分类表
    private int tabId = -1;//返回通道表的Id
    private String titleName = "";
    /**
     * Parent category id from the intent; the first "all books" tab reuses it as its own id.
     */
    private int pid = 0;
    private int type;
    private int areaId;
    /**
     * The order of these labels matches the positions handled in onItemClick: 0 search, 1 batch
     * edit, 2 sort.
     */
    private String[] titles={"本地搜索","批量编辑","书籍排序"};
    /**
     * The chosen index, 0 to 2, is stored as AppContext.sortFlag.
     */
    private String[] sortTitles={"默认排序","拼音排序","阅读时间"};
    private PopupWindow popupWindow;
    private LinearLayout layout;
    private ListView listView;
    //自定义HorizontalScrollView
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    RelativeLayout rl_column;
    private ImageView button_more_columns;
    private ViewPager mViewPager;
    private ImageButton backButton;
    private ImageButton rightButton;
    private TextView title;
    //左阴影部分
    public ImageView shade_left;
    //右阴影部分
    public ImageView shade_right;


    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private LocalBookFragmentPagerAdapter mAdapetr;
    /**
     * Index of the highlighted tab. onItemClick uses it to pick the category and fragment, so it
     * must stay in step with the pager through selectTab.
     */
    private int columnSelectIndex = 0;//当前选中的栏目

    //页面改变监听事件类
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Fires after a swipe or after a tab click moves the pager, and keeps the tab highlight
        // and the strip's scroll position in line with the page.
        @Override
        public void onPageSelected(int arg0) {
            mViewPager.setCurrentItem(arg0);
            selectTab(arg0);
        }

    };



    /**
     * Order matters: the screen width is needed by setParam in initTabColumn, and the views must
     * be found before the listeners and the data are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_book_list);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        //初始话数据
        findViewById();
        setListener();
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {


        // Missing int extras default to 0; a missing title leaves titleName null.
        Intent intent=getIntent();
        titleName=intent.getStringExtra("title");
        pid=intent.getIntExtra("pid", 0);//此时pid为当前类别的parentId
        type=intent.getIntExtra("type", 0);//区域类型
        areaId=intent.getIntExtra("areaId", 0);//地区Id

        rightButton.setBackgroundResource(R.drawable.function);
        title.setText(titleName);

        this.setChangelView();//设置栏目变化布局数据

    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        button_more_columns = (ImageView) findViewById(R.id.button_more_columns);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        backButton=(ImageButton)findViewById(R.id.back_botton_icon);
        rightButton=(ImageButton)findViewById(R.id.title_search_button);
        title= (TextView)findViewById(R.id.title_name);
    }


    /**
     * 返回、功能菜单、栏目编辑的点击事件
     */
    private void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup's top-left offsets come from the button's bottom edge and the display
                // width.
                int y = rightButton.getBottom()*2-15;
                int x = ((getWindowManager().getDefaultDisplay().getWidth())*5/2);
                showPopupWindow(x,y);
            }
        });

        //    跳转至栏目编辑界面
        button_more_columns.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),CategoryManageActivity.class);
                // Sends the id of the category on the current page, so catalogList must not be
                // empty when the button is tapped.
                intent.putExtra("cid",catalogList.get(mViewPager.getCurrentItem()).getId());
                intent.putExtra("pid",pid);
                intent.putExtra("title",titleName);
                startActivityForResult(intent, CATEGORYREQUEST);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
    }

    /**
     * Data first, since both the tab strip and the fragment list are built from catalogList.
     */
    private void setChangelView() {
        initColumnData();
        initTabColumn();
        initFragment();
    }

    /**
     * 初始化栏目项列表数据
     */
    private void initColumnData() {

        // Clearing first lets the method run again after the categories change without duplicating
        // entries.
        this.catalogList.clear();

        BookCategory bc;
        // String literals are interned, so this lock is shared with every other block in the
        // process that synchronizes on the same literal, and database calls guarded that way run
        // one at a time.
        synchronized ("数据库访问") {
            bc = AppContext.catalogDatabaseAdapter.getGrandCatalog(String.valueOf(pid));
        }
        // The parent's catalog entry becomes the leading "all books" tab, with its id forced to
        // pid so its page lists the parent's books. If it is null there is no such tab and index 0
        // is the first subcategory.
        if(bc != null){
            bc.setText("所有书籍");
            bc.setId(pid);
            this.catalogList.add(bc);
        }

        List<BookCategory> cl;
        synchronized ("数据库访问") {
            cl = AppContext.catalogDatabaseAdapter.getCatalog(pid);
        }
        this.catalogList.addAll(cl);
    }


    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Removes old labels so that a rebuild from onActivityResult replaces the tabs rather than
        // appending to them.
        mRadioGroup_content.removeAllViews();
        int count = catalogList.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
        for(int i = 0; i< count; i++){
            BookCategory info = catalogList.get(i);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(10, 5, 10, 5);
            // The label's view id equals its index.
            columnTextView.setId(i);
            columnTextView.setText(info.getText());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // Restores the highlight of the remembered tab, which matters when rebuilding after
            // columnSelectIndex was set from a result.
            if(columnSelectIndex == i){
                columnTextView.setSelected(true);

            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights only the tapped label and moves the pager to its index; if the
                    // page changes, pageListener then calls selectTab, which updates
                    // columnSelectIndex.
                    for(int i = 0; i < mRadioGroup_content.getChildCount();i++){
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else{
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i ,params);
            Log.i("width:", columnTextView.getMeasuredWidth()+"");
        }
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            int x = l+width/2-mScreenWidth/2;
            mColumnHorizontalScrollView.smoothScrollTo(x, 0);
        }
        //判断是否选中
        for (int j = 0; j <  mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }



    /**
     * 初始化Fragment
     */
    private void initFragment() {

        this.fragments.clear(); // 清空
        int count = catalogList.size();
        for (int i = 0; i < count; i++) {
            BookCategory info = catalogList.get(i);
            Bundle data = new Bundle();
            data.putInt("pid", info.getId());
            data.putInt("type",type);
            data.putInt("areaId", areaId);
            LocalBookListFragment newfragment = new LocalBookListFragment();
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }
        mAdapetr = new LocalBookFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
    }



    /**
     * 给PopupWindown创建菜单列表
     */
    @SuppressLint("InflateParams")
    private void showPopupWindow(int x,int y) {
        layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog, null);
        listView = (ListView)layout.findViewById(R.id.lv_dialog);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.text,R.id.tv_text,titles));
        popupWindow = new PopupWindow(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup takes two fifths of the display width, for example 432 pixels on a 1080-pixel
        // display.
        int pWidth=((getWindowManager().getDefaultDisplay().getWidth())*2/5);
        Log.d("pWidth", "pWidth:"+pWidth);
        popupWindow.setWidth(pWidth);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside-touchable plus focusable, with a background drawable set, lets a tap outside the
        // popup close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        // Gravity TOP | LEFT makes x and y offsets from the window's top-left corner.
        popupWindow.showAtLocation((View) findViewById(R.id.crierion_catalog_title), Gravity.TOP | Gravity.LEFT,x,y);
        // Menu picks go to this activity's onItemClick, which dismisses the popup.
        listView.setOnItemClickListener(this);
    }

    /**
     * For both handled result codes, data must be non-null; a missing tabId falls back to tab 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CATEGORYREQUEST://分类变化返回按钮

                if(resultCode==CATEGORYRESULT){
                    tabId=data.getIntExtra("tabId",0);//返回通道表的Id
                    mViewPager.setCurrentItem(tabId);
                    selectTab(tabId);
                } else if(resultCode==CATEGORYCHANGERESULT) {
                    tabId = data.getIntExtra("tabId", 0);//返回通道表的Id
                    // Set before initTabColumn so that the rebuilt strip highlights the returned
                    // tab.
                    columnSelectIndex = tabId;
                    mViewPager.setCurrentItem(tabId);
                    initColumnData();//通道宿数据
                    initTabColumn();//设置通道
                    int count = catalogList.size();
                    ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
                    for (int i = 0; i < count; i++) {
                        BookCategory info = catalogList.get(i);
                        Bundle bundle = new Bundle();
                        bundle.putInt("pid", info.getId());
                        bundle.putInt("type", type);
                        bundle.putInt("areaId", areaId);
                        LocalBookListFragment newfragment = new LocalBookListFragment();
                        newfragment.setArguments(bundle);
                        fragmentList.add(newfragment);
                    }
                    // Replaces the list so that onItemClick reaches the new fragments; the adapter
                    // receives the same list through setFragments.
                    fragments = fragmentList;
                    mAdapetr.setFragments(fragmentList);

                    // Runs after the strip is rebuilt so that it scrolls to and highlights one of
                    // the new labels.
                    selectTab(tabId);
                    mViewPager.setCurrentItem(tabId);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if(popupWindow!=null){
            popupWindow.dismiss();
            popupWindow=null;
        }
        switch (position) {
            case 0://本地搜索，跳转到搜索页面
                // Searches within the highlighted category, passing its own area type rather than
                // the type from the intent.
                BookCategory category = catalogList.get(columnSelectIndex);
                Intent intent = new Intent(this,FavoriteSearchBookListActivity.class);
                intent.putExtra("parentId",String.valueOf(category.getId()));
                intent.putExtra("type", category.getAreatype());
                intent.putExtra("areaId",areaId);
                startActivity(intent);
                break;
            case 1://批量编辑
                LocalBookListFragment fragment = (LocalBookListFragment)fragments.get(columnSelectIndex);
                // Switches only the current page's fragment into delete mode.
                fragment.setDelete(true);
                break;
            case 2://书籍排序对话框
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("书籍排序");
                builder.setItems(sortTitles, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {//which表示选择的序号

                        // sortFlag is a static field read through the AppContext class, and only
                        // the current page's fragment is refreshed here.
                        AppContext.sortFlag=which;
                        LocalBookListFragment fragment = (LocalBookListFragment)fragments.get(columnSelectIndex);
                        fragment.refresh();
                    }
                });
                builder.setCancelable(true);
                builder.create();
                builder.show();
                break;
        }
    }


}
