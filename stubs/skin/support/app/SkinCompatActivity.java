// Stand-in for ximsfei Android-skin-support (skin.support:skin-support*, not on Maven Central): the base
// activity of skinnable screens; here a plain AppCompatActivity.
package skin.support.app;

import androidx.appcompat.app.AppCompatActivity;

public class SkinCompatActivity extends AppCompatActivity {
}
