// Stand-in for Fresco (com.facebook.fresco): its image pipeline loads native libraries (SoLoader) built
// for Android only. An ImageView that loads the image of a URI (file, content, res, asset, http(s)) through the
// shared ImagePipeline; a later URI replaces an earlier request.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.core.ImagePipeline;

public class SimpleDraweeView extends AppCompatImageView {
    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);
    private Uri requested;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    @Override
    public void setImageURI(Uri uri) {
        requested = uri;
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        Fresco.getImagePipeline().fetch(getContext(), uri, new ImagePipeline.Callback() {
            @Override
            public void onLoaded(Uri loaded, Bitmap bitmap) {
                if (loaded.equals(requested) && bitmap != null) setImageBitmap(bitmap);
            }
        });
    }

    public void setImageURI(String uriString) {
        setImageURI(uriString == null ? null : Uri.parse(uriString));
    }
}
