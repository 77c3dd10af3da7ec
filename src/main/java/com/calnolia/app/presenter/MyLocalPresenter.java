/*
 * Supplies the tab titles and matching fragments for a local-content screen; the constructor fills
 * both lists once, so each presenter holds one instance of each fragment.
 */
package com.calnolia.app.presenter;

import androidx.fragment.app.Fragment;

import com.calnolia.app.ui.fragment.local.CollectFragment;
import com.calnolia.app.ui.fragment.local.DownloadCompletesFragment;
import com.calnolia.app.ui.fragment.local.YunPanFragment;
import com.calnolia.app.ui.view.MyLocalView;

import java.util.ArrayList;
import java.util.List;

public class MyLocalPresenter {
    private List<String> mCategoryList;
    private List<Fragment> mFragmentList;
    MyLocalView myLocalView;

    public MyLocalPresenter(MyLocalView view) {
        this.myLocalView = view;
        initVariable();
    }

    /**
     * 初始化变量
     */
    private void initVariable() {
        //实例化列表
        mCategoryList = new ArrayList<String>();
        //给列表添加选项
        mCategoryList.add("已下载");
        mCategoryList.add("云收藏");
        mCategoryList.add("云盘");

        mFragmentList = new ArrayList<Fragment>();

        DownloadCompletesFragment downloadableFragment = DownloadCompletesFragment.newInstance();
        CollectFragment myCollectionFragment = CollectFragment.newInstance();
        YunPanFragment yunPanFragment = YunPanFragment.newInstance();


        // Fragments are added in the same order as the titles above, so index i of getCategoryList
        // labels index i of getmFragmentList; reordering one list without the other mismatches the
        // tabs.
        mFragmentList.add(downloadableFragment);
        mFragmentList.add(myCollectionFragment);
        mFragmentList.add(yunPanFragment);

    }

    public List<String> getCategoryList() {
        // The lazy fallback returns an empty list instead of null; after the constructor's
        // initialisation the filled list is returned.
        if (mCategoryList == null) {
            mCategoryList = new ArrayList<String>();
        }
        return mCategoryList;
    }

    public List<Fragment> getmFragmentList() {
        if (mFragmentList == null)
            mFragmentList = new ArrayList<Fragment>();
        return mFragmentList;
    }
}
