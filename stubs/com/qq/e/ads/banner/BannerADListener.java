// Stand-in for Tencent's GDT ad SDK (com.qq.e, not on Maven Central): banner callbacks.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {
    void onNoAD(AdError error);

    void onADReceiv();

    void onADClosed();
}
