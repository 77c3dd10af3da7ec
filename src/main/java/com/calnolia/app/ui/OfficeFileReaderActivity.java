/*
 * Opens a document from a URL passed in the intent inside a FileReaderView and shows a name from
 * the intent in the title bar. initContentView reads the extras, sets the back arrow to finish the
 * screen and starts the reader. onDestroy stops the reader so its work ends with the activity. The
 * event bus handler and the message handler accept input but do nothing.
 */
package com.calnolia.app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.app.view.FileReaderView;
import com.calnolia.base.bean.MData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfficeFileReaderActivity extends BaseActivity {
    private static final String TAG="OfficeFileReaderActivity";

    FileReaderView fileReaderView;
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;

    private boolean flag;

    private String pdfUrl;
    private String pdfName;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        flag = getIntent().getBooleanExtra("is_yulan", false);
        // getExtras must be non-null here; the URL and the title come from the pdf_url and
        // prize_name keys.
        pdfUrl = getIntent().getExtras().getString("pdf_url");
        pdfName = getIntent().getExtras().getString("prize_name");
        titleText.setText(pdfName);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setVisibility(View.INVISIBLE);
        fileReaderView.show(pdfUrl, this);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fileReaderView.stop();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_file_reader;
    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {
        switch (data.type) {
            default:
                break;
        }
    }


}
