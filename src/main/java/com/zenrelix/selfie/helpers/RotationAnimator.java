/*
 * Turns a set of views to follow device rotation with a short animation. attachRotatables collects
 * the host's views and sets them to the current angle at once. rotateTo stores a mirrored target
 * and posts this runnable to the handler; run then animates each non-null view to that target and
 * records it as the current angle. The base angle given to the constructor is stored as passed,
 * not mirrored.
 */
package com.zenrelix.selfie.helpers;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Collections;

public class RotationAnimator implements Runnable {
    private Handler handler;
    private ArrayList<View> views;
    private int currentRotation = -1;
    private int targetRotation = -1;

    public RotationAnimator(Handler handler, int baseRotation) {
        this.handler = handler;
        this.views = new ArrayList<>();
        this.currentRotation = baseRotation;
    }

    public void attachRotatables(RotatableHost activity) {
        Collections.addAll(views, activity.getRotatableViews());
        applyRotation(activity.getRotatableViews());
    }

    public void rotateTo(int rotation) {
        // currentRotation holds the reversed angle, so it is compared with the reversed one.
        if(currentRotation != mirrorAngle(rotation)) {
            // reversed 90 and 270 degrees
            this.targetRotation = mirrorAngle(rotation);
            handler.post(this);
        }
    }

    private void applyRotation(View... views) {
        for(View v : views) {
            v.setRotation(currentRotation);
        }
    }

    /**
     * Swaps 90 and 270 and returns every other value unchanged, so 0 and 180 pass through.
     */
    private int mirrorAngle(int rotation) {
        if(rotation == 90) {
            rotation = 270;
        } else {
            if(rotation == 270) {
                rotation = 90;
            }
        }

        return rotation;
    }

    @Override
    public void run() {
        for(View v : views) {
            if(v != null) {
                // Going from 0 to 270, the start is moved to 360 so the view turns 90 degrees back
                // instead of 270 forward; once set, currentRotation stays 360 for the rest of the
                // loop.
                normalizeStartAngle();
                ObjectAnimator animation = ObjectAnimator.ofFloat(
                        v, "rotation", currentRotation, targetRotation);
                animation.setDuration(300);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.start();
                v.setRotation(targetRotation);
            }
        }

        currentRotation = targetRotation;
    }

    private void normalizeStartAngle() {
        if(currentRotation == 0 && targetRotation == 270) {
            currentRotation = 360;
        }
    }

    public interface RotatableHost {
        public View[] getRotatableViews();
    }

    public interface RotationListener {
        public void onRotatableAttached(RotatableHost host);
    }
}
