/*
 * Draws one white ring, 1 dp wide, centered in the view at the radius last given to setZoomRadius.
 * CameraView sets the radius and calls invalidate, since setting the radius alone does not redraw.
 */
package com.zenrelix.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenrelix.camera.imaging.DisplayUtils;
import com.zenrelix.selfie.R;

public class ZoomView extends View {

	private Paint ringPaint;
	/**
	 * 0 until set, so the ring starts as a point.
	 */
	private int zoomRadius = 0;

	public ZoomView(Context context) {
		super(context);
		initPaint();
	}

	public ZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		ringPaint = new Paint();
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(getResources().getColor(R.color.white));
		ringPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1));
	}

	/**
	 * Stores the radius only; the caller must invalidate for it to appear.
	 */
	public void setZoomRadius(int zoomRadius) {
		this.zoomRadius = zoomRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The center is found by integer division of the view's size, and the radius is in pixels.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, zoomRadius, ringPaint);
	}
}
