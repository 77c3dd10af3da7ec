// Stand-in for Mob ShareSDK 2.x (ShareSDK.initSDK API; not on Maven Central): the QQ platform.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";
}
