// Stand-in for ximsfei Android-skin-support (skin.support:skin-support*, not on Maven Central) (flycotablayout
// module): FlycoTabLayout's SegmentTabLayout, whose colours would follow the skin.
package skin.support.flycotablayout.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.SegmentTabLayout;

import skin.support.widget.SkinCompatSupportable;

public class SkinSegmentTabLayout extends SegmentTabLayout implements SkinCompatSupportable {
    public SkinSegmentTabLayout(Context context) {
        this(context, null);
    }

    public SkinSegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinSegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
    }
}
