/*
 * Shows either a login prompt or a tabbed pager of the stored user's categories. On every resume,
 * initData reads the stored UserInfo: with no user it shows the login layout; with a user it shows
 * loading and asks the presenter for the user's buckets. setUserCatalog builds shortened tab
 * titles and a pager of item fragments, and getError shows the error state; both are YunPanView
 * methods, and the presenter gets this fragment as its view in initView. EventBus messages reload
 * the screen or offer to delete the downloaded files in the current tab's folder. onClick handles
 * login, adding a category and the floating button.
 */
package com.calnolia.app.ui.fragment.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.app.presenter.YunPanPersenter;
import com.calnolia.app.ui.LoginActivity;
import com.calnolia.app.ui.adapter.MyFragmentPagerAdapter;
import com.calnolia.app.ui.view.YunPanView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.YunPanItemBean;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YunPanFragment extends LazyFragment implements YunPanView {

    private static final String TAG = "YunPanFragment";
    LinearLayout yunpanLayout;
    MultiStateView multiStateView;
    SlidingTabLayout slidingTabLayout;
    ViewPager viewPager;
    Button yunpanLogin;
    FloatingActionButton floatingActionButton;

    MyFragmentPagerAdapter pagerAdapter;
    /**
     * Set by setPrimaryItem; while it is still null, the next primary-item change calls
     * commitUpdate, so that call happens only until a first page has been recorded.
     */
    private Fragment mCurFragment;
    /**
     * One title per item bean, in the same order; its size is also the adapter's page count.
     */
    List<String> pageTitles;
    /**
     * Last non-empty catalog; it is indexed by the pager's current position to find the active
     * category.
     */
    List<YunPanItemBean> itemBeans;
    YunPanPersenter panPersenter;
    /**
     * Root of the local download folders, with one child folder per item id; it is assigned only
     * when initData runs to its end.
     */
    private String fileSavePath;
    ImageView ivGroupManage;
    List<Fragment> yunPanItemFragments;
    /**
     * Kept so that a rebuild can remove the old listener before adding a new one, which stops
     * duplicate position saves.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public YunPanFragment() {
    }

    public static YunPanFragment newInstance() {
        YunPanFragment fragment = new YunPanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The order matters: the loading state is set before the network check, so getError replaces
     * it right away when offline. That early return also skips the fileSavePath assignment at the
     * bottom.
     */
    private void initData() {
        UserInfo userinf = DaoUtils.getUserinf();
        if (userinf == null) {
            multiStateView.setVisibility(View.GONE);
            yunpanLayout.setVisibility(View.VISIBLE);
        } else {
            yunpanLayout.setVisibility(View.GONE);
            multiStateView.setVisibility(View.VISIBLE);
            loadProgress();
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                getError("网络失败");
                return;
            }
            String uid = userinf.getUid();

            // This needs panPersenter, which initView creates; initData must not run before
            // initView.
            panPersenter.getBucket(uid);

        }
        // For example, if getFilePath returns "/data/files/", the path becomes
        // "/data/files/yunpan/", and item 12's folder is "/data/files/yunpan/12".
        fileSavePath = FilePathUtils.getFilePath()+"yunpan/";
    }
    @Override
    public int getLayoutRes() {
        return R.layout.yunpan_fragment;
    }

    @Override
    protected void initView(View rootView) {
        initView();
    }

    protected void initView() {
        panPersenter = new YunPanPersenter(this);
    }


    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Reloads on every resume, so a login or logout made elsewhere shows when the user comes
        // back.
        initData();
    }

    @Override
    protected void onFragmentPause() {
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {
        // Type 1 always reloads. Type 6 reloads only when no user is stored, which switches the
        // screen to the login prompt. Type 77 starts the delete flow.
        switch (data.type) {
            case 1:
                initData();
                break;
            case 6:
                UserInfo userinf = DaoUtils.getUserinf();
                if (userinf == null) {
                    initData();
                }
                break;
            case 77:
                // Without a catalog there is no current folder to look in.
                if (itemBeans==null||itemBeans.size()==0) return;
                // Lists the current tab's folder and leaves out names containing ".temp".
                // listFiles returns null when the folder does not exist, which counts as nothing
                // to delete.
                File[] files = new File(fileSavePath,itemBeans.get(viewPager.getCurrentItem()).getId()+"").listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return !filename.contains(".temp");
                    }
                });
                if (files!=null&&files.length>0) {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtil.showShort(getActivity(), "网络连接异常");
                        return;
                    }
                    // The dialog only asks for confirmation; the files are removed by deleteDialog
                    // after the positive button.
                    new MaterialDialog.Builder(getActivity())
                            .title("提示")
                            .content("是否删除该目录下已下载的云盘文件？")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                              @Override
                                              public void onClick(MaterialDialog dialog, DialogAction which) {
                                                  dialog.dismiss();
                                                  deleteDialog();
                                              }
                                          }
                            )
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }else {
                    ToastUtil.showShort(getActivity(),"没有可以删除的已下载文件");
                }
                break;
        }
    }

    /**
     * Lists the folder again rather than reusing the earlier result, so the deletion uses the
     * files present when the user confirms. It returns without posting anything if the root folder
     * cannot be listed.
     */
    private void deleteDialog(){
        File[] files = new File(fileSavePath).listFiles();
        if (files == null) return;
        File[] listFiles = new File(fileSavePath, itemBeans.get(viewPager.getCurrentItem()).getId() + "").listFiles(
                new FilenameFilter() {
                    @Override
                    public boolean accept(File pathname, String filename) {
                        return !filename.contains(".temp");
                    }
                });
            if (listFiles!=null&&listFiles.length > 0) {
                for (int i = 0; i < listFiles.length; i++) {
                    // The result of delete is not checked; an entry that cannot be removed, such
                    // as a non-empty subdirectory, stays, and the event is still posted.
                    listFiles[i].delete();
                }
            }
        // Type 78 is posted once after the loop, whatever the number of files actually deleted.
        MData data = new MData<>();
            data.type = 78;
            EventBus.getDefault().post(data);
    }
    @Override
    public void loadProgress() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void dissProgress() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void setUserCatalog(List<YunPanItemBean> itemBeans) {
        dissProgress();
        if (itemBeans.size() <= 0) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            return;
        }
        this.itemBeans = itemBeans;
        pageTitles = new ArrayList<>();
        yunPanItemFragments = new ArrayList<>();
        for (YunPanItemBean yp:itemBeans) {
            String title = yp.getName();
            // Titles longer than 8 characters are cut: "ABCDEFGHIJ" becomes "ABCDEFGH...", while
            // an 8-character name is kept whole.
            if (yp.getName().length() > 8) {
                title  = yp.getName().substring(0, 8)+"...";
            }
            pageTitles.add(title);
        }
        setupViewPager(itemBeans);
    }

    @Override
    public void getError(Object msg) {
        if (multiStateView!=null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            multiStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }
    }

    /**
     * Builds a new adapter on each catalog load. getItem creates a new item fragment from the bean
     * at that position.
     */
    private void setupViewPager(final List<YunPanItemBean> yunPanItemBeans) {
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return YunPanItemFragment.newInstance(yunPanItemBeans.get(position));
            }

            @Override
            public int getCount() {
                return pageTitles.size();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                if (mCurFragment == null) {
                    commitUpdate();
                }
                mCurFragment = ((Fragment) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE tells ViewPager to recreate every page when the data set changes,
                // rather than keep existing fragments.
                return POSITION_NONE;
            }

        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        slidingTabLayout.setTextAllCaps(false);
        slidingTabLayout.setSmoothScrollingEnabled(true);
        // The tab strip gets the shortened titles as an array, in page order.
        slidingTabLayout.setViewPager(viewPager, pageTitles.toArray(new String[pageTitles.size()]));
        // Without this, each rebuild would add one more listener saving the same position.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page is saved under "yunpanPosition" so that the next catalog load
                // opens on it.
                MMKVUtils.put("yunpanPosition",position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap saves the position and moves the pager, which also fires
                // onPageSelected and saves it again.
                MMKVUtils.put("yunpanPosition",position);
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Restores the saved index. If the new catalog has fewer pages, ViewPager clamps the index
        // to the last page.
        int yunpanPosition = (int) MMKVUtils.get("yunpanPosition",0);
        viewPager.setCurrentItem(yunpanPosition);
        slidingTabLayout.setCurrentTab(yunpanPosition);

    }


    public void onClick(View view) {
        // The ids match the three views that the binder wires to this method.
        switch (view.getId()) {
            case R.id.yunpan_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.iv_group_manage_yunpan://分类管理
                final String uid = DaoUtils.getUserinf().getUid();
                // Inflates the category-name layout for the dialog's custom view; the EditText is
                // read when the positive button is pressed.
                final View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_category, null);
                final EditText etCategory = inflate.findViewById(R.id.et_category_name);
                //屏蔽输入法表情
                etCategory.setFilters(new InputFilter[]{new InputFilter() {
                    // If any character in the inserted text matches one of these ranges, the whole
                    // insertion is dropped by returning "". Returning null keeps the text as
                    // typed. So pasting "ab" together with a matching character discards all of
                    // it.
                    Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        Matcher emojiMatcher = emoji.matcher(source);
                        if (emojiMatcher.find()) {
                            ToastUtil.showShort(getActivity(),"不支持输入表情");
                            return "";
                        }
                        return null;
                    }
                }
                });
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .title("请输入分类名")
                        .customView(inflate, true)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                String catename = etCategory.getText().toString();
                                // Blank names are rejected after trimming, but the untrimmed text
                                // is what goes to addfolder.
                                if (catename.trim().isEmpty()) {
                                    ToastUtil.showShort(getActivity(),"分类名称不能为空！");
                                    return;
                                }
                                panPersenter.addfolder(uid,catename,0);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                break;
            case R.id.fab:
                // Only shows a message naming the current category; no upload is started here.
                ToastUtil.showShort(getActivity(),"上传文件"+itemBeans.get(viewPager.getCurrentItem()).getName());
                break;
        }
    }
}
