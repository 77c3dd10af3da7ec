/*
 * Shows one picture-only chapter page in a zoomable PhotoView, loading the image file with Glide.
 * newInstance stores the page position, book identifiers and chapter info in the arguments;
 * onViewCreated then calls the base class's initData, and initOtherData reads the chapter info
 * back and builds the image path. Tapping the picture asks the host OCSReadPicActivity to show its
 * settings menu.
 */
package com.calnolia.ocsread.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.ui.OCSReadPicActivity;
import com.calnolia.ocsread.ui.base_fragment.OcsReadBaseFragment;

import java.io.File;

public class OcsReadPicFragment extends OcsReadBaseFragment {
    private PhotoView picImg;

    private String imgPath;

    private File ocsFilePath;

    public static OcsReadPicFragment newInstance(int position, String bookName, String standardNumber, String bookId, String bookUuid, BookChapterInfo currentChapterInfo) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("bookName", bookName);
        args.putString("standardNumber", standardNumber);
        args.putString("bookId", bookId);
        args.putString("bookUuid", bookUuid);
        args.putParcelable("contentChapterInfo", currentChapterInfo);
        OcsReadPicFragment fragment = new OcsReadPicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pic_layout;
    }

    @Override
    protected void initView(View view) {
        picImg = view.findViewById(R.id.img_data);
        bookMark = view.findViewById(R.id.book_mark);
    }

    @Override
    protected void initOtherData() {
        currentChapterInfo = getArguments().getParcelable("contentChapterInfo");
        ocsFilePath = new File(currentChapterInfo.getStorageFileJson());
        // The images folder sits two levels above the chapter's JSON file: for
        // /books/b1/json/ch1.json the parent is /books/b1/json, its parent /books/b1, giving
        // /books/b1/images/.
        imgPath = ocsFilePath.getParentFile().getParentFile() + "/images/";
        File bitmapFile = new File(imgPath, currentChapterInfo.getPicName());
        Glide.with(getActivity()).load(bitmapFile).into(picImg);
        // The cast succeeds only when the host activity is an OCSReadPicActivity.
        picImg.setOnClickListener(v -> {
            ((OCSReadPicActivity) getActivity()).showSettingMenu();
        });
    }


}
