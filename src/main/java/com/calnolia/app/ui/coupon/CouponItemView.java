/*
 * Draws one coupon card by inflating coupon_item_new into this FrameLayout and filling its text
 * views from a CouponsBean. setCoupon maps package_id to a package label: 101 and 102 get their
 * own labels, and every other id keeps the default label. That label is reused in both the name
 * and the usage text, and the money field is formatted by ToolsUtil.decimalFormat. findViewId
 * caches view lookups by id, so rebinding a recycled card does not search the hierarchy again.
 */
package com.calnolia.app.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.PayParamBean;

import java.util.HashMap;

public class CouponItemView extends FrameLayout {
    public CouponItemView(Context context) {
        this(context, null);
    }

    public CouponItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.coupon_item_new, this);
    }

    public final void setCoupon(PayParamBean.CouponsBean coupon) {
        TextView couponLabelView = (TextView) findViewId(R.id.couponLabelView);
        TextView couponValueView = (TextView) findViewId(R.id.couponValueView);
        TextView couponNameView = ((TextView) findViewId(R.id.couponNameView));
        TextView couponExpireInfoView = ((TextView) findViewId(R.id.couponExpireInfoView));
        TextView couponExpiredDescView = ((TextView) findViewId(R.id.couponExpiredDescView));
        TextView couponDescView = ((TextView) findViewId(R.id.couponDescView));
        FrameLayout couponRoot = (FrameLayout) findViewId(R.id.couponRoot);


        // Background and colors are reapplied on every bind, so a recycled card never keeps
        // another coupon's styling.
        couponRoot.setBackground(getResources().getDrawable(R.drawable.tutor_coupon_lesson_bg));

        // Default label for any package_id other than 101 or 102; for example, 103 falls through
        // to this text.
        String pkgName = "永久(不含图集)";
        switch (coupon.getPackage_id()) {
            case 101:
                pkgName = "一年";
                break;
            case 102:
                pkgName = "三年";
                break;
            default:
                break;
        }

        couponValueView.setText(ToolsUtil.decimalFormat(coupon.getMoney()));
        couponNameView.setText(pkgName + "VIP专享优惠券");
        couponDescView.setText("仅限购买" + pkgName + "VIP用");
        // The validity text is fixed and does not depend on any field of the coupon.
        couponExpireInfoView.setText("自领取之日起1天有效");

        couponLabelView.setTextColor(getResources().getColor(R.color.color_std_white));
        couponValueView.setTextColor(getResources().getColor(R.color.color_std_white));
        couponNameView.setTextColor(getResources().getColor(R.color.color_std_C001));
        couponExpireInfoView.setTextColor(getResources().getColor(R.color.color_std_C003));
    }

    private HashMap hashMap;

    /**
     * Lazily creates the cache map on first use. A lookup that finds nothing stores null, and get
     * then returns null again, so a missing id is searched afresh on every call rather than
     * cached.
     */
    public final View findViewId(int i) {
        if (this.hashMap == null) {
            this.hashMap = new HashMap();
        }

        View view = (View) this.hashMap.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.hashMap.put(i, view);
        }
        return view;
    }
}
