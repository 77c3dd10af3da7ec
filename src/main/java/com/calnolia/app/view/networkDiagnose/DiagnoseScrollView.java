/*
 * Scroll view that, after every scroll, pauses its registered ShaderRotateView when none of it is
 * visible and resumes it when it comes back into view.
 */
package com.calnolia.app.view.networkDiagnose;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DiagnoseScrollView extends ScrollView{

	private ShaderRotateView shaderRotateView;

	public DiagnoseScrollView(Context context) {
		this(context, null);
	}

	public DiagnoseScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiagnoseScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setShaderRotateView(ShaderRotateView shaderRotateView) {
		this.shaderRotateView = shaderRotateView;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(shaderRotateView != null){
			Rect r = new Rect();
			this.getHitRect(r);
			// getLocalVisibleRect returns false when no part of the child is on screen; the
			// isPaused checks skip calls that would not change state.
			if (shaderRotateView.getLocalVisibleRect(r)) {
				if(shaderRotateView.isPaused()){
					shaderRotateView.resume();
				}
			} else {
				if(!shaderRotateView.isPaused()){
					shaderRotateView.pause();
				}
			}
		}
	}

}
