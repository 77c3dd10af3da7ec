// Stand-in for the local module com.zl.picturesgraffiti (not in the tree): a view that shows a picture and draws the
// user's strokes, shapes and texts over it, with zoom/pan, undo, clear and saving the result as a bitmap.
package com.zl.picturesgraffiti.picturesgraffit.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zl.picturesgraffiti.picturesgraffit.utils.ImageUtils;
import com.zl.picturesgraffiti.picturesgraffit.view.graffiti.GraffitiListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture fitted into the view and keeps a list of drawn items in picture coordinates.
 * Touches are mapped through toX/toY, and each gesture adds an item or moves one. onDraw repaints
 * the picture and every item, and save() does the same at the picture's full size. Only hand
 * writing, arrows, hollow rectangles, hollow circles and texts exist.
 */
public class GraffitiView extends View {

    public enum Shape {HAND_WRITE, ARROW, HOLLOW_RECT, HOLLOW_CIRCLE, TEXT}

    /** One drawn item, in picture coordinates. */
    private static class Item {
        Shape shape;
        int color;
        float size;
        float sx, sy, ex, ey;
        Path path;
        String text;
    }

    private final GraffitiListener mListener;
    private final Bitmap mBitmap;
    private final List<Item> mItems = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Shape mShape = Shape.HOLLOW_RECT;
    private int mColor = Color.RED;
    private float mPaintSize = 5;
    private float mTextSize = 24;
    private boolean mModified;
    private boolean mDrawableOutside;
    private boolean mReady;
    private boolean mNewConfig = true;
    /** Fit of the picture into the view, then the user's zoom and pan. */
    private float mCentreScale = 1, mCentreTransX, mCentreTransY;
    private float mScale = 1, mTransX, mTransY;
    private Item mCurrent;
    private Item mSelectedText;
    private float mLastX, mLastY;

    /**
     * eraserPath and eraserImageIsResizeable are ignored here, so there is no eraser, and save()
     * hands onSaved null as the eraser bitmap.
     */
    public GraffitiView(Context context, String imagePath, String eraserPath, boolean eraserImageIsResizeable,
                        GraffitiListener listener) {
        super(context);
        mListener = listener;
        mBitmap = ImageUtils.createBitmapFromPath(imagePath, context);
        if (mBitmap == null && listener != null) {
            listener.onError(-1, "cannot read image " + imagePath);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
        if (!mReady && mBitmap != null && w > 0 && h > 0) {
            mReady = true;
            if (mListener != null) mListener.onReady();
        }
    }

    /** Fits the picture into the view again and drops the user's zoom and pan. */
    public void reset() {
        if (mBitmap == null || getWidth() <= 0 || getHeight() <= 0) return;
        mCentreScale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        mCentreTransX = (getWidth() - mBitmap.getWidth() * mCentreScale) / 2;
        mCentreTransY = (getHeight() - mBitmap.getHeight() * mCentreScale) / 2;
        mScale = 1;
        mTransX = 0;
        mTransY = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) return;
        canvas.save();
        canvas.translate(mCentreTransX + mTransX, mCentreTransY + mTransY);
        canvas.scale(mCentreScale * mScale, mCentreScale * mScale);
        if (!mDrawableOutside) {
            canvas.clipRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        canvas.drawBitmap(mBitmap, 0, 0, null);
        drawItems(canvas);
        canvas.restore();
    }

    private void drawItems(Canvas canvas) {
        for (Item item : mItems) {
            drawItem(canvas, item);
        }
    }

    private void drawItem(Canvas canvas, Item item) {
        mPaint.setColor(item.color);
        mPaint.setStrokeWidth(item.size);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        switch (item.shape) {
            case HAND_WRITE:
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(item.path, mPaint);
                break;
            case HOLLOW_RECT:
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(Math.min(item.sx, item.ex), Math.min(item.sy, item.ey),
                        Math.max(item.sx, item.ex), Math.max(item.sy, item.ey), mPaint);
                break;
            case HOLLOW_CIRCLE:
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawOval(new RectF(Math.min(item.sx, item.ex), Math.min(item.sy, item.ey),
                        Math.max(item.sx, item.ex), Math.max(item.sy, item.ey)), mPaint);
                break;
            case ARROW:
                drawArrow(canvas, item);
                break;
            case TEXT:
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextSize(item.size);
                canvas.drawText(item.text, item.sx, item.sy, mPaint);
                if (item == mSelectedText) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(1 / (mCentreScale * mScale));
                    canvas.drawRect(textBounds(item), mPaint);
                }
                break;
        }
    }

    private void drawArrow(Canvas canvas, Item item) {
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(item.sx, item.sy, item.ex, item.ey, mPaint);
        double angle = Math.atan2(item.ey - item.sy, item.ex - item.sx);
        float head = item.size * 4;
        for (double a : new double[]{angle + Math.PI * 5 / 6, angle - Math.PI * 5 / 6}) {
            canvas.drawLine(item.ex, item.ey, (float) (item.ex + head * Math.cos(a)),
                    (float) (item.ey + head * Math.sin(a)), mPaint);
        }
    }

