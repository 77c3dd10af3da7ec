// Stand-in for ximsfei Android-skin-support (skin.support:skin-support*, not on Maven Central): a RadioGroup
// whose background follows the skin.
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SkinCompatRadioGroup extends android.widget.RadioGroup implements SkinCompatSupportable {
    private final SkinCompatBackgroundHelper backgroundHelper = new SkinCompatBackgroundHelper(this);

    public SkinCompatRadioGroup(Context context) {
        this(context, null);
    }

    public SkinCompatRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundHelper.loadFromAttributes(attrs, 0);
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
    }
}
