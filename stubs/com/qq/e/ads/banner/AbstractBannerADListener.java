// Stand-in for Tencent's GDT ad SDK (com.qq.e, not on Maven Central): banner callbacks with
// nothing to do by default.
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener implements BannerADListener {
    @Override
    public void onADReceiv() {
    }

    @Override
    public void onADClosed() {
    }
}
