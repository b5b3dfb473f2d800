/*
 * Receives touch events split by gesture, covering scroll, long press and fling as well as down,
 * move and up, each with its view.
 */
package com.zenrelix.camera.edit;

import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {
    void onScroll(View v, MotionEvent event);

    void onLongPress(View v, MotionEvent event);

    void onFling(View v, MotionEvent event);

    void onTouchMove(View view, MotionEvent motionEvent);

    void onTouchDown(View view, MotionEvent motionEvent);

    void onTouchUp(View view, MotionEvent motionEvent);
}
