// Stand-in for Mob ShareSDK 2.x (ShareSDK.initSDK API; not on Maven Central): the WechatMoments platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";
}
