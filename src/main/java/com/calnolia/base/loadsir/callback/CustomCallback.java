package com.calnolia.base.loadsir.callback;

import com.calnolia.base.R;

/**
 * The custom state page (layout loadsir_layout_custom).
 */
public class CustomCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.loadsir_layout_custom;
    }
}
