// Stand-in for ximsfei Android-skin-support (skin.support:skin-support*, not on Maven Central): a view
// that re-reads its skinned resources.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
