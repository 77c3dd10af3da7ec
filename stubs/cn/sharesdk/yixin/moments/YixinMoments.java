// Stand-in for Mob ShareSDK 2.x (ShareSDK.initSDK API; not on Maven Central): the YixinMoments platform.
package cn.sharesdk.yixin.moments;

import cn.sharesdk.framework.Platform;

public class YixinMoments extends Platform {
    public static final String NAME = "YixinMoments";
}
