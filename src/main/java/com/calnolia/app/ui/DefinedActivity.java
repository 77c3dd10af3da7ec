package com.calnolia.app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Scans a QR code for the "scan" entry of the More tab and returns its text as the extra
 * "result" (RESULT_OK), or RESULT_CANCELED. The camera work is left to a scanner app installed
 * on the device (the ZXing scan intent).
 */
public class DefinedActivity extends Activity {

    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent scan = new Intent(ACTION_SCAN);
        scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(scan, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未找到可用的扫码程序", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null
                && data.getStringExtra("SCAN_RESULT") != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", data.getStringExtra("SCAN_RESULT")));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
