// Stand-in for ConvenientBanner 2.0.x: a tap on the page at position (an index into the banner's list).
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
