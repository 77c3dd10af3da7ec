/*
 * Replaces the system text-selection toolbar of this WebView with a custom popup offering note,
 * copy and search. A selection starts an action mode with an inner callback, which asks the page's
 * script for the selection rectangle. The JSON result goes to setSelectionRect, which scales it to
 * pixels, places the popup with computeTextSelectionRect and schedules showTextSelectionMenu. That
 * method polls until scrolling and touching stop, then shows the popup. setActivityCallback runs
 * init, so it must come before any selection, and the mode, parent and note-flag setters must come
 * before it because init reads them.
 */
package com.calnolia.ocsread.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.calnolia.ocsread.R;
import com.calnolia.ocsread.base.DisplayUnit;
import com.calnolia.ocsread.base.NoteClick;
import com.calnolia.ocsread.fragment.OcsReadFragment;
import com.calnolia.ocsread.ui.OcsCompareActivity_New;
import com.calnolia.ocsread.ui.ReadActivityCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadWebView extends WebView {
	private static final String TAG = ReadWebView.class.getSimpleName();
	private Handler uiHandler;
	private DisplayMetrics displayMetrics = null;
	private float density = 0;
	private int pageWidthCssDp = 0;
	private float pageWidthCssPixels = 0;
	/**
	 * Height in pixels of the selection handle drawable, added as a gap so the popup below a
	 * selection does not cover the handle.
	 */
	private int handleHeight = 0;
	private ActionMode actionMode = null;
	private TextSelectionCb textSelectionCb = null;
	private TextSelectionCb2 textSelectionCb2 = null;
	private PopupWindow popupWindow = new PopupWindow();
	private View viewTextSelection;
	/**
	 * Volatile because it is written from script callbacks and read elsewhere; true once the popup
	 * has been shown for the current selection.
	 */
	private volatile boolean isAlreadyCreated = false;
	private Context context;
	private boolean isCompare;
	/**
	 * Last selection rectangle in pixels; an identical rectangle skips recomputing the popup
	 * position, and dismissPopupWindow resets it so the same selection is placed again later.
	 */
	private Rect selectionRect = new Rect();
	/**
	 * Popup bounds in pixels; only its left and top are used when the popup is shown.
	 */
	private Rect popupRect = new Rect();
	/**
	 * The scroll check reruns every 100 ms and gives up after 10000 ms, so at most 100 ticks run
	 * before a selection's popup is abandoned.
	 */
	private static final int IS_SCROLLING_CHECK_TIMER = 100;
	private static final int IS_SCROLLING_CHECK_MAX_DURATION = 10000;
	private int isScrollingCheckDuration = 0;
	private Runnable isScrollingRunnable;
	private int oldScrollx = 0;
	private int oldScrolly = 0;
	/**
	 * Raw action of the latest touch event, read by the scroll poll to tell whether a finger is
	 * still down.
	 */
	private int lastTouchAction = 0;
	private boolean destroyed = false;
	private NoteClick noteClick;
	private OcsReadFragment parentFragment;
	private OcsCompareActivity_New parentActivity;
	private ReadActivityCallback activityCallback;
	private String canUsersNote;

	public ReadWebView(Context context) {
		super(context);
		this.context = context;
	}

	public ReadWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ReadWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public boolean isAlreadyCreated() {
		return isAlreadyCreated;
	}

	public void setAlreadyCreated(boolean alreadyCreated) {
		isAlreadyCreated = alreadyCreated;
	}

	public void setNoteClick(NoteClick noteClick) {
		this.noteClick = noteClick;
	}

	public void setParentFragment(OcsReadFragment ocsReadFragment) {
		this.parentFragment = ocsReadFragment;
	}
	public void setParentActivity(OcsCompareActivity_New ocsCompareActivity) {
		this.parentActivity = ocsCompareActivity;
	}
	public void setIsCompare(boolean isCompare){
		this.isCompare = isCompare;
	}
	public void setActivityCallback(final ReadActivityCallback activityCallback) {
		this.activityCallback = activityCallback;
		// Everything init builds (handler, density, menu view) depends on this call.
		init();
	}

	public void setCanUsersNote(String canUsersNote) {
		this.canUsersNote = canUsersNote;
	}

	private void init() {
		// A Handler built with no Looper binds to the calling thread, so init must run on the main
		// thread for posted dismiss and show work to run there.
		uiHandler = new Handler();
		displayMetrics = getResources().getDisplayMetrics();
		density = displayMetrics.density;
		initViewTextSelection();
	}

	private void initViewTextSelection() {
		Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.abc_text_select_handle_middle_mtrl_light);

		if (null != drawable) {
			handleHeight = drawable.getIntrinsicHeight();
		} else {
			// Fallback handle height of 24 dp, e.g. 72 px at density 3.
			handleHeight = (int) (24 * density);
		}

		viewTextSelection = LayoutInflater.from(getContext()).inflate(R.layout.pou_selection_menu, null);
		// Measures the menu at its content size so its width and height are known before it is
		// ever shown.
		viewTextSelection.measure(0, 0);
		// && binds tighter than ||, so the note item is hidden only when there is no parent for
		// the current mode and the flag is "no".
		if(!isCompare && parentFragment == null && canUsersNote.equalsIgnoreCase("no") || isCompare && parentActivity == null && canUsersNote.equalsIgnoreCase("no")) {
			viewTextSelection.findViewById(R.id.tv_selection_menu_note).setVisibility(GONE);
		}else{
			viewTextSelection.findViewById(R.id.tv_selection_menu_note).setOnClickListener(new OnClickListener() {


				// 笔记
				@Override
				public void onClick(View v) {
					// The popup is dismissed only after the script has returned.
					evaluateJavascript("javascript:getNoteSelect()", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							if (!TextUtils.isEmpty(value)) {
								value.equals("null");
							}
							dismissPopupWindow();
						}
					});
					evaluateJavascript("javascript:clearSelection()", null);
				}
			});
		}
		viewTextSelection.findViewById(R.id.tv_selection_menu_copy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 复制
				evaluateJavascript("javascript:copy()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						if (!TextUtils.isEmpty(value) && !value.equals("null")) {
							noteClick.clickCopy(value);
						}
						dismissPopupWindow();
					}
				});
				evaluateJavascript("javascript:clearSelection()", null);
			}
		});
		viewTextSelection.findViewById(R.id.tv_selection_menu_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 搜索
				evaluateJavascript("javascript:copy()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						if (!TextUtils.isEmpty(value) && !value.equals("null")) {
							noteClick.search(value);
						}
						dismissPopupWindow();
					}
				});
				evaluateJavascript("javascript:clearSelection()", null);
			}
		});
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		// When the activity reports the system UI toggle, no action mode is started and no popup
		// appears.
		if (activityCallback.getTogleSystemUI()) {
			return null;
		}

		textSelectionCb = new TextSelectionCb();
		// The mode starts only so the callback can request the rectangle, then is finished at once
		// so the system toolbar never stays. The script result arrives asynchronously, after the
		// dismissal that finishing triggers.
		actionMode = super.startActionMode(textSelectionCb);
		actionMode.finish();

		return actionMode;
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback, int type) {
		if (activityCallback.getTogleSystemUI()) {
			return null;
		}

		textSelectionCb2 = new TextSelectionCb2();
		// The typed variant relies on TextSelectionCb2, which requests the rectangle when the
		// system asks for the content rect.
		actionMode = super.startActionMode(textSelectionCb2, type);
		actionMode.finish();

		return actionMode;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Example: measured width 1080 px at density 2.75 gives ceil(392.7) = 393 dp, i.e. 1080.75
		// px.
		pageWidthCssDp = (int) Math.ceil(getMeasuredWidth() / density);
		pageWidthCssPixels = pageWidthCssDp * density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null == event) {
			return false;
		}

		lastTouchAction = event.getAction();
		return super.onTouchEvent(event);
	}

	@JavascriptInterface
	public boolean dismissPopupWindow() {
		// Reports whether the popup was visible before this call.
		boolean ret = popupWindow.isShowing();

		// Script-interface calls run on a WebView background thread, but the popup must be
		// dismissed on the main thread.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			popupWindow.dismiss();
		} else {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					popupWindow.dismiss();
				}
			});
		}

		selectionRect = new Rect();
		// Stops any pending scroll poll so a dismissed popup cannot reappear.
		uiHandler.removeCallbacks(isScrollingRunnable);
        isScrollingCheckDuration = 0;

		return ret;
	}

	@JavascriptInterface
	public void setSelectionRect(final int left, final int top, final int right, final int bottom) {
		// Page coordinates are CSS pixels; e.g. left 100 at density 3 becomes 300 px.
		Rect rect = new Rect();
		rect.left = (int) (left * density);
		rect.top = (int) (top * density);
		rect.right = (int) (right * density);
		rect.bottom = (int) (bottom * density);
		computeTextSelectionRect(rect);
		// A selection outside the viewport shows nothing; computeTextSelectionRect has already
		// posted the dismissal.
		if (!Rect.intersects(activityCallback.getViewportRect(DisplayUnit.PX), rect)) {
			return;
		}

		// Posted because this may run on the script thread, and showing the popup needs the main
		// thread.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				showTextSelectionMenu();
			}
		});
	}

	private void showTextSelectionMenu() {
		this.popupWindow.dismiss();

		this.oldScrollx = getScrollX();
		this.oldScrolly = getScrollY();
		// Show the menu only once scrolling and touching have stopped
		this.isScrollingRunnable = new Runnable() {
			@Override
			public void run() {
				uiHandler.removeCallbacks(isScrollingRunnable);
				int scrollx = getScrollX();
				int scrolly = getScrollY();
				boolean touching = (lastTouchAction == MotionEvent.ACTION_DOWN || lastTouchAction == MotionEvent.ACTION_MOVE);

				// Shows only when the scroll position did not change during the last 100 ms and no
				// finger is down; otherwise it records the new position and retries.
				if (oldScrollx == scrollx && oldScrolly == scrolly && (!touching)) {
					popupWindow.dismiss();
					popupWindow = new PopupWindow(viewTextSelection, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// Lets the popup extend past the screen edges instead of being pushed back
					// inside.
					popupWindow.setClippingEnabled(false);
					popupWindow.showAtLocation(ReadWebView.this, Gravity.NO_GRAVITY, popupRect.left, popupRect.top);
					isAlreadyCreated = true;
				} else {
					oldScrollx = scrollx;
					oldScrolly = scrolly;
					isScrollingCheckDuration += IS_SCROLLING_CHECK_TIMER;

					if (isScrollingCheckDuration < IS_SCROLLING_CHECK_MAX_DURATION && (!destroyed)) {
						uiHandler.postDelayed(isScrollingRunnable, IS_SCROLLING_CHECK_TIMER);
					}
				}
			}
		};

		// Drops any poll left from an earlier selection and restarts the time budget.
		uiHandler.removeCallbacks(isScrollingRunnable);
        isScrollingCheckDuration = 0;
		if (!destroyed) {
			uiHandler.postDelayed(isScrollingRunnable, IS_SCROLLING_CHECK_TIMER);
		}
	}

	private void computeTextSelectionRect(Rect selRect) {
		Rect viewport = activityCallback.getViewportRect(DisplayUnit.PX);

		// Outside the viewport the popup is dismissed on the main thread and popupRect keeps its
		// old value.
		if (!Rect.intersects(viewport, selRect)) {
			uiHandler.post(new Runnable() {
				public void run() {
					popupWindow.dismiss();
					uiHandler.removeCallbacks(isScrollingRunnable);
				}
			});

			return;
		}

		if (this.selectionRect.equals(selRect)) {
			return;
		}

		this.selectionRect = selRect;
		Rect rectTop = new Rect(viewport);
		// Area above the selection, ending 8 dp above its top.
		rectTop.bottom = (int) (this.selectionRect.top - (8 * density));
		Rect rectBottom = new Rect(viewport);
		// Area below the selection, starting after the handle, 8 dp and a further 70 px; e.g.
		// bottom 600, handle 66, density 3 gives 600 + 66 + 24 + 70 = 760.
		rectBottom.top = this.selectionRect.bottom + handleHeight + (int) (8 * density) + 70;

		this.popupRect.left = viewport.left;
		this.popupRect.top = rectBottom.top;
		this.popupRect.right = this.popupRect.left + viewTextSelection.getMeasuredWidth();
		this.popupRect.bottom = this.popupRect.top + viewTextSelection.getMeasuredHeight();

		int top;
		// Below the selection is tried first; the popup must fit inside that area entirely.
		if (rectBottom.contains(this.popupRect)) {
			top = rectBottom.top;
		} else {
			this.popupRect.top = rectTop.top;
			this.popupRect.bottom = this.popupRect.top + viewTextSelection.getMeasuredHeight();

			if (rectTop.contains(this.popupRect)) {
				// Above the selection, the popup's bottom is aligned to the area's bottom so it
				// sits just over the text.
				top = rectTop.bottom - this.popupRect.height();
			} else {
				// If neither fits, the popup is centred vertically on the selection; e.g. menu 120
				// px high over a 40 px selection gives top = selection top - 40.
				int heightDiff = (viewTextSelection.getMeasuredHeight() - this.selectionRect.height()) / 2;
				top = this.selectionRect.top - heightDiff;
			}
		}

		// Horizontal centring; e.g. menu 500 px wide over a 200 px selection starts 150 px left of
		// the selection.
		int widthDIff = (viewTextSelection.getMeasuredWidth() - this.selectionRect.width()) / 2;
		int left = this.selectionRect.left - widthDIff;
		this.popupRect.offsetTo(left, top);

		if (this.popupRect.left < viewport.left) {
			// Pins the left edge to 0 and moves the right edge by the same amount, keeping the
			// width.
			this.popupRect.right += 0 - this.popupRect.left;
			this.popupRect.left = 0;
		}

		if (this.popupRect.right > viewport.right) {
			// Shifts the popup left so its right edge meets the viewport's, keeping the width.
			int offset = this.popupRect.right - viewport.right;
			this.popupRect.left -= offset;
			this.popupRect.right -= offset;
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// Clears the popup and pending polls; the flag then stops later polls from rescheduling.
		dismissPopupWindow();
		destroyed = true;
	}

	/**
	 * Callback for the untyped action mode: it allows the mode and requests the selection
	 * rectangle while the mode prepares.
	 */
	private class TextSelectionCb implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			canUsersNote();
			evaluateJavascript("javascript:getSelectionRect()", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					try {
						// Marks the popup as not yet shown for this new selection.
						isAlreadyCreated = false;
						// Expects an object with left, top, right and bottom; a parse failure is
						// logged and no popup is shown.
						JSONObject rect = new JSONObject(value);
						setSelectionRect(rect.getInt("left"), rect.getInt("top"), rect.getInt("right"), rect.getInt("bottom"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			// False tells the system the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			dismissPopupWindow();
		}
	}

	/**
	 * Callback for the typed action mode: its menu is emptied so the system toolbar has no items,
	 * and the rectangle is requested when the system asks for the content rect.
	 */
	private class TextSelectionCb2 extends ActionMode.Callback2 {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			menu.clear();

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			dismissPopupWindow();
		}

		@Override
		public void onGetContentRect(ActionMode mode, View view, Rect outRect) {

			// outRect is left unchanged; the system's position request is used only as the trigger
			// to fetch the page's rectangle.
			canUsersNote();
			evaluateJavascript("javascript:getSelectionRect()", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					try {
						isAlreadyCreated = false;
						JSONObject rect = new JSONObject(value);
						setSelectionRect(rect.getInt("left"), rect.getInt("top"), rect.getInt("right"), rect.getInt("bottom"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * The flag is refreshed from the parent for the current mode. The item is only ever hidden
	 * here, never shown again.
	 */
	private void canUsersNote(){
		// Reads the flag from the parent for the current mode; with no parent the earlier value
		// stays.
		if(!isCompare && parentFragment!= null){
			canUsersNote = parentFragment.ocsActivity.canUsersNote;
		}else if(isCompare && parentActivity!= null){
			canUsersNote = parentActivity.canUsersNote;
		}
		// The constant-first comparison leaves the item as it is when the flag is null.
		if("no".equalsIgnoreCase(canUsersNote))
			viewTextSelection.findViewById(R.id.tv_selection_menu_note).setVisibility(GONE);
	}
}
