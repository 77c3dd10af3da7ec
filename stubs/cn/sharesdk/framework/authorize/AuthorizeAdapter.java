// Stand-in for Mob ShareSDK 2.x (ShareSDK.initSDK API; not on Maven Central): the hook through which an app restyles the SDK's authorisation page. The SDK calls
// setActivity and then onCreate when the page opens.
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
    private Activity activity;
    private TitleLayout titleLayout;
    private boolean showLogo = true;
    private boolean popUpAnimation = true;

    public void setActivity(Activity activity) {
        this.activity = activity;
        titleLayout = new TitleLayout(activity);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public Activity getActivity() {
        return activity;
    }

    public void onCreate() {
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }

    public void hideShareSDKLogo() {
        showLogo = false;
    }

    public void disablePopUpAnimation() {
        popUpAnimation = false;
    }
}
