/*
 * A ConvenientBanner page holder that shows one advert image per page. createView inflates
 * rollviewpager_item and keeps its image view in a field. UpdateUI uses that field, so createView
 * must run on this holder first. UpdateUI loads the advert's original image by sid and applies the
 * night tint unless brief mode is on.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.app.utils.ChangeThemeUtil;

public class RollViewPagerAdapter implements Holder<RollAdvertBean> {
    private LayoutInflater mInflater;
    /**
     * Set only by createView, so each holder drives a single page view.
     */
    private SimpleDraweeView draweeView;

    public RollViewPagerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View createView(Context context) {
        View v = mInflater.inflate(R.layout.rollviewpager_item, null);
        draweeView = (SimpleDraweeView) v.findViewById(R.id.my_imageview);
        return v;
    }

    @Override
    public void UpdateUI(Context context, int position, RollAdvertBean data) {
        // A failure while building the URL or setting the image is printed and ignored, so the
        // page keeps whatever it showed before.
        try {
            Uri imgUri = Uri.parse(Url.getOriginalImageUrl(data.getSid()));
            draweeView.setImageURI(imgUri);
            // The night tint is skipped whenever AppContext.isBriefMode is set.
            if (!AppContext.isBriefMode)
                ChangeThemeUtil.setImageNight(draweeView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
