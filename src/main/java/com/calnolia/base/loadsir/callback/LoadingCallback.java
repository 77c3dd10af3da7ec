package com.calnolia.base.loadsir.callback;

import com.calnolia.base.R;

/**
 * The loading state page (layout loadsir_layout_loading).
 */
public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.loadsir_layout_loading;
    }

    @Override
    protected boolean reloadOnClick() {
        return false;
    }
}
