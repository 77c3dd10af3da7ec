// Stand-in for ximsfei Android-skin-support (skin.support:skin-support*, not on Maven Central): makes
// skinnable views while layouts inflate; the stand-ins make none.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
