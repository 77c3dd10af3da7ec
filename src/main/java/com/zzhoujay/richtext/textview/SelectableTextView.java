/*
 * A text view that lets the user pick a word or a short run of characters and then shows selection
 * handles for it, with support for skin changes. A long press reads the last touch point stored by
 * onTouchEvent, turns it into a character offset and passes the chosen range to the
 * SelectionCursorController. That controller draws the handles using the coordinate helpers here,
 * which add in the scroll of an enclosing ScrollView. A click, any ACTION_DOWN or a scroll of an
 * enclosing ObservableScrollView hides the handles. setSelection applies a colored span that can
 * be removed after a delay.
 */
package com.zzhoujay.richtext.textview;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;
import skin.support.widget.SkinCompatTextHelper;

public class SelectableTextView extends AppCompatTextView implements SkinCompatSupportable, View.OnClickListener, View.OnLongClickListener {

    /**
     * Filled with the grandparent ObservableScrollView's bounds in onSizeChanged; it stays empty
     * when there is no such grandparent.
     */
    public Rect mParentRect;

    public OnCursorStateChangedListener mOnCursorStateChangedListener;

    /**
     * Stays 0 until setDefaultSelectionColor is called, and the shorter setSelection overloads use
     * it.
     */
    public int mDefaultSelectionColor;

    /**
     * Starts as an empty SelectionInfo, so removeSelection has an object to call even before any
     * setSelection.
     */
    private SelectionInfo mCursorSelection;
    public SelectionCursorController mSelectionController;

    private final int SPACE_CODE = 0x20;
    private static final int DEFAULT_SELECTION_LEN = 5;

    /**
     * Scratch buffer that each getLocationInWindow call overwrites; callers must read it right
     * away.
     */
    public final int[] mTempCoords = new int[2];

    // 支持换肤
    private SkinCompatBackgroundHelper mBackgroundTintHelper;
    private SkinCompatTextHelper mTextHelper;

    public SelectableTextView(Context context) {
        this(context, null);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs before the skin helpers load, so the controller and listeners exist before any
        // skin attributes are applied.
        init(context, attrs);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
        mTextHelper = SkinCompatTextHelper.create(this);
        mTextHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs) {
        mParentRect = new Rect();
        mCursorSelection = new SelectionInfo();
        mSelectionController = new SelectionCursorController(this);

        ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null) {
            // The controller itself listens for touch-mode changes; the observer is null-checked
            // before registering.
            observer.addOnTouchModeChangeListener(mSelectionController);
        }
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Assumes the view has a parent; only a grandparent that is an ObservableScrollView gets a
        // listener that hides the handles on scroll.
        if (getParent().getParent() instanceof ObservableScrollView) {
            ObservableScrollView sc = (ObservableScrollView) getParent().getParent();
            sc.addOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt) {
                    hideCursor();
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the grandparent's bounds only when it is an ObservableScrollView at layout time.
        if (getParent().getParent() instanceof ObservableScrollView) {
            ObservableScrollView parent = (ObservableScrollView) getParent().getParent();
            mParentRect.left = parent.getLeft();
            mParentRect.top = parent.getTop();
            mParentRect.right = parent.getRight();
            mParentRect.bottom = parent.getBottom();
        }
    }

    public void setDefaultSelectionColor(int color) {
        mDefaultSelectionColor = color;
    }

    public void setPopupMenuView(View popupMenuView, Context context) {
        mSelectionController.setPopupMenuView(popupMenuView, context);
    }

    public void setSelection(int selectionColor, int start, int selectionLen,
                             int autoRemoveDelay) {
        // Example with text length 10 and start 3: a length of 5 selects 3..8, a length of 7 gives
        // end 10 and is cut to 9, and a length of 8 gives end 11 and selects nothing.
        int end = start + selectionLen;
        int selectionEnd = end;

        if (end >= getText().length()) {
            selectionEnd = getText().length() - 1;
        }

        if (end <= getText().length() && selectionEnd > start) {
            mCursorSelection = new SelectionInfo(getText(),
                    new BackgroundColorSpan(selectionColor), start, selectionEnd);
            mCursorSelection.select();
            // The span is removed only when autoRemoveDelay is 0 or more; a negative delay leaves
            // it until removeSelection() is called.
            removeSelection(autoRemoveDelay);
        }
    }

