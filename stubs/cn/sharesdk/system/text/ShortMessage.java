// Stand-in for Mob ShareSDK 2.x (ShareSDK.initSDK API; not on Maven Central): the ShortMessage platform.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
    public static final String NAME = "ShortMessage";
}
