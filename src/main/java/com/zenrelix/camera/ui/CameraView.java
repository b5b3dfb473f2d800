/*
 * Hosts the camera preview: a full-size TextureView for the shown image and a 1x1 dummy
 * TextureView, both reporting their surface events to this view. It counts created and destroyed
 * surfaces so the registered listener hears onPreviewReady only once both textures exist, and
 * onPreviewDestroyed once both are gone. On top it overlays a focus indicator and a zoom ring,
 * each hidden again by a delayed Runnable that a newer event can cancel and repost. reset() must
 * run before the surfaces or overlays are used, since it builds every child view that the other
 * methods read.
 */
package com.zenrelix.camera.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrelix.Logger;
import com.zenrelix.camera.camera2.support.PointTransform;
import com.zenrelix.selfie.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class CameraView extends RelativeLayout implements TextureView.SurfaceTextureListener {

	/**
	 * Receives preview state changes: onPreviewReady after both textures are available,
	 * onPreviewDestroyed after both are destroyed.
	 */
	public interface SurfaceStateListener {
		void onPreviewReady(CameraView screen);

		void onPreviewDestroyed();
	}

	private TextureView previewSurface;
	private TextureView dummySurface;
	private SurfaceStateListener previewListener;
	private ImageView focusIndicator;
	private ZoomView zoomView;
	/**
	 * Each surface callback increments one counter and zeroes the other, so a value of 2 means
	 * both textures reached that state in a row.
	 */
	private int destroyedCount, createdCount;
	/**
	 * Set to true while the zoom ring is shown and cleared by hideZoom.
	 */
	private AtomicBoolean zooming = new AtomicBoolean(false);
	/**
	 * Hides the zoom ring; each zoom step removes the pending one and posts it again.
	 */
	private final Runnable hideZoom = new Runnable() {
		@Override
		public void run() {
			zoomView.setVisibility(INVISIBLE);
			zooming.set(false);
		}
	};
	/**
	 * Hides the focus indicator; a later focus state removes the pending one.
	 */
	private final Runnable hideFocus = new Runnable() {
		@Override
		public void run() {
			focusIndicator.setVisibility(GONE);
		}
	};

	public enum FocusState {
		SUCCESS, FAILURE, FOCUSING
	}

	public CameraView(Context context) {
		super(context);
		initView();
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_camera_view, this, true);
	}

	/**
	 * Clears the listener, then rebuilds the views; createPreviewViews must come first because it
	 * calls removeAllViews and would drop the overlays if they were already added.
	 */
	public void reset() {
		setSurfaceStateListener(null);
		createPreviewViews();
		createFocusIndicator();
		createZoomView();
	}

	/**
	 * The dummy surface is added first, so the full-size preview is drawn over it; both surfaces
	 * register this view as their listener.
	 */
	public void createPreviewViews() {
		previewSurface = new TextureView(getContext());
		dummySurface = new TextureView(getContext());
		LayoutParams params = new LayoutParams(1, 1);
		dummySurface.setLayoutParams(params);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		previewSurface.setLayoutParams(params);
		removeAllViews();
		addView(dummySurface);
		addView(previewSurface);
		previewSurface.setSurfaceTextureListener(this);
		dummySurface.setSurfaceTextureListener(this);
	}

	private void createFocusIndicator() {
		focusIndicator = new ImageView(getContext());
		focusIndicator.setImageResource(R.drawable.ic_filter_center_focus_black_36dp);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		focusIndicator.setLayoutParams(params);
		addView(focusIndicator);
		focusIndicator.setVisibility(GONE);
		// Keeps the indicator drawn above the preview surfaces added before it.
		focusIndicator.bringToFront();
	}

	private void createZoomView() {
		zoomView = new ZoomView(getContext());
		zoomView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		zoomView.setVisibility(INVISIBLE);
		addView(zoomView);
	}

	/**
	 * Applies the transform's angle as rotation and its x and y as the scale factors of the shown
	 * preview surface.
	 */
	public void setPreviewParameters(PointTransform transform) {
		getRenderedPreviewSurface().setRotation(transform.getAngle());
		getRenderedPreviewSurface().setScaleX(transform.getX());
		getRenderedPreviewSurface().setScaleY(transform.getY());
	}

	/**
	 * Returns at once if reset() has not run yet; a null event keeps the indicator where it was
	 * and only changes its icon.
	 */
	public void showFocusState(FocusState focusState, MotionEvent event) {
		if (previewSurface == null || focusIndicator == null) {
			return;
		}
		if (event != null) {
			// Map the touch point through the preview surface's transform matrix
			float[] points = new float[2];
			points[0] = event.getX();
			points[1] = event.getY();
			previewSurface.getMatrix().mapPoints(points);

			// Center the indicator at the pixel coordinates
			focusIndicator.setX(points[0] - focusIndicator.getWidth() / 2);
			focusIndicator.setY(points[1] - focusIndicator.getHeight() / 2);
			focusIndicator.requestLayout();
			focusIndicator.invalidate();
		}
		// SUCCESS and FAILURE swap the icon and schedule hiding after 500 ms; FOCUSING shows the
		// indicator and cancels any pending hide.
		switch (focusState) {
			case SUCCESS:
				focusIndicator.setImageResource(R.drawable.ic_center_focus_strong_black_36dp);
				hideFocusIndicator();
				break;
			case FAILURE:
				focusIndicator.setImageResource(R.drawable.ic_center_focus_weak_black_36dp);
				hideFocusIndicator();
				break;
			case FOCUSING:
				focusIndicator.setImageResource(R.drawable.ic_filter_center_focus_black_36dp);
				showFocusIndicator();
				break;
		}
	}

	/**
	 * Radius = ((int)(100 / max * current) + 50) * 2; for current 5 and max 10 that is (50 + 50) *
	 * 2 = 200, and current 0 gives 100. When current equals max nothing changes, and the ring is
	 * hidden 2000 ms after the latest step, since each step removes the pending hide and posts it
	 * again.
	 */
	public void showZoom(int current, int max) {
		if (zoomView != null && current != max) {
			zooming.set(true);
			zoomView.setVisibility(VISIBLE);
			float ratio = 100.0f / max * current;
			int zoomRadius = (int) ratio + 50;
			zoomRadius *= 2;
			zoomView.setZoomRadius(zoomRadius);
			zoomView.invalidate();
			zoomView.removeCallbacks(hideZoom);
			zoomView.postDelayed(hideZoom, 2000);
		}
	}

	private void showFocusIndicator() {
		removeCallbacks(hideFocus);
		focusIndicator.setVisibility(VISIBLE);
	}

	private void hideFocusIndicator() {
		removeCallbacks(hideFocus);
		postDelayed(hideFocus, 500);
	}

	/**
	 * If both surfaces are already available, the new listener is told at once, so one registered
	 * late still gets the ready event.
	 */
	public void setSurfaceStateListener(SurfaceStateListener listener) {
		previewListener = listener;
		if (listener != null) {
			if (isPreviewReady()) {
				listener.onPreviewReady(this);
			}
		}
	}

	public TextureView getRenderedPreviewSurface() {
		return previewSurface;
	}

	public TextureView getDummyPreviewTexture() {
		return dummySurface;
	}

	private boolean isPreviewReady() {
		return createdCount == 2;
	}

	private boolean isPreviewDestroyed() {
		return destroyedCount == 2;
	}

	/**
	 * One surface coming back after the other was destroyed gives createdCount 1, so the listener
	 * is not told again until both are recreated.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		createdCount++;
		destroyedCount = 0;
		Logger.log("CameraView", "Surfaces created " + createdCount);
		if (isPreviewReady() && previewListener != null) {
			previewListener.onPreviewReady(this);
		}
	}

	/**
	 * Returns true only for the second destruction; per the TextureView contract, true lets the
	 * view release its SurfaceTexture, while false leaves that SurfaceTexture unreleased.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		boolean allDestroyed = false;
		destroyedCount++;
		createdCount = 0;
		Logger.log("CameraView", "Surfaces destroyed " + destroyedCount);
		if (isPreviewDestroyed()) {
			if (previewListener != null) {
				previewListener.onPreviewDestroyed();
			}
			allDestroyed = true;
		}
		return allDestroyed;
	}

	/**
	 * Size changes and frame updates need no handling here.
	 */
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}
}