    private RectF textBounds(Item item) {
        mPaint.setTextSize(item.size);
        float w = mPaint.measureText(item.text);
        return new RectF(item.sx, item.sy - item.size, item.sx + w, item.sy + item.size / 4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        float x = toX(event.getX());
        float y = toY(event.getY());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                if (mShape == Shape.TEXT) {
                    Item hit = findText(x, y);
                    if (hit != null) {
                        mSelectedText = hit;
                        if (mListener != null) mListener.onSelectedText(true);
                    } else if (mSelectedText != null) {
                        removeTextBg();
                    } else {
                        askText(null, x, y);
                    }
                    invalidate();
                    return true;
                }
                mCurrent = newItem(mShape);
                mCurrent.sx = mCurrent.ex = x;
                mCurrent.sy = mCurrent.ey = y;
                if (mShape == Shape.HAND_WRITE) {
                    mCurrent.path = new Path();
                    mCurrent.path.moveTo(x, y);
                }
                mItems.add(mCurrent);
                mModified = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mShape == Shape.TEXT) {
                    if (mSelectedText != null) {
                        mSelectedText.sx += x - mLastX;
                        mSelectedText.sy += y - mLastY;
                        mModified = true;
                    }
                } else if (mCurrent != null) {
                    mCurrent.ex = x;
                    mCurrent.ey = y;
                    if (mCurrent.path != null) {
                        mCurrent.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                    }
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrent != null && mCurrent.path != null) {
                    mCurrent.path.lineTo(x, y);
                }
                mCurrent = null;
                invalidate();
                return true;
        }
        return true;
    }

    private Item newItem(Shape shape) {
        Item item = new Item();
        item.shape = shape;
        item.color = mColor;
        float density = getResources().getDisplayMetrics().density;
        item.size = (shape == Shape.TEXT ? mTextSize * density : mPaintSize) / (mCentreScale * mScale);
        mNewConfig = false;
        return item;
    }

    private Item findText(float x, float y) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Item item = mItems.get(i);
            if (item.shape == Shape.TEXT && textBounds(item).contains(x, y)) return item;
        }
        return null;
    }

    /** Asks the user for a text; a new text is placed at (x, y), an existing one gets the new words. */
    private void askText(final Item editing, final float x, final float y) {
        final EditText input = new EditText(getContext());
        if (editing != null) input.setText(editing.text);
        if (mListener != null) mListener.onEditText(true, editing == null ? null : editing.text);
        new AlertDialog.Builder(getContext()).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString();
                        if (text.trim().length() == 0) return;
                        if (editing != null) {
                            editing.text = text;
                        } else {
                            Item item = newItem(Shape.TEXT);
                            item.text = text;
                            item.sx = x;
                            item.sy = y;
                            mItems.add(item);
                        }
                        mModified = true;
                        if (mListener != null) mListener.onEditText(false, text);
                        invalidate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Draws the picture with every item at the picture's own size and hands it to the listener. */
    public void save() {
        if (mBitmap == null) return;
        removeTextBg();
        Bitmap out = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        drawItems(canvas);
        if (mListener != null) mListener.onSaved(out, null);
    }

    public boolean isModified() {
        return mModified;
    }

    public void undo() {
        if (!mItems.isEmpty()) {
            Item removed = mItems.remove(mItems.size() - 1);
            if (removed == mSelectedText) removeTextBg();
            mModified = true;
            invalidate();
        }
    }

    public void clear() {
        if (!mItems.isEmpty()) mModified = true;
        mItems.clear();
        removeTextBg();
        invalidate();
    }

    public void removeTextBg() {
        if (mSelectedText != null) {
            mSelectedText = null;
            if (mListener != null) mListener.onSelectedText(false);
            invalidate();
        }
    }

    public void editSelectedText() {
        if (mSelectedText != null) askText(mSelectedText, mSelectedText.sx, mSelectedText.sy);
    }

    public void removeSelectedText() {
        if (mSelectedText != null) {
            mItems.remove(mSelectedText);
            mModified = true;
            removeTextBg();
        }
    }

    public void setShape(Shape shape) {
        mShape = shape;
        if (shape != Shape.TEXT) removeTextBg();
    }

    public void setNewConfig(boolean newConfig) {
        mNewConfig = newConfig;
    }

    public void setColor(int color) {
        mColor = color;
        if (mSelectedText != null) {
            mSelectedText.color = color;
            mModified = true;
            invalidate();
        }
    }

    public void setPaintSize(float paintSize) {
        mPaintSize = paintSize;
    }

    public float getPaintSize() {
        return mPaintSize;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public void setIsDrawableOutside(boolean drawableOutside) {
        mDrawableOutside = drawableOutside;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
        invalidate();
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }

    public void setTrans(float transX, float transY) {
        mTransX = transX;
        mTransY = transY;
        invalidate();
    }

    /** View x to picture x. */
    public float toX(float touchX) {
        return (touchX - mCentreTransX - mTransX) / (mCentreScale * mScale);
    }

    public float toY(float touchY) {
        return (touchY - mCentreTransY - mTransY) / (mCentreScale * mScale);
    }

    /** The pan that puts picture x graffitiX under view x touchX at the current scale. */
    public float toTransX(float touchX, float graffitiX) {
        return touchX - graffitiX * mCentreScale * mScale - mCentreTransX;
    }

    public float toTransY(float touchY, float graffitiY) {
        return touchY - graffitiY * mCentreScale * mScale - mCentreTransY;
    }
}
