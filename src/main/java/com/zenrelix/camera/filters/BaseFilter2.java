/*
 * Abstract base for RenderScript image filters: subclasses build their scripts in createScripts
 * and render in apply. setInput first calls runExclusive, which holds a class monitor and a
 * per-class file lock while createScripts runs, with one retry after garbage collection. It then
 * stores the input allocation and pushes the current FilterManager state into the setter hooks.
 * createOutput, scaleToSize and the face callbacks all read the stored input, so setInput must
 * come first. Touch and face events build a TouchPoint, store it through FilterManager.setRegion
 * and pass it to onPointChanged.
 */
package com.zenrelix.camera.filters;

import android.graphics.PointF;
import android.renderscript.Allocation;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.view.MotionEvent;
import android.view.View;

import com.reporting.errors.ErrorLogger;
import com.zenrelix.App;
import com.zenrelix.Logger;
import com.zenrelix.camera.camera2.api.DetectedFace;
import com.zenrelix.camera.imaging.RenderScriptHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Base for RenderScript filters. Subclasses supply createScripts, getPreviewIcon and apply and
 * override only the no-op setters they need. As a touch listener it moves the filter's region.
 */
abstract public class BaseFilter2 implements View.OnTouchListener {
    /**
     * Null until setInput. While it is null, createOutput throws, hasInput returns false, and
     * onTouch and the face callbacks take their no-input branch.
     */
    private Allocation inputAllocation;
    /**
     * Used as the log tag and as the monitor that guards retriesLeft.
     */
    public final String className = getClass().getSimpleName();
    /**
     * 1 after construction; set to 0 once createScriptsWithRetry has used its single retry.
     */
    private int retriesLeft = 0;

    public BaseFilter2() {
        synchronized (className) {
            retriesLeft = 1;
        }
    }

    public final RenderScript getRenderScript() {
        return RenderScriptHolder.getRenderScript();
    }

    public void setInput(Allocation input) {
        // Scripts are built before the new input is stored, so during createScripts getInput still
        // returns the previous input, or null on the first call.
        runExclusive();
        inputAllocation = input;
        // All five hooks run on every setInput, each reading its own copyState() result, with
        // values paired as written: saturation to setScale, contrast to setStrength, opacity to
        // setMode and mode to setVariant.
        onPointChanged(FilterManager.getInstance().copyState().getRegion());
        setScale(FilterManager.getInstance().copyState().getSaturation());
        setStrength(FilterManager.getInstance().copyState().getContrast());
        setMode(FilterManager.getInstance().copyState().getOpacity());
        setVariant(FilterManager.getInstance().copyState().getMode());
    }

    /**
     * The output takes the input's Type, so it has the same size and element and can be handed to
     * copyToInput.
     */
    public Allocation createOutput() {
        if (inputAllocation == null) throw new IllegalStateException("Input not set");
        return Allocation.createTyped(
                getRenderScript(), inputAllocation.getType(), Allocation.USAGE_SHARED);
    }

    /**
     * Overwrites the input with the output's contents; the input must be set and both must share a
     * Type, as outputs from createOutput do.
     */
    public void copyToInput(Allocation output) {
        getInput().copyFrom(output);
    }

    abstract public int getPreviewIcon();

    public abstract void apply(Allocation output);

    /**
     * Takes the shorter input side, integer-divides it by 300, then multiplies by scale. For a
     * 1920x1080 input and scale 2.0: 1080 / 300 = 3, times 2.0 gives 6. Any shorter side under 300
     * gives 0.
     */
    public int scaleToSize(float scale) {
        return (int) (((getInput().getType().getX() < getInput().getType().getY()) ? getInput().getType().getX() : getInput().getType().getY()) / 300 * scale);
    }

    /**
     * Truncated again after scaling, so 6 becomes 9.
     */
    public int scaleLarge(float scale) {
        return (int) (scaleToSize(scale) * 1.5f);
    }

    /**
     * Empty hooks; subclasses override only the ones they use.
     */
    public void setStrength(float strength) {
    }

    public void setMode(int mode) {
    }

    public void setScale(float scale) {
    }

    public void setVariant(int variant) {
    }

    public void onPointChanged(TouchPoint point) {
    }

    /**
     * Removes every "Filter" from the class name, splits before each capital that has at least one
     * character after it, and appends a space to each part. FilterBlueBloom gives "Blue Bloom ".
     * FilterBW gives "BW ", because the final W has nothing after it.
     */
    public String getDisplayName() {
        String name = getClass().getSimpleName().replace("Filter", "");
        String[] split = name.split("(?=([A-Z].[a-z]?))");

        StringBuilder sb = new StringBuilder();
        for (String str : split) {
            sb.append(str);
            sb.append(" ");
        }
        return sb.toString();
    }
    public boolean hasInput() {
        return inputAllocation != null;
    }

    public final Allocation getInput() {
        return inputAllocation;
    }

    /**
     * Called only from createScriptsWithRetry inside runExclusive, so it runs under the class
     * monitor and the file lock.
     */
    protected abstract void createScripts();

    public boolean isAnimated() {
        return false;
    }

    public boolean isUsingPreview() {
        return false;
    }

