package com.calnolia.base.global;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the reader screens that use the global web dialog (GlobalDialogWeb). Skinning comes from
 * SkinCompatManager.withoutActivity, which the application sets up for every activity.
 */
public abstract class BaseGlobalActivity extends AppCompatActivity {
}
