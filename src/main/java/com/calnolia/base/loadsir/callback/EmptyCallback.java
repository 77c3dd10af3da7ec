package com.calnolia.base.loadsir.callback;

import com.calnolia.base.R;

/**
 * The empty state page (layout loadsir_layout_empty).
 */
public class EmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.loadsir_layout_empty;
    }
}
