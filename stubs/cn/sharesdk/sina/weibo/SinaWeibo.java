// Stand-in for Mob ShareSDK 2.x (ShareSDK.initSDK API; not on Maven Central): the SinaWeibo platform.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";
}
