package com.calnolia.base.loadsir.core;

import android.view.View;

import com.calnolia.base.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the app-wide list of state pages (set once through beginBuilder()...commit()) and wraps
 * views in a LoadService that switches between them.
 */
public class LoadSir {

    private static volatile LoadSir loadSir;
    private final List<Class<? extends Callback>> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        this.callbacks = Collections.unmodifiableList(new ArrayList<>(builder.callbacks));
        this.defaultCallback = builder.defaultCallback;
    }

    public static LoadSir getDefault() {
        if (loadSir == null) {
            synchronized (LoadSir.class) {
                if (loadSir == null) {
                    loadSir = new Builder().build();
                }
            }
        }
        return loadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /**
     * Puts target into a LoadService, in target's place in its parent, and shows the default
     * state page if one was set (otherwise target itself).
     */
    public LoadService register(View target, Callback.OnReloadListener onReloadListener) {
        return new LoadService(target, callbacks, defaultCallback, onReloadListener);
    }

    public static class Builder {
        private final List<Class<? extends Callback>> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            if (!callbacks.contains(callback.getClass())) {
                callbacks.add(callback.getClass());
            }
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        /**
         * Makes this configuration the one getDefault() returns.
         */
        public void commit() {
            LoadSir built = build();
            synchronized (LoadSir.class) {
                loadSir = built;
            }
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }
}
