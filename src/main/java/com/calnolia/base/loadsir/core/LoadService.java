package com.calnolia.base.loadsir.core;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calnolia.base.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A frame put in the place of one target view. It shows either the target (showSuccess) or one of
 * the registered state pages (showCallback), never both.
 */
public class LoadService {

    private final FrameLayout loadLayout;
    private final View target;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private Class<? extends Callback> current;

    LoadService(View target, List<Class<? extends Callback>> callbackTypes,
                Class<? extends Callback> defaultCallback, Callback.OnReloadListener onReloadListener) {
        this.target = target;
        this.onReloadListener = onReloadListener;
        Context context = target.getContext();
        loadLayout = new FrameLayout(context);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeViewAt(index);
            if (params != null) {
                parent.addView(loadLayout, index, params);
            } else {
                parent.addView(loadLayout, index);
            }
        } else if (params != null) {
            loadLayout.setLayoutParams(params);
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (Class<? extends Callback> type : callbackTypes) {
            try {
                callbacks.put(type, type.newInstance());
            } catch (Exception e) {
                throw new IllegalStateException("Callback " + type.getName() + " needs a public no-argument constructor", e);
            }
        }
        if (defaultCallback != null) {
            showCallback(defaultCallback);
        }
    }

    /**
     * Shows the target view again.
     */
    public void showSuccess() {
        show(null);
    }

    /**
     * Shows the state page of the given type; it must have been added to LoadSir's builder.
     */
    public void showCallback(Class<? extends Callback> callback) {
        if (!callbacks.containsKey(callback)) {
            throw new IllegalArgumentException(callback.getSimpleName() + " was not added to LoadSir");
        }
        show(callback);
    }

    private void show(final Class<? extends Callback> type) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            loadLayout.post(new Runnable() {
                @Override
                public void run() {
                    show(type);
                }
            });
            return;
        }
        if (type != null && type == current) {
            return;
        }
        current = type;
        for (int i = loadLayout.getChildCount() - 1; i >= 0; i--) {
            View child = loadLayout.getChildAt(i);
            if (child != target) {
                loadLayout.removeViewAt(i);
            }
        }
        if (type == null) {
            target.setVisibility(View.VISIBLE);
        } else {
            target.setVisibility(View.INVISIBLE);
            View page = callbacks.get(type).getRootView(loadLayout.getContext(), loadLayout, onReloadListener);
            loadLayout.addView(page);
        }
    }
}
