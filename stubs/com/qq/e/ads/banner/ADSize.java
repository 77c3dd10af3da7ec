// Stand-in for Tencent's GDT ad SDK (com.qq.e, not on Maven Central): banner sizes.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
