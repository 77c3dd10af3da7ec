/*
 * Radar-style progress view that draws a background drawable, a circular sweep gradient rotated
 * about the drawable's center, and a small white center dot. startRotate attaches CustAnimation,
 * which loops every 3000 ms and writes its progress from 0 to 1 into degress; onDraw turns that
 * into an angle. pause and resume freeze the loop by shifting its start time, which
 * DiagnoseScrollView does while the view is out of sight. showResult stops the rotation, swaps in
 * a finish or error drawable and fades it in frame by frame.
 */
package com.calnolia.app.view.networkDiagnose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.calnolia.app.R;

public class ShaderRotateView extends View {

	public long pauseOffset = 0;
	public boolean paused = false;
	// 渐变Shader
	private Shader sweep;
	private Paint sweepPaint;
	private Paint dotPaint;
	private Matrix matrix;
	private float px;
	private float py;
	public float degress;
	private CustAnimation custAnimation;
	private Drawable backImg;
	private int backIMgWidth;
	private int backimgHeight;
	private int alpha = 0;
	private boolean finishing;

	public ShaderRotateView(Context context) {
		this(context, null);
	}

	public ShaderRotateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShaderRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		custAnimation = new CustAnimation();
		sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint = new Paint();
		dotPaint.setColor(Color.WHITE);
		matrix = new Matrix();
		backImg = getResources().getDrawable(R.drawable.diagnose_bg);
		backIMgWidth = backImg.getIntrinsicWidth();
		backimgHeight = backImg.getIntrinsicHeight();
		backImg.setBounds(0, 0, backIMgWidth, backimgHeight);
		// Integer halves of the drawable size; they are the rotation center, and py is also the
		// circle radius.
		px = backIMgWidth / 2;
		py = backimgHeight / 2;
		// Sweeps from colorOther4 to fully transparent around the center; null positions spread
		// the two colors evenly.
		sweep = new SweepGradient(px, py, new int[] { this.getResources().getColor(R.color.colorOther4), 0 }, null);
		sweepPaint.setShader(sweep);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = Measure.getMeasure(widthMeasureSpec, backIMgWidth);
		int height = Measure.getMeasure(heightMeasureSpec, backimgHeight);
		setMeasuredDimension(width, height);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(finishing){
			// For the fade-in, alpha rises by 5 per frame from 0, so 51 frames reach 255, after
			// which the drawable is drawn without scheduling more frames.
			if(alpha <= 255){
				if(alpha >= 255){
					backImg.draw(canvas);
				}else{
					alpha += 5;
					backImg.setAlpha(alpha);

					backImg.draw(canvas);
					invalidate();
				}
			}
		}
		if (!finishing){
			backImg.draw(canvas);
			// A degress of 0.25 rotates the gradient by 90 degrees about the center.
			matrix.setRotate(degress * 360, px, py);
			sweep.setLocalMatrix(matrix);
			canvas.drawCircle(px, py, py, sweepPaint);
			canvas.drawCircle(px, py, 3, dotPaint);
		}
	}

	public void startRotate() {
		finishing = false;
		alpha = 0;
		// A fresh background drawable replaces the result image left by showResult, along with its
		// changed alpha.
		backImg = getResources().getDrawable(R.drawable.diagnose_bg);
		backImg.setBounds(0, 0, backIMgWidth, backimgHeight);
		if (custAnimation == null) {
			custAnimation = new CustAnimation();
		}
		custAnimation.setDuration(3000);
		setAnimation(custAnimation);
		custAnimation.start();
		postInvalidate();
	}
	
	public void stopAnimation(){
		clearAnimation();
	}
	
	public void pause(){
		// Zeroing the offset makes getTransformation capture the elapsed time afresh on the next
		// frame.
		pauseOffset = 0;
		paused = true;
	}
	
	public void resume(){
		paused = false;
	}
	
	public void showResult(boolean connected){
		finishing = true;
		stopAnimation();
		if(connected){
			backImg = getResources().getDrawable(R.drawable.diagnose_finish);
		}else{
			backImg = getResources().getDrawable(R.drawable.diagnose_error);
		}
		backImg.setBounds(0, 0, backIMgWidth, backimgHeight);
		invalidate();
	}
	
	public boolean isPaused(){
		return paused;
	}

	private class CustAnimation extends Animation {

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			setInterpolator(new LinearInterpolator());
			setRepeatMode(-1);
			setRepeatCount(Animation.INFINITE);
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			degress = interpolatedTime;
			// While paused, progress is still recorded but no redraw is requested.
			if(!paused){
				postInvalidate();
			}
		}

		@Override
		public boolean getTransformation(long currentTime, Transformation outTransformation) {

			// On the first paused frame the elapsed time is saved; each later paused frame moves
			// the start time so that elapsed time stays fixed. For example, started at 1000 and
			// paused at 2500, the offset is 1500; at 4000 the start becomes 2500, keeping progress
			// at 1500/3000 = 0.5, and it continues from there after resume.
			if (paused && pauseOffset == 0) {
				pauseOffset = currentTime - getStartTime();
			}

			if (paused) {
				setStartTime(currentTime - pauseOffset);
			}

			return super.getTransformation(currentTime, outTransformation);
		}

	}

}
