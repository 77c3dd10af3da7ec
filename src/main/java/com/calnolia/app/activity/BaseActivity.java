package com.calnolia.app.activity;

import android.app.Activity;

/**
 * Base of the old screens that need nothing beyond a plain Activity.
 */
public class BaseActivity extends Activity {
}
