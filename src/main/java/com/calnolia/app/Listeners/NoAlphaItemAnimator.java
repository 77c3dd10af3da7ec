package com.calnolia.app.Listeners;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** Item animator without the cross-fade on item changes, so refreshed rows (progress, selection) don't flicker. */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    public NoAlphaItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