    // Retries the script once after forcing garbage collection; only the first failure is retried.
    private void createScriptsWithRetry(){
        try {
            createScripts();
        }
        catch (RSRuntimeException e) {
            ErrorLogger.log("Non-Fatal - if too many are printed in succession logic is flawed and this error correction should be removed: " + e.getMessage());
            synchronized (className) {
                // retriesLeft is never set back to 1. After one retry, every later failure of this
                // instance returns here without rerunning, and the exception is dropped.
                if(retriesLeft == 0) return;
                retriesLeft = 0;
            }
            // System.gc only requests a collection before the single retry.
            System.gc();
            System.gc();
            System.gc();
            System.gc();
            System.gc();
            // A second RSRuntimeException here is not caught. It leaves runExclusive, whose
            // finally block still releases the lock, and propagates out of setInput before the new
            // input is stored.
            createScripts();
        }
    }

    // Runs the script while holding a file lock named after this filter class.
    public void runExclusive()
    {
        // Threads of this process wait here for each other: a second lock on the same file from
        // this process would throw OverlappingFileLockException instead of waiting for the first.
        synchronized (getClass())
        {
            FileChannel channel = null;
            FileLock lock = null;
            FileOutputStream outputstream = null;

            try
            {
                // There is one lock file per filter class in the app's files directory, so filters
                // of different classes do not wait on each other. The FileOutputStream creates or
                // empties the file; only its lock is used.
                String folderPath = App.getAppContext().getFilesDir() + "/" + getClass().getCanonicalName();
                outputstream = new FileOutputStream(new File(folderPath));
                channel = outputstream.getChannel();
                // lock() blocks until the whole-file lock is granted. File locks are held for the
                // whole JVM, so this also orders other processes that lock the same file.
                lock = channel.lock();
                if (lock.isValid())
                {
                    Logger.log(className, "lock: success");
                    createScriptsWithRetry();
                } else
                {
                    Logger.log(className, "lock: failed");
                }
            } catch (OverlappingFileLockException overlappingfilelockexception)
            {
                Logger.log(className, "locking failed - reentering");
                // This is thrown when this JVM already holds a lock on the file, which the monitor
                // above leaves only to a call nested in this thread's own run. The method recurses
                // until the lock can be taken.
                runExclusive();
            } catch (IOException exception)
            {
                // If the file cannot be opened or locked, the trace is printed and createScripts
                // is skipped; setInput still stores the new input.
                exception.printStackTrace();
            } finally
            {
                try
                {
                    if (lock != null)
                    {
                        lock.release();
                    }
                    if (channel != null)
                    {
                        channel.close();
                    }
                    if (outputstream != null)
                    {
                        outputstream.close();
                    }
                    Logger.log(className, "unlock: success ");
                } catch (IOException exception)
                {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only while the state's getStrength() equals 3 or no input is set, and returns true,
     * consuming the event, only then.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;

        if (FilterManager.getInstance().copyState().getStrength() == 3
                || getInput() == null) {
            float[] point = new float[] {
                    event.getX(),
                    event.getY()
            };
            // The raw coordinates go through the view's transform matrix, while the normalized
            // ones come from the untransformed event position via normalizeTouch.
            view.getMatrix().mapPoints(point);
            TouchPoint touchPoint = new TouchPoint(normalizeTouch(view, event), point[0], point[1]);
            FilterManager.getInstance().setRegion(touchPoint);
            onPointChanged(touchPoint);
            result = true;
        }
        return result;
    }

    /**
     * Acts only when getStrength() equals 2, an input is set and at least one face is given. The
     * highest-scoring face's bounds centre is normalized against the input allocation's size, and
     * its transformedBounds centre is kept as the raw point.
     */
    public void onFacesDetected(DetectedFace[] detectedFaces) {
        if (FilterManager.getInstance().copyState().getStrength() == 2
                && getInput() != null
                && detectedFaces.length > 0) {
            DetectedFace face = DetectedFace.getHighestScoringFace(detectedFaces);
            TouchPoint touchPoint = new TouchPoint(normalizePoint(getInput().getType().getX(), getInput().getType().getY(),
                    face.bounds.centerX(), face.bounds.centerY()),
                    face.transformedBounds.centerX(), face.transformedBounds.centerY());
            FilterManager.getInstance().setRegion(touchPoint);
            onPointChanged(touchPoint);
        }
    }

    /**
     * Same as onFacesDetected for one given face, without a count check.
     */
    public void onFaceDetected(DetectedFace face) {
        if (FilterManager.getInstance().copyState().getStrength() == 2
                && getInput() != null)  {
            TouchPoint touchPoint = new TouchPoint(normalizePoint(getInput().getType().getX(), getInput().getType().getY(),
                    face.bounds.centerX(), face.bounds.centerY()),
                    face.transformedBounds.centerX(), face.transformedBounds.centerY());
            FilterManager.getInstance().setRegion(touchPoint);
            onPointChanged(touchPoint);
        }
    }

    protected static PointF normalizeTouch(View view, MotionEvent event) {
        return normalizePoint(view.getWidth(), view.getHeight(), event.getX(), event.getY());
    }

    /**
     * 1000/width * (x/1000) reduces to x/width, a fraction of the size: x 540 in a width of 1080
     * gives 0.5. A zero width gives an infinite or NaN result.
     */
    protected static PointF normalizePoint(float width, float height, float x, float y) {
        return new PointF(1000.f / width * (x / 1000.f), 1000.f / height * (y / 1000.f));
    }
}
