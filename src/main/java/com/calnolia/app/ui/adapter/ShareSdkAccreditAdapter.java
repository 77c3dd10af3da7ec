/*
 * Restyles ShareSDK's authorization page as it is created. It hides the SDK logo, gives the title
 * bar the app background and a 48dp height, swaps in a white back arrow, centers the title, hides
 * the bar's second child and turns off the pop-up animation.
 */
package com.calnolia.app.ui.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.calnolia.app.R;
import com.calnolia.app.utils.ToolsUtil;

public class ShareSdkAccreditAdapter extends AuthorizeAdapter {

    @Override
    public void onCreate() {
        hideShareSDKLogo();
        TitleLayout titleLayout = getTitleLayout();
        titleLayout.setBackgroundResource(R.color.AppThemeBackground);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        linearLayoutParams.height = ToolsUtil.dip2px(48);
        titleLayout.setLayoutParams(linearLayoutParams);
        titleLayout.setPadding(0,0,ToolsUtil.dip2px(48),0);
        // This assumes the title bar's first child is an ImageView. Any other first child would
        // make this cast fail.
        ImageView imBack=(ImageView)titleLayout.getChildAt(0);
        imBack.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        TextView tvTitle=titleLayout.getTvTitle();
        tvTitle.setGravity(Gravity.CENTER);
        titleLayout.getChildAt(1).setVisibility(View.GONE);
        disablePopUpAnimation();

    }
}
