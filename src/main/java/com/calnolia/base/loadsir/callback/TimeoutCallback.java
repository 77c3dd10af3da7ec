package com.calnolia.base.loadsir.callback;

import com.calnolia.base.R;

/**
 * The timeout state page (layout loadsir_layout_timeout).
 */
public class TimeoutCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.loadsir_layout_timeout;
    }
}
