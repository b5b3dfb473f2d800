/*
 * Holds one tutorial page: a title, body text, and either an anchor circle or an image for
 * CoverView. TutorialView shows the image only when no anchor is set.
 */
package com.zenrelix.selfie.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public class TutorialStep {
    private String title;
    private String content;
    private CircleTarget anchor;
    private Bitmap image;

    public TutorialStep(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public CircleTarget getAnchor() {
        return anchor;
    }

    public void setAnchorRect(float x, float y, int width, int height) {
        this.anchor = new CircleTarget(x, y, width, height);
    }

    public void setAnchorView(View anchor) {
        // Reads the view's position and size at call time, so the view should already be laid out;
        // a zero-size view gives a zero radius, which CoverView raises to its 20 dp minimum.
        this.anchor = new CircleTarget(
                anchor.getX(), anchor.getY(), anchor.getWidth(), anchor.getHeight());
    }

    public void setImageResource(int imageResource, Context ctx) {
        this.image = BitmapFactory.decodeResource(ctx.getResources(), imageResource);
    }

    public Bitmap getImage() {
        return image;
    }
}
