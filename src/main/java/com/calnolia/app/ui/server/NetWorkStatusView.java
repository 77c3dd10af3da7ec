/*
 * A custom View that only prepares three Paint objects, which every constructor sets up by calling
 * init() right after the matching super constructor.
 */
package com.calnolia.app.ui.server;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NetWorkStatusView extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint linePaint;

    public NetWorkStatusView(Context context) {
        super(context);
        init();
    }

    public NetWorkStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetWorkStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * init() is public, so calling it again swaps in three new Paint objects; any changes made to
     * the old ones are lost.
     */
    public void init(){
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setColor(0xffff0000);

        progressPaint = new Paint();;
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setColor(Color.parseColor("#d9d9d9"));

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setColor(Color.parseColor("#e7eaf0"));
        // Only linePaint gets an explicit stroke width of 2. The other two paints keep Paint's
        // default width.
        linePaint.setStrokeWidth(2);
    }
}
