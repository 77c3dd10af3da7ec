package com.calnolia.base.loadsir.callback;

import com.calnolia.base.R;

/**
 * The error state page (layout loadsir_layout_error).
 */
public class ErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.loadsir_layout_error;
    }
}
