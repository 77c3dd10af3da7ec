/*
 * One page of the collection pager, showing a category's name in a title bar above a book list.
 * newInstance stores the category in the arguments under "catalogInfo", and initContentView reads
 * it back from there. The left title button posts an MData of type 153 through HermesEventBus,
 * which the drawer activity handles by opening its drawer.
 */
package com.calnolia.app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import butterknife.Bind;

import com.calnolia.app.R;
import com.calnolia.base.bean.entity.CategoryInfo;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.app.presenter.CollcetPresenter;
import com.calnolia.app.ui.view.CollectView;
import com.calnolia.base.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class CollcetBooksFragment extends BaseFragment implements CollectView {
    @Bind(R.id.title_left)
    ImageView titleLeft;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_right)
    ImageView titleRight;
    @Bind(R.id.rv_collect_books)
    RecyclerView rvCollectBooks;

    CollcetPresenter presenter;
    CategoryInfo categoryInfo;

    /**
     * Arguments are kept when the fragment is recreated, so the category can be read back after a
     * restore.
     */
    public static CollcetBooksFragment newInstance(CategoryInfo categoryInfo){
        CollcetBooksFragment newFragment=new CollcetBooksFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("catalogInfo",categoryInfo);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.frament_collect_booklist;
    }

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter gets this fragment as its view, and error messages come back through
        // error().
        presenter=new CollcetPresenter(this);
        // getArguments is non-null only when the fragment comes from newInstance.
        categoryInfo=(CategoryInfo)getArguments().getSerializable("catalogInfo");
        // The toast appears each time the page's view is built, including when the pager rebuilds
        // it.
        ToastUtil.showShort(getActivity(),categoryInfo.getName());
        initTitle();
    }

    private void initTitle(){
        titleText.setText(categoryInfo.getName());
        titleLeft.setVisibility(View.VISIBLE);
        // INVISIBLE hides the right button but keeps its space in the title bar.
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MData mData=new MData();
                // asks the activity to open the category drawer
                mData.type=153;
                HermesEventBus.getDefault().post(mData);
            }
        });
    }

    /**
     * This page asks its presenter for no catalog, so none arrives here.
     */
    @Override
    public void getFavoriteCatalog(List<FavoriteCatalogInfo> favoriteCatalogInfos) {
    }

    @Override
    public void error(String s) {
        // Shows the message the presenter reports as a short toast.
        ToastUtil.showShort(getActivity(), s);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData mData) {

    }

}
