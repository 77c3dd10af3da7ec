// Stand-in for Mob ShareSDK 2.x (ShareSDK.initSDK API; not on Maven Central): SDK set-up. There
// are no app keys or platform clients here, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
