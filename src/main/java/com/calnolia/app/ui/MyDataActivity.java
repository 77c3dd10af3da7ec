/*
 * Shows the user's profile title bar and avatar, and lets the avatar be replaced from a built-in
 * avatar screen, the camera, or the gallery. my_headimg_view offers the three choices and starts
 * each one with its own request code. onActivityResult turns a successful result into a Uri, and
 * handleResult clears Fresco's cached copies, shows the image and posts it on EventBus.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.calnolia.app.R;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.MData;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDataActivity extends BaseActivity {
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    SimpleDraweeView my_headimg;

    /**
     * Request codes: PHOTO_SYSTEM for SysAvatarActivity, PHOTO_GRAPH for the camera, PHOTO_ZOOM
     * for the gallery pick.
     */
    private static final int PHOTO_SYSTEM = 1;
    private static final int PHOTO_GRAPH = 2;
    private static final int PHOTO_ZOOM = 3;
    private static final int NONE = 0;
    private static final String IMAGE_UNSPECIFIED = "image/*";//图片文件类型
    private static final String HEAD_IMAGE_NAME = "head_image.jpg";//头像图片名称
    /**
     * Built once at class load; the camera is told to write here, and onActivityResult reads the
     * same path back for PHOTO_GRAPH.
     */
    private static final String HEAD_IMAGE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + HEAD_IMAGE_NAME;//头像图片路径


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initView();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        setTitleView();
    }

    /**
     * 标题栏设置
     */
    private void setTitleView() {
        titleText.setText(R.string.my_information);

        titleLeft.setVisibility(View.VISIBLE);
        // INVISIBLE hides the right icon but keeps its space in the title bar.
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_more_vert_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_mydata;
    }

    @Override
    protected void handler(Message msg) {

    }

    /**
     * 点击头像
     */
    public void my_headimg_view() {
        // The item order must match switch cases 0, 1 and 2 below.
        String[] items = {"系统头像", "拍照", "从相册选择"};
        new MaterialDialog.Builder(this)
                .title(R.string.mydata_setheadimg)
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                Intent intent_sys = new Intent(MyDataActivity.this, SysAvatarActivity.class);
                                startActivityForResult(intent_sys, PHOTO_SYSTEM);
                                break;
                            case 1: // 拍照
                                Intent intent_pg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // With EXTRA_OUTPUT the camera saves to HEAD_IMAGE_PATH, so the
                                // result is read from that file rather than from the returned
                                // intent.
                                intent_pg.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(HEAD_IMAGE_PATH)));
                                startActivityForResult(intent_pg, PHOTO_GRAPH);
                                break;
                            case 2: // 从相册选择
                                Intent intent_xc = new Intent(Intent.ACTION_PICK, null);
                                intent_xc.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                                startActivityForResult(intent_xc, PHOTO_ZOOM);
                                break;
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            // The camera writes to HEAD_IMAGE_PATH; the avatar list and the gallery hand back a uri.
            handleResult(requestCode == PHOTO_GRAPH ? Uri.fromFile(new File(HEAD_IMAGE_PATH)) : data.getData());
        }
    }

    private void handleResult(Uri imageUri) {
        if (null != imageUri) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // The camera reuses one file path, so without evicting both caches Fresco could keep
            // showing the previous photo for the same Uri.
            imagePipeline.evictFromMemoryCache(imageUri);
            imagePipeline.evictFromDiskCache(imageUri);
            my_headimg.setImageURI(imageUri);
            MData mData = new MData();
            // Posts the new Uri on the default EventBus as an MData of type 4.
            mData.type = 4;
            mData.data = imageUri;
            EventBus.getDefault().post(mData);
        } else {
            // A null Uri, such as a result intent with no data, shows a long toast instead.
            ToastUtil.showLong(this, "无法获取图片信息");
        }
    }

    /**
     * 处理裁剪错误
     */
    private void handleCropError(Intent data) {

    }

    /**
     * 裁剪图像
     */
    private void startPhotoZoom(Uri uri) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {

    }
}
