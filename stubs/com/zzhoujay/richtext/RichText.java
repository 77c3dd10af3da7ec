// Stand-in for the RichText library (com.zzhoujay.richtext, not on Maven Central): renders HTML into a
// TextView with Android's Html, shows images from local files, and reports image taps.
package com.zzhoujay.richtext;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnImageClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RichText {

    private final String source;
    private boolean clickable;
    private OnImageClickListener imageClickListener;

    private RichText(String source) {
        this.source = source;
    }

    public static RichText from(String source) {
        return new RichText(source == null ? "" : source);
    }

    public RichText clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /** Image sizes are kept as the pictures give them; nothing is fixed up. */
    public RichText autoFix(boolean autoFix) {
        // The argument is ignored in this stub; the library's autoFix adjusts the sizes of the
        // images it shows.
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        this.imageClickListener = listener;
        return this;
    }

    public void into(final TextView textView) {
        Spanned html = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                return loadImage(textView, src);
            }
        }, null);
        SpannableStringBuilder text = new SpannableStringBuilder(html);
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        final List<String> urls = new ArrayList<>();
        for (ImageSpan image : images) {
            urls.add(image.getSource());
        }
        if (clickable && imageClickListener != null) {
            for (int i = 0; i < images.length; i++) {
                final int position = i;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        imageClickListener.imageClicked(urls, position);
                    }
                }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
    }

    private static Drawable loadImage(TextView textView, String src) {
        String path = src != null && src.startsWith("file://") ? src.substring("file://".length()) : src;
        Drawable drawable = null;
        // Only local files are read in this stub, so a web URL, which the library would download,
        // is drawn as the grey placeholder square.
        if (path != null && new File(path).isFile()) {
            drawable = BitmapDrawable.createFromPath(path);
        }
        if (drawable == null) {
            drawable = new ColorDrawable(0xFFDDDDDD);
            drawable.setBounds(0, 0, textView.getLineHeight(), textView.getLineHeight());
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
