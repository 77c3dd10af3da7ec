// Stand-in for the RichText library's image-click callback (com.zzhoujay.richtext, not on Maven Central).
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {

    /**
     * @param imageUrls the sources of every image in the text, in order
     * @param position  the index of the tapped one
     */
    void imageClicked(List<String> imageUrls, int position);
}
