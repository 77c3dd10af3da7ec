package com.calnolia.app.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.app.bookdown.DownServer;
import com.calnolia.base.global.GlobalDialogWeb;

/**
 * Tab host of the store, bookshelf, consult and profile screens. Each runs as a child activity of
 * this group and reaches it through getParent(): BookShelfActivity shows its edit bar (R.id.pop)
 * here and hides the tab row while books are chosen.
 */
public class MainTabActivity extends ActivityGroup {
    private final Class<?>[] screens = {BookCityActivity.class, BookShelfActivity.class,
            AdvisoryActivity.class, MeActivity.class};
    private final int[] labels = {R.string.bookcity, R.string.bookshelf, R.string.advisory, R.string.me};

    private FrameLayout content;
    private LinearLayout tabBar;
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shelf's downloads go to DownServer, as the current screens' go to DownServerNew.
        startService(new Intent(this, DownServer.class));
        // The global web window that a login refreshes is set up here, as MainActivity does.
        GlobalDialogWeb.initGlobal(this);
        GlobalDialogWeb.loadBaseUrl();
        setContentView(R.layout.activity_main_tab);
        content = (FrameLayout) findViewById(R.id.tabcontent);
        tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        for (int i = 0; i < screens.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(0);
    }

    /**
     * Shows the screen of the tab; each screen is started once and kept while the host lives.
     */
    public void setCurrentTab(int index) {
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        Intent intent = new Intent(this, screens[index]);
        View screen = getLocalActivityManager().startActivity(screens[index].getSimpleName(), intent).getDecorView();
        content.removeAllViews();
        content.addView(screen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(getResources().getColor(
                    i == index ? R.color.res_primary : R.color.AppTextColor));
        }
    }

    /**
     * Shows or hides the tab row; the shelf hides it while its edit bar is up.
     */
    public void setTabHostVisible(boolean visible) {
        tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
