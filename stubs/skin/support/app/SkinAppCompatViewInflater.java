// Stand-in for ximsfei Android-skin-support (skin.support:skin-support*, not on Maven Central):
// the inflater registered at start-up; it leaves every view to the normal inflater.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
