// Stand-in for ximsfei Android-skin-support (skin.support:skin-support*, not on Maven Central).
package skin.support.widget;

public abstract class SkinCompatHelper {
    public abstract void applySkin();
}
