// Stand-in for Mob ShareSDK 2.x (ShareSDK.initSDK API; not on Maven Central), onekeyshare module: adjusts the content per platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
