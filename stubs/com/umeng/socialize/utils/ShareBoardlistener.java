// Stand-in for Umeng's share SDK (com.umeng.umsdk:share-core, not on Maven Central): the share
// board's click callback. Custom buttons arrive with a null SHARE_MEDIA.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media);
}
