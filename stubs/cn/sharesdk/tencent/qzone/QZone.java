// Stand-in for Mob ShareSDK 2.x (ShareSDK.initSDK API; not on Maven Central): the QZone platform.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";
}
