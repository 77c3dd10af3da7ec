/*
 * Applies day or night styling to images and resolves colours from theme attributes. Night state
 * is read from the static AppContext.isNightMode at call time, so views styled earlier keep their
 * filter or overlay until these methods are called again.
 */
package com.calnolia.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理切换主题的工具类
 *
 */

public class ChangeThemeUtil {

    /**所有的代处理的view部分*/
    private static List<View> viewList = new ArrayList<>();

    /**清理数据是比較好的習慣，以便不同頁面添加*/
    public static void cleanArrayMap() {
        // The list is static, so its contents outlive any single page until it is cleared here.
        viewList.clear();
    }

    /**
     * 通过指定这个方法来设置TintColor属性，这样便是支持在xml文件中可修改TintColor。当不想修改TintColor只想简单设置时，
     * 直接用setColorFilter便好。
     */
    public static void setImgViewTint(Context mContext, ImageView mImg, int colorId) {

        // A colorId of 0 means use the theme's iconDayNight attribute, resolved to a resource id.
        if (colorId == 0) {
            TypedValue value = new TypedValue();
            mContext.getTheme().resolveAttribute(R.attr.iconDayNight, value, true);
            colorId = value.resourceId;
        }
        //由于只有在api21 才可以设置Tint的一些相关属性,这里我用过滤器来替换掉
        // getColor expects a resource id; a raw colour value throws Resources.NotFoundException.
        mImg.setColorFilter(mContext.getResources().getColor(colorId));
    }

    /**
     * 图片或者ImageView 夜间白天处理
     *
     * @param mSImg
     */
    public static void setImageNight(SimpleDraweeView mSImg) {
        // Day mode uses a fully transparent overlay; night mode uses dark grey at alpha 0x8c,
        // about 55%. The overlay is set only when a hierarchy exists.
        String color = "#00000000";
        if (AppContext.isNightMode) {
            color = "#8c171717";
        }

        if (mSImg.getHierarchy() != null)
            mSImg.getHierarchy().setOverlayImage(new ColorDrawable(Color.parseColor(color)));
    }

    /**
     * 图片或者ImageView 夜间白天处理
     *
     * @param mSImg
     */
    public static void setImageViewNight(ImageView mSImg) {
        String color = "#00000000";
        if (AppContext.isNightMode) {
            color = "#8c171717";
        }

        // The same two colours are applied as a colour filter; in day mode the transparent filter
        // is set rather than cleared.
        mSImg.setColorFilter(Color.parseColor(color));
    }

    public static int getAppBackgroundColor(Resources.Theme theme) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.appBackgroundColor, typedValue, true);
        // Returns the resolved colour value held in data, not a resource id.
        return typedValue.data;
    }


}
