/*
 * Shows one book image full screen in a zoomable PhotoView, loaded from the "imgPath" intent
 * extra; the back button finishes the activity.
 */
package com.calnolia.ocsread.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.calnolia.ocsread.R;

import skin.support.app.SkinCompatActivity;

/**
 * 显示原书图片界面
 * */

public class ShowImageActivity extends SkinCompatActivity {
    private String imgPath;
    private PhotoView photoView;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image_activity);
        imgPath = getIntent().getStringExtra("imgPath");
        photoView = findViewById(R.id.imageView);
        ivBack = findViewById(R.id.iv_back);
        // The imgPath extra is required, since Uri.parse throws on null.
        photoView.setImageURI(Uri.parse(imgPath));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
