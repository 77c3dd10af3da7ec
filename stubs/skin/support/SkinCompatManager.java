// Stand-in for ximsfei Android-skin-support (skin.support:skin-support*, not on Maven Central): keeps the
// skin name and the settings the app makes; applies no skin (views keep their own resources).
package skin.support;

import android.content.Context;

import skin.support.app.SkinLayoutInflater;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;
    public static final int SKIN_LOADER_STRATEGY_PREFIX_BUILD_IN = 2;

    private static volatile SkinCompatManager instance;
    private final Context context;
    private String skinName = "";
    private int strategy = SKIN_LOADER_STRATEGY_NONE;

    private SkinCompatManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SkinCompatManager withoutActivity(Context context) {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) instance = new SkinCompatManager(context);
            }
        }
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    /**
     * The inflater is dropped here, unlike in skin-support, which keeps each added inflater to
     * make views while layouts inflate.
     */
    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    /** Loads the skin chosen last (none here). */
    public void loadSkin() {
    }

    public void loadSkin(String skinName, int strategy) {
        this.skinName = skinName;
        this.strategy = strategy;
    }

    public void restoreDefaultTheme() {
        loadSkin("", SKIN_LOADER_STRATEGY_NONE);
    }

    public String getCurSkinName() {
        return skinName;
    }
}
