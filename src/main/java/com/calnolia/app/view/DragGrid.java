package com.calnolia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calnolia.app.adapter.DragAdapter;

/**
 * A grid whose items are moved by a long press and a drag: on release the pressed item and the
 * item under the finger are exchanged through the DragAdapter. setMove(false) turns moving off.
 */
public class DragGrid extends GridView {
	private boolean move = true;
	private int dragPosition = INVALID_POSITION;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!move) {
					return false;
				}
				dragPosition = position;
				return true;
			}
		});
	}

	public void setMove(boolean move) {
		this.move = move;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != INVALID_POSITION) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (action == MotionEvent.ACTION_UP && dropPosition != INVALID_POSITION
						&& dropPosition != dragPosition && getAdapter() instanceof DragAdapter) {
					((DragAdapter) getAdapter()).exchange(dragPosition, dropPosition);
				}
				dragPosition = INVALID_POSITION;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
