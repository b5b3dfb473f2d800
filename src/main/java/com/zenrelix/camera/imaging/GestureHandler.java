/*
 * Turns touch events from a View into camera gestures: two-finger moves become zoom in or zoom
 * out, single taps are forwarded, and long, fast flings become swipes remapped by the current
 * screen rotation. onTouch runs the pinch check first and feeds GestureDetectorCompat only when
 * that check did not consume the event; the detector then calls back into the OnGestureListener
 * methods here. The listener can switch pinch and fling handling off through isEnabled, and its
 * drag scales set the sign of fling directions.
 */
package com.zenrelix.camera.imaging;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureHandler implements GestureDetector.OnGestureListener {

  private int swipeThreshold;
  private int flingMinSpeed;
  private android.support.v4.view.GestureDetectorCompat gestureDetector;
  private GestureListener listener;
  private View view;
  private int rotation = 0;
  private float lastPinchDistance = 0;

  public GestureHandler(Context context, GestureListener listener) {
    // A fling must travel more than a fifth of the screen height (384 px on a 1920 px screen) and
    // move faster than 400 px per second.
    this.swipeThreshold = DisplayUtils.getScreenHeight(context) / 5;
    this.flingMinSpeed = 400;
    this.gestureDetector = new android.support.v4.view.GestureDetectorCompat(context, this);
    this.listener = listener;
  }

  public boolean onTouch(View view, MotionEvent event) {
    // Stored so onTap receives the view of the most recent event.
    this.view = view;
    // Short-circuit evaluation means an event consumed as a pinch never reaches the detector.
    return handlePinch(event) || gestureDetector.onTouchEvent(event);
  }

  private boolean handlePinch(MotionEvent event) {
    boolean isPinch = false;
    if (listener != null && listener.isEnabled()) {
      final int action = event.getAction();
      // A new pinch starts from its own finger distance, not from where the last one ended.
      if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
        lastPinchDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
      }
      // getAction is compared raw because ACTION_MOVE carries no pointer index bits. Any growth in
      // finger distance zooms in, while an equal or shorter distance zooms out, once per move
      // event.
      if (event.getPointerCount() > 1 && action == MotionEvent.ACTION_MOVE) {
        isPinch = true;
        float newDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        if (newDistance > lastPinchDistance) {
          listener.onZoomIn();
        } else {
          listener.onZoomOut();
        }
        lastPinchDistance = newDistance;
      }
    }
    return isPinch;
  }

  private float distance(float x1, float y1, float x2, float y2) {
    float x = x1 - x2;
    float y = y1 - y2;
    return (float) Math.sqrt(x * x + y * y);
  }

  @Override
  public boolean onDown(MotionEvent motionEvent) {
    return true;
  }

  @Override
  public void onShowPress(MotionEvent motionEvent) {

  }

  @Override
  public boolean onSingleTapUp(MotionEvent motionEvent) {
    boolean isTap = true;
    final int pointerCount = motionEvent.getPointerCount();
    if (pointerCount > 1) {
      isTap = false;
    } else {
      listener.onTap(view, motionEvent);
    }
    return isTap;
  }

  @Override
  public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent motionEvent) {

  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // When both axes qualify, the horizontal swipe wins.
    boolean handled = false;
    if (listener != null && listener.isEnabled()) {
      float dX = horizontalDelta(e1, e2);
      float dY = verticalDelta(e1, e2);

      if (Math.abs(dX) > swipeThreshold && Math.abs(velocityX) > flingMinSpeed) {
        dispatchHorizontal(dX);
        handled = true;
      } else if (Math.abs(dY) > swipeThreshold && Math.abs(velocityY) > flingMinSpeed) {
        dispatchVertical(dY);
        handled = true;
      }

    }
    return handled;
  }

  /**
   * Start minus end, so a positive value means the finger moved left (or up, in verticalDelta); a
   * negative drag scale flips it. sign treats 0 as positive.
   */
  private float horizontalDelta(MotionEvent e1, MotionEvent e2) {
    return (e1.getX() - e2.getX()) * sign(listener.getDragScaleX());
  }

  private float verticalDelta(MotionEvent e1, MotionEvent e2) {
    return (e1.getY() - e2.getY()) * sign(listener.getDragScaleY());
  }

  /**
   * At rotation 0 a positive dY is a swipe up and at 180 a swipe down, while 90 and 270 turn it
   * into right and left. Rotation values other than these four dispatch nothing.
   */
  private void dispatchVertical(float dY) {
    switch (rotation) {
      case 0:
        if (dY > 0) {
          listener.onSwipeUp();
        } else {
          listener.onSwipeDown();
        }
        break;
      case 90:
        if (dY > 0) {
          listener.onSwipeRight();
        } else {
          listener.onSwipeLeft();
        }
        break;
      case 180:
        if (dY > 0) {
          listener.onSwipeDown();
        } else {
          listener.onSwipeUp();
        }
        break;
      case 270:
        if (dY > 0) {
          listener.onSwipeLeft();
        } else {
          listener.onSwipeRight();
        }
        break;
    }
  }

  /**
   * At rotation 0 a positive dX is a left swipe; 90 maps it to up, 180 to right and 270 to down.
   */
  private void dispatchHorizontal(float dX) {
    switch (rotation) {
      case 0:
        if (dX > 0) {
          listener.onSwipeLeft();
        } else {
          listener.onSwipeRight();
        }
        break;
      case 90:
        if (dX > 0) {
          listener.onSwipeUp();
        } else {
          listener.onSwipeDown();
        }
        break;
      case 180:
        if (dX > 0) {
          listener.onSwipeRight();
        } else {
          listener.onSwipeLeft();
        }
        break;
      case 270:
        if (dX > 0) {
          listener.onSwipeDown();
        } else {
          listener.onSwipeUp();
        }
        break;
    }
  }

  private static int sign(float x) {
    return x < 0 ? -1 : 1;
  }

  /**
   * Fractional degrees are truncated, so only exact 0, 90, 180 or 270 select a swipe mapping.
   */
  public void setRotation(float rotation) {
    this.rotation = (int) rotation;
  }

  public interface GestureListener {

    void onSwipeUp();

    void onSwipeDown();

    void onSwipeLeft();

    void onSwipeRight();

    void onTap(View view, MotionEvent motionEvent);

    float getDragScaleY();

    float getDragScaleX();

    boolean isEnabled();

    void onZoomIn();

    void onZoomOut();
  }
}
