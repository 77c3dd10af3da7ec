/*
 * Shows a static screen that reuses the shared title bar, giving it a fixed caption and hiding its
 * back, share and search buttons.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnolia.app.app.AppContext;
import com.calnolia.app.R;

public class JumpActivity extends Activity {
    private TextView tv;
    private TextView tv_prompt;
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump);
        appContext = (AppContext) getApplication();
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        tv = (TextView) findViewById(R.id.title_name);
        tv.setText("咨询");
        // The shared title layout carries these three buttons; hiding all of them leaves only the
        // caption visible in the bar.
        ImageButton back_botton_icon = (ImageButton) findViewById(R.id.back_botton_icon);
        back_botton_icon.setVisibility(View.GONE);
        ImageButton title_share_button = (ImageButton) findViewById(R.id.title_share_button);
        title_share_button.setVisibility(View.GONE);
        ImageButton title_search_button = (ImageButton) findViewById(R.id.title_search_button);
        title_search_button.setVisibility(View.GONE);
    }


}
