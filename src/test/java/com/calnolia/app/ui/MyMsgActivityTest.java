package com.calnolia.app.ui;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The messages screen lists its notifications and its inbox (twenty rows each) and, once the
 * list asks for more, ends it with the "no more" footer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class MyMsgActivityTest {

    @Test
    public void listsMessagesAndEndsWithNoMore() {
        MyMsgActivity activity = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        EasyRecyclerView notifications = (EasyRecyclerView) activity.findViewById(R.id.msg_notification_list);
        RecyclerView list = findRecycler(notifications);
        assertNotNull(list);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // twenty rows and the load-more footer
        assertEquals(21, adapter.getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("系统消息0", ((TextView) first.findViewById(R.id.mymsg_title)).getText().toString());

        // the footer was bound: the screen's load-more answers "no more", shown as the last row
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        assertEquals(21, adapter.getItemCount());
        View footer = list.getLayoutManager().findViewByPosition(20);
        assertNotNull(footer);

        EasyRecyclerView inbox = (EasyRecyclerView) activity.findViewById(R.id.msg_inbox_list);
        assertEquals(21, findRecycler(inbox).getAdapter().getItemCount());
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
