/*
 * Handles the finger lift on a TextView's text: it finds the clickable span under the touch point.
 * A URLSpan's address is opened with an ACTION_VIEW intent started from the stored application
 * context; any other span gets its own onClick. Every other touch action, and a lift over no span,
 * falls back to LinkMovementMethod. One shared instance is handed out by getInstance, which
 * refreshes the stored context on each call.
 */
package com.calnolia.app.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for texts with links (privacy tips): a tap on a web link opens it in the
 * browser, other clickable spans get their own click.
 */
public class WebLinkMethod extends LinkMovementMethod {

    private static WebLinkMethod sInstance;
    private Context mContext;

    private WebLinkMethod(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Only the application context is kept, so the shared instance never holds on to an activity
     * passed in.
     */
    public static WebLinkMethod getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WebLinkMethod(context);
        } else {
            sInstance.mContext = context.getApplicationContext();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the finger lift is handled here; down and move go to LinkMovementMethod.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Converts the touch into layout coordinates by removing padding and adding the scroll
        // offset; e.g. a tap at x=120 with 16 px left padding and no scroll gives x=104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Finds the line at that height, then the character offset nearest x; the zero-length
        // range at that offset returns the clickable spans covering it.
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Only the first span found is acted on.
        if (links[0] instanceof URLSpan) {
            openUrl(((URLSpan) links[0]).getURL());
        } else {
            links[0].onClick(widget);
        }
        // Returning true consumes the lift, so the superclass does not click the same span a
        // second time.
        return true;
    }

    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the address the error is only printed, and the tap still counts
            // as handled.
            e.printStackTrace();
        }
    }
}
