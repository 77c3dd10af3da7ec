// Stand-in for Mob ShareSDK 2.x (ShareSDK.initSDK API; not on Maven Central): the title bar of its authorisation page (back button, then title).
package cn.sharesdk.framework;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {
    private final ImageView btnBack;
    private final TextView tvTitle;

    public TitleLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnBack = new ImageView(context);
        addView(btnBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvTitle = new TextView(context);
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public ImageView getBtnBack() {
        return btnBack;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
