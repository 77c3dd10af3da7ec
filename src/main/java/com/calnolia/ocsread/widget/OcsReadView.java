/*
 * A WebView for reading documents that swaps the text-selection action menu for custom entries and
 * routes their clicks to page JavaScript. setActivityCallback applies the WebView settings, and
 * must run before any selection, because startActionMode reads activityCallback with no null
 * check. On API 23 and up, startActionMode wraps the system callback. The wrapper's prepare step
 * refreshes the note permission, rebuilds the menu with custom items tagged by an intent naming
 * this package, then sets which items show. Clicking a custom item runs page script through
 * getSelectedData and finishes the stored mode 200 ms later.
 */
package com.calnolia.ocsread.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calnolia.ocsread.base.NoteClick;
import com.calnolia.ocsread.fragment.OcsReadFragment;
import com.calnolia.ocsread.ui.OcsCompareActivity_New;
import com.calnolia.ocsread.ui.ReadActivityCallback;
import com.calnolia.ocsread.widget.read.view.ActionSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OcsReadView extends WebView {

    private static final String TAG = "OcsReadView";
    /**
     * Custom menu titles in copy-then-note order, rebuilt by setMenuText; clicks are recognised by
     * matching an item's title against this list.
     */
    private final List<String> mCustomMenuList = new ArrayList<>();
    private ActionSelectListener mActionSelectListener;
    /**
     * The mode whose menu last received custom items; releaseAction finishes it and clears the
     * reference.
     */
    private ActionMode mActionMode;
    private NoteClick noteClick;
    /**
     * Set to true at the end of every addCustomMenu call, even when the mode passed in is null.
     */
    private volatile boolean isAlreadyCreated = false;
    private OcsReadFragment parentFragment;
    private OcsCompareActivity_New parentActivity;
    /**
     * Refreshed by canUsersNote() on each prepare; the value "no" keeps the "云批注" entry out of the
     * menu.
     */
    private String canUsersNote;
    /**
     * Chooses where canUsersNote is read from: the compare activity when true, the fragment's
     * ocsActivity when false.
     */
    private boolean isCompare;
    private ReadActivityCallback activityCallback;

    public OcsReadView(Context context) {
        super(context);
    }

    public OcsReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OcsReadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OcsReadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isAlreadyCreated() {
        return isAlreadyCreated;
    }

    public void setAlreadyCreated(boolean alreadyCreate) {
        isAlreadyCreated = alreadyCreate;
    }

    public void setNoteClick(NoteClick noteClick) {
        this.noteClick = noteClick;
    }

    public void setParentFragment(OcsReadFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setParentActivity(OcsCompareActivity_New parentActivity) {
        this.parentActivity = parentActivity;
    }

    public void setIsCompare(boolean isCompare) {
        this.isCompare = isCompare;
    }

    /**
     * Also runs init, so the WebView settings are applied only once a callback is set, and applied
     * again on every later call.
     */
    public void setActivityCallback(ReadActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
        init();
    }

    //初始化配置
    private void init() {
        initConfig();
        initMenu();
    }

    /**
     * JavaScript must stay enabled, because menu clicks run copy(), getNoteSelect() and
     * clearSelection() in the page and callback() is exposed to script.
     */
    private void initConfig() {
        getSettings().setSupportZoom(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setBlockNetworkImage(false);
        getSettings().setAppCacheEnabled(false);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Replaces the whole user agent rather than appending to it, so the page sees only this
        // fixed string.
        getSettings().setUserAgentString("com.jianbiaoku.app");
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
    public void setActionSelectListener(ActionSelectListener actionSelectListener) {
        mActionSelectListener = actionSelectListener;
    }

    /**
     * Empty or null titles are skipped, so ("复制", "") leaves a single entry; a later call replaces
     * the earlier list entirely.
     */
    public void setMenuText(String copyText, String noteText) {
        mCustomMenuList.clear();
        if (!TextUtils.isEmpty(copyText)) {
            mCustomMenuList.add(copyText);
        }
        if (!TextUtils.isEmpty(noteText)) {
            mCustomMenuList.add(noteText);
        }
    }

    /**
     * Callable from page script; it forwards the title first and the id second, the reverse of its
     * own parameter order.
     */
    @JavascriptInterface
    public void callback(String itemId, String itemTitle) {
        if (mActionSelectListener != null) {
            mActionSelectListener.onClick(itemTitle, itemId);
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // When the activity reports getTogleSystemUI as true, no action mode starts and null is
        // returned, so no selection menu appears.
        if (activityCallback.getTogleSystemUI()){
            return null;
        }

        Log.d(TAG, "startActionMode: .....");
        return super.startActionMode(buildCustomCallback(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        if (activityCallback.getTogleSystemUI()){
            return null;
        }

        Log.d(TAG, "startActionMode type: .....type is:"+type);
        return super.startActionMode(buildCustomCallback(callback), type);
    }

    /**
     * Below API 23 the original callback is returned unchanged, so no custom items are added
     * there. The Callback2 wrapper passes create, destroy and content-rect calls straight through.
     */
    private ActionMode.Callback buildCustomCallback(final ActionMode.Callback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new ActionMode.Callback2() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    Log.d(TAG, "buildCustomCallback onCreateActionMode: start ...........");
                    return callback.onCreateActionMode(mode, menu);
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    Log.d(TAG, "buildCustomCallback onPrepareActionMode: start ...........");
                    callback.onPrepareActionMode(mode, menu);
                    // This must run before addCustomMenu, which reads canUsersNote.
                    canUsersNote();
                    // Discards what the original callback prepared, so only the custom entries
                    // added next remain.
                    menu.clear();
                    addCustomMenu(mode);

                    // Taken after the custom items are added, so the visibility pass covers them.
                    final int size = menu.size();
                    Log.d(TAG, "addCustomMenu after : menu size is:" + size);
                    for (int i = 0; i < menu.size(); i++) {
                        MenuItem item = menu.getItem(i);
                        Log.d(TAG, "addCustomMenu after : menuItem getItem("+i+")"+menu.getItem(i));
                        Log.d(TAG, "addCustomMenu after : menuItem getItem("+i+") itemId is"+menu.getItem(i).getItemId());
                    }

                    // Position 5 is always hidden. Items with id 0 show only when their intent's
                    // component package equals this app's package, which addCustomMenu sets. Every
                    // other id-0 item is hidden, and items with any other id are shown.
                    for (int i = 0; i < size; i++) {
                        MenuItem menuItem = menu.getItem(i);
                        if (i==5){
                            menuItem.setVisible(false);
                            Log.d(TAG, "menuItem.setVisible(false) addCustomMenu after : menuItem getItem("+i+")"+menu.getItem(i));
                            Log.d(TAG, "menuItem.setVisible(false) addCustomMenu after : menuItem getItem("+i+") itemId is"+menu.getItem(i).getItemId());
                        }else if (menuItem.getItemId() == 0) {
                            ComponentName componentName;
                            Intent intent = menuItem.getIntent();
                            if (intent == null) {
                                componentName = null;
                            } else {
                                componentName = intent.getComponent();
                            }
                            if (componentName != null && getContext().getPackageName().equals(componentName.getPackageName())) {
                                menuItem.setVisible(true);
                                Log.d(TAG, "menuItem.getItemId() == 0 menuItem.setVisible(true) addCustomMenu after : menuItem getItem("+i+")"+menu.getItem(i));
                                Log.d(TAG, "menuItem.getItemId() == 0 menuItem.setVisible(true) addCustomMenu after : menuItem getItem("+i+") itemId is"+menu.getItem(i).getItemId());

                            } else {
                                menuItem.setVisible(false);
                                Log.d(TAG, "menuItem.getItemId() == 0 menuItem.setVisible(false) addCustomMenu after : menuItem getItem("+i+")"+menu.getItem(i));
                                Log.d(TAG, "menuItem.getItemId() == 0 menuItem.setVisible(false) addCustomMenu after : menuItem getItem("+i+") itemId is"+menu.getItem(i).getItemId());
                            }
                        } else {
                            menuItem.setVisible(true);
                            Log.d(TAG, "else menuItem.setVisible(true) addCustomMenu after : menuItem getItem("+i+")"+menu.getItem(i));
                            Log.d(TAG, "else menuItem.setVisible(true) addCustomMenu after : menuItem getItem("+i+") itemId is"+menu.getItem(i).getItemId());
                        }
                    }

                    // Returns false, which under the ActionMode.Callback contract reports that the
                    // menu was not updated.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    Log.d(TAG, "buildCustomCallback onActionItemClicked: start ...........");
                    // Items without a title cannot match a custom entry, so they go straight to
                    // the original callback.
                    if (item == null || TextUtils.isEmpty(item.getTitle())) {
                        return callback.onActionItemClicked(mode, item);
                    }
                    String title = item.getTitle().toString();
                    // The match is on title text, so a system item whose title equals a custom
                    // entry is handled as custom.
                    if (mCustomMenuList != null && mCustomMenuList.contains(title)) {
                        try {
                            getSelectedData(title);
                            // The mode is finished 200 ms later, after the script calls have been
                            // queued by getSelectedData.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    releaseAction();
                                }
                            }, 200);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // For non-custom items the listener gets the title with an empty id before the
                    // original callback handles the click.
                    if (mActionSelectListener != null) {
                        mActionSelectListener.onClick(title, "");
                    }
                    return callback.onActionItemClicked(mode, item);
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    Log.d(TAG, "buildCustomCallback onDestroyActionMode: start ...........");
                    callback.onDestroyActionMode(mode);
                }

                @Override
                public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                    // Uses the original callback's content rect when it supports one, otherwise
                    // the default behaviour.
                    if (callback instanceof ActionMode.Callback2) {
                        ((ActionMode.Callback2) callback).onGetContentRect(mode, view, outRect);
                    } else {
                        super.onGetContentRect(mode, view, outRect);
                    }
                }
            };
        }
        return callback;
    }

    /**
     * A title containing "云批注" runs getNoteSelect() and ignores its result. Any other title runs
     * copy() and passes the result to noteClick. A result of the literal "null" is dropped, which
     * is what evaluateJavascript yields when the script returns null.
     */
    private void getSelectedData(String noteText) {
        if (noteText.contains("云批注")) {
            evaluateJavascript("javascript:getNoteSelect()",null);
        }else{
            evaluateJavascript("javascript:copy()", s -> {
                if (!TextUtils.isEmpty(s) && !s.equals("null"))
                    noteClick.clickCopy(s);
            });
        }

        // Runs after either branch, so the selection is cleared whether copying or noting.
        evaluateJavascript("javascript:clearSelection()",null);

    }


    private void initMenu() {
    }

    /**
     * Custom entries are added with id 0 and order 0, in the same group as the item titled "复制",
     * so they sit with it. If no such item exists, group 0 is used; if several exist, the last one
     * wins.
     */
    private ActionMode addCustomMenu(ActionMode mode) {
        if (mode != null && mCustomMenuList != null) {

            Menu menu = mode.getMenu();
            Log.d(TAG, "addCustomMenu: menu size is:"+menu.size());
            int copyGroupId = 0;
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                Log.d(TAG, "addCustomMenu: menuItem getItem("+i+")"+menu.getItem(i));
                Log.d(TAG, "addCustomMenu: menuItem getItem("+i+") itemId is"+menu.getItem(i).getItemId());
                if ("复制".equals(menuItem.getTitle())) {
                    copyGroupId = menuItem.getGroupId();
                }
            }
            int size = mCustomMenuList.size();
            Log.d(TAG, "size is "+size);
            for (int i = 0; i < size; i++) {
                // 自定义菜单项带上本应用包名的 Intent，便于 onPrepareActionMode 中识别
                Intent intent = new Intent();
                // The class name is empty; only the package is read, by the visibility check in
                // onPrepareActionMode.
                intent.setComponent(new ComponentName(getContext().getPackageName(), ""));
                String title = mCustomMenuList.get(i);
                // An entry is skipped only when canUsersNote is exactly "no" and the title is
                // "云批注". For example, "no" with "复制" is added, and "yes" with "云批注" is added.
                if (!"no".equals(canUsersNote)|| !title.equals("云批注")) {
                    menu.add(copyGroupId, 0, 0, title).setIntent(intent);
                }
            }
            // Stored only for a non-null mode, so releaseAction has something to finish only after
            // a real mode was populated.
            mActionMode = mode;
        }
        isAlreadyCreated = true;
        return mode;
    }

    /**
     * The null reset means a second delayed release does nothing.
     */
    private void releaseAction() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }
    /**
     * If the chosen source is null, the previous canUsersNote value is kept rather than cleared.
     */
    private void canUsersNote(){
        if (!isCompare) {
            if (parentFragment!=null)
                canUsersNote = parentFragment.ocsActivity.canUsersNote;
        } else {
            if (parentActivity!=null)
                canUsersNote = parentActivity.canUsersNote;
        }

        if ("no".equalsIgnoreCase(canUsersNote)){

        }
    }
}
