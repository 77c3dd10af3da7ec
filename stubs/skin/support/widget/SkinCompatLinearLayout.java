// Stand-in for ximsfei Android-skin-support (skin.support:skin-support*, not on Maven Central): a LinearLayout
// whose background follows the skin.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinCompatLinearLayout extends android.widget.LinearLayout implements SkinCompatSupportable {
    /**
     * Unlike skin-support, setBackgroundResource is not overridden, so applySkin restores only the
     * XML background.
     */
    private final SkinCompatBackgroundHelper backgroundHelper = new SkinCompatBackgroundHelper(this);

    public SkinCompatLinearLayout(Context context) {
        this(context, null);
    }

    public SkinCompatLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
    }
}
