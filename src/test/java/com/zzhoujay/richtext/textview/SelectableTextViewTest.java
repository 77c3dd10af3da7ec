package com.zzhoujay.richtext.textview;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's selectable text: a long press selects the English word under the finger and shows
 * the selection cursors with the highlight; scrolling the page hides them again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectableTextViewTest {

    @Test
    public void longPressSelectsTheWordAndScrollingHidesTheCursors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObservableScrollView scrollView = new ObservableScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        SelectableTextView text = new SelectableTextView(activity);
        StringBuilder body = new StringBuilder("Select this word please.");
        for (int i = 0; i < 150; i++) {
            body.append("\nMore text on the page.");
        }
        text.setText(body);
        column.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(column);
        activity.setContentView(scrollView);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(text.performLongClick());

        assertTrue(text.isShowCursor());
        SelectionInfo selection = text.getCursorSelection();
        assertEquals("Select", selection.getSelectedText().toString());
        Spanned shown = (Spanned) text.getText();
        BackgroundColorSpan[] spans = shown.getSpans(0, shown.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, shown.getSpanStart(spans[0]));
        assertEquals(6, shown.getSpanEnd(spans[0]));

        scrollView.scrollTo(0, 50);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(50, scrollView.getScrollY());
        assertFalse(text.isShowCursor());
        assertEquals(0, ((Spanned) text.getText()).getSpans(0, shown.length(), BackgroundColorSpan.class).length);
    }
}