    public void setSelection(int start, int selectionLen, int autoRemoveDelay) {
        setSelection(mDefaultSelectionColor, start, selectionLen, autoRemoveDelay);
    }

    public void setSelection(int start, int selectionLen) {
        // Passing -1 means the selection is never removed automatically.
        setSelection(start, selectionLen, -1);
    }

    public void removeSelection() {
        mCursorSelection.remove();
    }

    public void removeSelection(int autoRemoveDelay) {
        removeSelection(mCursorSelection, autoRemoveDelay);
    }

    public void removeSelection(final SelectionInfo selection, int autoRemoveDelay) {
        // A negative delay schedules nothing; the selection is captured, so a later setSelection
        // doesn't change which span this removes.
        if (autoRemoveDelay >= 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    selection.remove();
                }
            }, autoRemoveDelay);
        }
    }

    public void showSelectionControls(int startOffset, int endOffset) {
        mSelectionController.show(startOffset, endOffset);
    }

    public SelectionInfo getCursorSelection() {
        return mCursorSelection;
    }

    public void setOnCursorStateChangedListener(
            OnCursorStateChangedListener listener) {
        mOnCursorStateChangedListener = listener;
    }

    public int getScrollYInternal() {
        // Adds the ScrollView's scroll and subtracts its top in the window, turning
        // window-relative touch Y into layout Y.
        int scrollY = getScrollY();

        // 针对TextView嵌套ScrollView的情况【考虑heigh】
        if (getParent().getParent() instanceof ScrollView) {
            ScrollView parent = (ScrollView) getParent().getParent();
            scrollY += parent.getScrollY();
            parent.getLocationInWindow(mTempCoords);
            scrollY -= mTempCoords[1];
        }

        return scrollY;
    }

    public int getScrollXInternal() {
        int scrollX = getScrollX();

        // 针对Textview嵌套在ScrollView的情况【考虑width】
        if (getParent().getParent() instanceof ScrollView) {
            ScrollView parent = (ScrollView) getParent().getParent();
            scrollX += parent.getScrollX();
            parent.getLocationInWindow(mTempCoords);
            // The left padding is also subtracted here, a step with no match in
            // getScrollYInternal.
            scrollX -= (mTempCoords[0] + parent.getPaddingLeft());
        }

        return scrollX;
    }

    /**
     * 获取触摸点在TextView上的偏移量
     */
    public int getOffset(int touchX, int touchY) {
        // Returns -1 when the text has not been laid out yet.
        int offset = -1;
        Layout layout = getLayout();
        if (layout != null) {
            int line = layout.getLineForVertical(touchY);
            offset = layout.getOffsetForHorizontal(line, touchX);
        }
        return offset;
    }

    /**
     * 获取更准确的触摸点在TextView上的偏移量
     */
    public int getPreciseOffset(int touchX, int touchY) {
        Layout layout = getLayout();
        if (layout != null) {
            int line = layout.getLineForVertical(touchY);
            int offset = layout.getOffsetForHorizontal(line, touchX);
            int offsetX = (int) layout.getPrimaryHorizontal(offset);
            // If the character found starts to the right of the touch, for example at x 55 for a
            // touch at 50, the offset moves back one so the touch lies on or after it.
            if (offsetX > touchX) {
                // 向前偏移一个字符
                return layout.getOffsetToLeftOf(offset);
            } else {
                return offset;
            }
        } else {
            return getOffset(touchX, touchY);
        }
    }

    /**
     * 获取光标位置偏移量,如果已达底端,则进行回撤
     *
     * @param touchX     点击处在layout的X坐标
     * @param touchY     点击处在layout的Y坐标
     * @param rawOffset  原始偏移量(未达底端)
     */
    public int getHysteresisOffset(int touchX, int touchY, int rawOffset) {
        Layout layout = getLayout();
        if (layout == null) {
            return -1;
        }
        // rawOffset must already be in layout coordinates, but the touch point is shifted here by
        // the enclosing ScrollView's scroll.
        touchY += getScrollYInternal();
        touchX += getScrollXInternal();

        int currLine = getLayout().getLineForVertical(touchY);
        int newOffset = rawOffset;
        // When rawOffset opens a new line and the touch is in the right half of the previous
        // line's last character, the offset moves back onto that line.
        if (isEndOfLineOffset(newOffset)) {
            // 最后一个字符左端
            int lastSrcX = (int) layout.getPrimaryHorizontal(newOffset - 1);
            int endX = (int) layout.getLineRight(currLine);

            int threshold = (endX - lastSrcX) / 2;
            if (touchX > endX - threshold) {
                // 到达底端,进行偏移回撤
                newOffset = newOffset - 1;
            }
        }
        int newLine = layout.getLineForOffset(newOffset);
        int top = layout.getLineTop(newLine);
        int bottom = layout.getLineBottom(newLine);
        int distance = (bottom - top) / 2;

        // A touch less than half a line height past the line the offset landed on is snapped back
        // to that line, which keeps a dragged handle from jumping lines.
        if (((currLine == newLine + 1) && ((touchY - bottom) < distance))
                || ((currLine == newLine - 1) && (top - touchY) < distance)) {
            currLine = newLine;
        }

        int newBasedOffset = layout.getOffsetForHorizontal(currLine, touchX);
        // Example: with the last character at x 100 and the line's right edge at 120, the
        // threshold is 10, so a touch at 115 moves the offset past that character.
        if (newBasedOffset < getText().length() - 1
                && isEndOfLineOffset(newBasedOffset + 1)) {
            // 判断相邻的位置是否为行末
            int orgX = (int) layout.getPrimaryHorizontal(newBasedOffset);
            int endX = (int) layout.getLineRight(currLine);
            int threshold = (endX - orgX) / 2;

            if (touchX > endX - threshold) {
                // 鼠标移到本行最后一个字符的右半部分,向前偏移1位(取下一个字符的左半边)
                newBasedOffset = newBasedOffset + 1;
            }
        }
        return newBasedOffset;
    }

    /**
     * 判断该字符是否占据了整行的位置 ,即offset是下一行的首位
     */
    public boolean isEndOfLineOffset(int offset) {
        // False for offset 0; otherwise true when offset is the first character of a line after
        // the first. It calls getLayout() without a null check, so it needs a laid-out view.
        return offset > 0
                && (getLayout().getLineForOffset(offset) == getLayout()
                .getLineForOffset(offset - 1) + 1);
    }

    /**
     * 精确获取某像素位置的文字偏移量
     * <pre>
     * 1. 确保X坐标在控件内
     * </pre>
     */
    public int getOffsetForHorizontal(int line, int x) {
        // 重新获得基于内容开始处的X点
        x = Math.max(0, x - getTotalPaddingLeft());
        // Example: with left padding 10, right padding 10 and width 200, x is clamped to 0..179
        // before the scroll is added.
        x = Math.min(getWidth() - getTotalPaddingRight() - 1, x);
        // 转化成在整个内容的坐标
        x += getScrollXInternal();
        return getLayout().getOffsetForHorizontal(line, x);
    }

    private void getXY(int startOffset, int hScrollOffset, int vScrollOffset, int[] xy) {
        // Both values stay -1 when there is no layout.
        xy[1] = -1;
        xy[0] = -1;
        Layout layout = getLayout();
        if (layout != null) {
            int line = layout.getLineForOffset(startOffset);
            int bottom = layout.getLineBottom(line);

            // X is the caret position before the offset, and Y is the bottom of its line, so the
            // handle hangs below the text.
            xy[0] = (int) layout.getPrimaryHorizontal(startOffset) - hScrollOffset;
            xy[1] = bottom - vScrollOffset;
        }
    }

    /**
     * 获取调整后的开始画线的X、y坐标
     * <pre>
     * 1. startOffset位于行末时,起始坐标移到下一行行首
     * </pre>
     *
     * @param hScrollOffset X轴滚动的距离
     * @param vScrollOffset Y轴滚动的距离
     */
    public void getAdjusteStartXY(int startOffset, int hScrollOffset, int vScrollOffset, int[] xy) {
        if (startOffset < getText().length()) {
            Layout layout = getLayout();
            if (layout != null) {
                // startOffset位于行末
                if (isEndOfLineOffset(startOffset + 1)
                        && (layout.getPrimaryHorizontal(startOffset) == layout.getLineRight(layout.getLineForOffset(startOffset)))) {
                    startOffset += 1;
                }
            }
        }
        getXY(startOffset, hScrollOffset, vScrollOffset, xy);
    }

    /**
     * 调整结束选择的坐标
     *
     * @param hScrollOffset X轴滚动的距离
     * @param vScrollOffset Y轴滚动的距离
     */
    public void getAdjustedEndXY(int endOffset, int hScrollOffset, int vScrollOffset, int[] xy) {
        if (endOffset > 0) {
            Layout layout = getLayout();
            // An end offset that opens a new line is drawn at the right end and bottom of the
            // previous line, so the handle stays beside the last selected character.
            if (layout != null && isEndOfLineOffset(endOffset)) {
                int currLine = layout.getLineForOffset(endOffset - 1);
                float endX = layout.getLineRight(currLine);
                int bottom = layout.getLineBottom(currLine);

                xy[0] = ((int) endX) - hScrollOffset;
                xy[1] = bottom - vScrollOffset;
                return;
            }
        }
        getXY(endOffset, hScrollOffset, vScrollOffset, xy);
    }

    @Override
    public void onClick(View view) {
        hideCursor();
    }

    @Override
    public boolean onLongClick(View v) {
        // Any handles already showing are hidden first, so showSelectionCursors starts from a
        // clean state. Returning true consumes the long press.
        if (mSelectionController.isShowing()) {
            hideCursor();
        }
        showSelectionCursors();
        return true;
    }

    /**
     * Updated on every touch event and read by showSelectionCursors; they are view-relative and
     * don't include scroll.
     */
    public int mTouchX, mTouchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取Touch点相对于在Textview的坐标
        mTouchX = (int) event.getX();
        mTouchY = (int) event.getY();
        return super.onTouchEvent(event);
    }

    public void hideCursor() {
        mSelectionController.hide();
    }

    public boolean isShowCursor() {
        return mSelectionController.isShowing();
    }

    /**
     * 获取当前选中内容并显示光标
     */
    public void showSelectionCursors() {
        String content = getText().toString();
        char[] contentArr = content.toCharArray();

        int startOffset, endOffset;
        // Relies on mTouchX and mTouchY from the touch that led to this long press.
        int offset = getPreciseOffset(mTouchX, mTouchY); // 点击位置之前
        // offset + 1 <= length makes contentArr[offset] a valid index.
        if (offset > -1 && offset + 1 <= content.length()
                && offset <= content.length()) {
            // A space under the touch is skipped so the selection starts at the character after
            // it.
            if (contentArr[offset] == SPACE_CODE) {
                offset += 1;
            }
            // 文本末尾的空格后没有可选字符
            if (offset >= content.length()) {
                return;
            }
            if (!isEnglishChar(contentArr[offset])) {
                // 非英文默认选择5个字符
                startOffset = offset;
                endOffset = startOffset + DEFAULT_SELECTION_LEN;
                // The default 5-character run is clipped to end at length - 1.
                if (endOffset >= getText().length()) {
                    endOffset = getText().length() - 1;
                }
            } else {
                // 英文需要找出单词
                endOffset = startOffset = offset;
                // Example with "hello world" touched at offset 3: the backward scan stops at -1,
                // both ends become 0, and the forward loop moves endOffset to 5, which selects
                // "hello".
                while (startOffset >= 0
                        && isEnglishChar(contentArr[startOffset])) {
                    --startOffset;
                    --endOffset;
                }
                startOffset += 1;
                endOffset += 1;
                for (int i = endOffset; i < content.length()
                        && isEnglishChar(contentArr[i]); i++) {
                    endOffset++;
                }
            }
            // 显示光标
            showSelectionControls(startOffset, endOffset);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are hidden on each ACTION_DOWN before the superclass handles the event,
                // so a new touch always starts with no handles shown.
                hideCursor();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resid);
        }
    }

    @Override
    public void setTextAppearance(int resId) {
        // Sends the single-argument form through the two-argument override so the text helper is
        // notified.
        setTextAppearance(getContext(), resId);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (mTextHelper != null) {
            mTextHelper.onSetTextAppearance(context, resId);
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
        if (mTextHelper != null) {
            mTextHelper.applySkin();
        }
    }

    /**
     * 是否是英文字符(字母 单引号)
     */
    public boolean isEnglishChar(char ch) {
        // The first two ranges are the ASCII letters; the documented single-quote character is the
        // one extra value accepted.
        if ((ch >= 65 && ch <= 90) || (ch >= 97 && ch <= 122) || (ch == 39 && ch <= 45)) {
            return true;
        }
        return false;
    }

}
