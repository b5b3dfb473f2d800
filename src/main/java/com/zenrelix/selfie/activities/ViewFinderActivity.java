/*
 * Runs the live camera viewfinder screen. onCreate builds the views and fragments and starts a
 * preview renderer, and a bottom container is swapped between a basic control bar and two filter
 * bars. Callbacks from the fragments, gestures, orientation monitor, filter manager and tick timer
 * arrive here and become camera, filter and view changes, many of them passed on to the parent
 * camera activity. A shutter request goes through scheduleFocus, which captures at once or counts
 * down in one-second ticks. onShutter then blocks shutter-button taps until onFileCaptured.
 * Orientation and filter listeners are added once the first frame is ready and removed in onPause.
 */
package com.zenrelix.selfie.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelix.App;
import com.zenrelix.camera.camera2.support.PointTransform;
import com.zenrelix.camera.editor.AbstractCameraActivity;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.FilterCategory;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.camera.imaging.GestureHandler;
import com.zenrelix.camera.imaging.OrientationMonitor;
import com.zenrelix.camera.imaging.Prefs;
import com.zenrelix.camera.imaging.RenderScriptHolder;
import com.zenrelix.camera.imaging.TickTimer;
import com.zenrelix.camera.collage.CollageHelper;
import com.zenrelix.camera.render.LiveRenderer;
import com.zenrelix.camera.render.PreviewRenderer;
import com.zenrelix.common.ActivityHooks;
import com.zenrelix.dialog.ExitDialogFragment;
import com.zenrelix.gallery.activities.GalleryActivity;
import com.zenrelix.selfie.BuildConfig;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.helpers.FilterEntry;
import com.zenrelix.selfie.helpers.RotationAnimator;
import com.zenrelix.selfie.helpers.WakeLockKeeper;
import com.zenrelix.selfie.tutorial.TutorialPlayer;
import com.zenrelix.selfie.tutorial.TutorialStep;
import com.zenrelix.selfie.tutorial.TutorialView;
import com.zenrelix.selfie.ui.FadeOutText;
import com.zenrelix.selfie.ui.collage.CollageAdapter;
import com.zenrelix.selfie.ui.custom.GridView;
import com.zenrelix.selfie.ui.custom.magicwidget.MagicWidget;
import com.zenrelix.selfie.ui.fragments.BasicCameraControlsFragment;
import com.zenrelix.selfie.ui.fragments.CameraControlsFragment;
import com.zenrelix.selfie.ui.fragments.FilterBarFragment;
import com.zenrelix.selfie.ui.fragments.FilterSizeFragment;
import com.zenrelix.selfie.ui.fragments.FocusControlsFragment;
import com.zenrelix.selfie.ui.fragments.StaticFilterControlFragment;

import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.permissions.runtime.PermissionCallback;
import app.permissions.runtime.PermissionHelper;

/**
 * Fragments and helpers created in onCreate receive this activity as their callback, which is why
 * it implements so many listener interfaces.
 */
public class ViewFinderActivity extends AbstractCameraActivity implements ExitDialogFragment.ExitDialogListener, LiveRenderer.RenderListener, TickTimer.TickCallback, GestureHandler.GestureListener, OrientationMonitor.OrientationListener, RotationAnimator.RotatableHost, RotationAnimator.RotationListener, WakeLockKeeper.TimeoutListener, CollageAdapter.OnCollageClickListener, CameraControlsFragment.CameraControlsListener, FilterBarFragment.FilterBarListener, FocusControlsFragment.FocusControlsListener, BasicCameraControlsFragment.CameraControlListener
{

    private PreviewRenderer previewRenderer;
    private TextView diagText;
    private RotationAnimator rotationHelper;
    private FadeOutText filterCaption;
    private FrameLayout filterCaptionLayout;
    /**
     * Read from Prefs when the activity is constructed and replaced by onTimerChanged. A value of
     * 0 captures at once; any other value is counted down by onTick in steps of 1000, so it is
     * treated as milliseconds.
     */
    private long captureDelay = Prefs.getDelay();
    private FrameLayout ffControlsLayout;
    private FrameLayout staticControlsLayout;
    private GridView gridView;
    /**
     * -1 means the basic bar is in the container. dismissBar treats any larger value as an open
     * filter or effects bar.
     */
    private int barMode = -1;
    private FocusControlsFragment focusControlsFragment;
    private BasicCameraControlsFragment barFragment;
    private CameraControlsFragment controlsFragment;
    private GestureHandler touchHandler;
    private FilterBarFragment filterFragment;
    private FilterBarFragment effectsFragment;
    private FrameLayout barContainer;
    private FilterSizeFragment navFragment;
    private ProgressBar loadingBar;
    private ImageView collageInfoView;
    private ExitDialogFragment exitDialogFragment;
    private WakeLockKeeper windowHelper;
    /**
     * Milliseconds left in a running countdown. scheduleFocus sets it and onTick lowers it by 1000
     * per tick.
     */
    private long remainingCountdown = 0;
    private TickTimer countdownTimer;
    private TextView faceDetectText;
    private StaticFilterControlFragment staticFilterFragment;
    private TutorialView tutorialView;
    private MagicWidget magicWidget;
    private FrameLayout controlsLayout;
    /**
     * Set to false by onShutter and back to true by onFileCaptured; onControl2Clicked ignores taps
     * while it is false.
     */
    private AtomicBoolean interactionEnabled = new AtomicBoolean(true);
    private LoadCompleteReceiver loadCompleteReceiver;
    /**
     * Holds the primary effect and its index or style from before onControl1Clicked switched to
     * index 0, so a later tap can restore them. onPrimaryEffectChanged keeps its category current.
     */
    private FilterEntry savedFilterState;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so its views already exist while the parent
        // runs its setup.
        setContentView(R.layout.activity_view_finder);
        super.onCreate(savedInstanceState);

        loadingBar = findViewById(R.id.pbLoading);


        filterCaptionLayout = findViewById(R.id.flFilterCaption);
        barContainer = findViewById(R.id.flBarContainer);
        controlsLayout = findViewById(R.id.llControls);
        gridView = findViewById(R.id.gvGridView);
        ffControlsLayout = findViewById(R.id.llFFControls);
        staticControlsLayout = findViewById(R.id.llStaticControls);
        diagText = findViewById(R.id.tvDiag);
        collageInfoView = findViewById(R.id.spbCollageInfo);

        faceDetectText = findViewById(R.id.tvFaceDetect);
        magicWidget = findViewById(R.id.csbSlider);
        tutorialView = findViewById(R.id.tutorial);
        // The diagnostic text is visible only in debug builds, but onReport still writes to it in
        // every build.
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            diagText.setVisibility(View.VISIBLE);
        } else {
            diagText.setVisibility(View.GONE);
        }
        gridView.setVisibility(View.INVISIBLE);
        filterCaption = new FadeOutText(filterCaptionLayout);
        // The display rotation at creation seeds the RotationAnimator, and its handler runs on the
        // main looper.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        Handler handler = new Handler(getMainLooper());
        rotationHelper = new RotationAnimator(handler, rotation);
        touchHandler = new GestureHandler(this, this);
        countdownTimer = new TickTimer(this);

        previewRenderer = new PreviewRenderer();
        rotationHelper.attachRotatables(this);
        // The renderer is started before the two filter bars that take it are created below.
        previewRenderer.start(5);

        filterFragment = FilterBarFragment.newInstance(previewRenderer, this, false);
        effectsFragment = FilterBarFragment.newSecondaryInstance(previewRenderer, this, false);
        controlsFragment = CameraControlsFragment.newInstance(this);
        focusControlsFragment = FocusControlsFragment.newInstance(this);
        barFragment = BasicCameraControlsFragment.newInstance(this);
        staticFilterFragment = StaticFilterControlFragment.newInstance();
        exitDialogFragment = ExitDialogFragment.newInstance(this);
        navFragment = FilterSizeFragment.newInstance(this);
        // Each fragment goes into its own container. The filter and effects bars are not placed
        // here; showBar swaps them into flBarContainer. The exit dialog is added to flExitDialog
        // only on back.
        getSupportFragmentManager().beginTransaction().replace(R.id.llControls, controlsFragment).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.llFFControls, focusControlsFragment).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.llStaticControls, staticFilterFragment).commit();

        getSupportFragmentManager().beginTransaction().replace(R.id.nav_view, navFragment).commit();
        // showBar(-1) puts the basic bar in place. hideControls then keeps the controls invisible
        // until onReady fades them in.
        showBar(-1);
        hideControls();
        windowHelper = new WakeLockKeeper(this, getWindow());
        drawerLayout = findViewById(R.id.drawer_layout);
        // With this lock mode, swipes don't move the drawer. Code still opens it in
        // onSettingsClicked and closes it here, on back and on collage selection.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        drawerLayout.closeDrawer(Gravity.END);
        ActivityHooks.onActivityCreated(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new receiver is made on every resume. It unregisters itself after its first broadcast,
        // so onPause may find it already gone.
        loadCompleteReceiver = new LoadCompleteReceiver();
        registerReceiver(loadCompleteReceiver, new IntentFilter("filter_load_complete"));
        // Passing -1 leaves collage mode on every resume, resetting the burst target and the
        // settings button.
        onCollageSelected(-1);
        updateCollageLabel();
        windowHelper.keepAwake();
    }

    @Override
    protected void onPause()
    {
        // The exception is swallowed because the receiver may already have unregistered itself in
        // onReceive, and Android throws when a receiver is unregistered twice.
        if (loadCompleteReceiver != null) {
            try {
                unregisterReceiver(loadCompleteReceiver);
            } catch (Exception ignore) {}
        }
        windowHelper.allowSleep();
        super.onPause();
        // Returns to the basic bar and stops the renderer. The two listeners removed next are the
        // ones onFrameReady added.
        dismissBar();
        previewRenderer.stop();
        FilterManager.getInstance().removeListener(this);
        OrientationMonitor.getInstance().removeListener(this);
    }

    @Override
    public void onBackPressed()
    {
        // Back handling runs in priority order: tutorial, end drawer, an open filter or effects
        // bar, then the exit dialog.
        if (tutorialView.getVisibility() == View.VISIBLE) {
            tutorialView.setVisibility(View.GONE);
        } else if (drawerLayout.isDrawerOpen(Gravity.END) ) {
            drawerLayout.closeDrawer(Gravity.END);
            if (navFragment != null && navFragment.hasSizeChanged()) {
                // A size changed in the drawer reloads the camera settings.
                reloadSettings();
            }
            return;
        } else if (!dismissBar()) {
            getSupportFragmentManager().executePendingTransactions();
            if (exitDialogFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(exitDialogFragment).commit();
                return;
            }
            focusControlsFragment.restoreFilterValues();
            getSupportFragmentManager().beginTransaction().replace(R.id.flExitDialog, exitDialogFragment).commit();
            return;
        } else {
            // After a bar was dismissed, the exit dialog is also removed if it happens to be
            // showing.
            onCancel(exitDialogFragment);
        }
    }

    @Override
    public void setupPreview(int sourceWidth, int sourceHeight, PointTransform transform, int previewRotation)
    {
        // The filter bar receives the point transform before the parent sets up the preview.
        filterFragment.updatePointTransform(transform);
        super.setupPreview(sourceWidth, sourceHeight, transform, previewRotation);

    }

    /**
     * One one-second fade-in is shared by three containers. They stay as hideControls left them
     * until onAnimationEnd makes them visible.
     */
    private void showControlsAnimated()
    {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeInAnimation.setDuration(1000);

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                controlsLayout.setVisibility(View.VISIBLE);
                filterCaptionLayout.setVisibility(View.VISIBLE);
                barContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        // The same Animation instance is attached to all three views, so one start and one end
        // callback serve them together.
        controlsLayout.setAnimation(fadeInAnimation);
        filterCaptionLayout.setAnimation(fadeInAnimation);
        barContainer.setAnimation(fadeInAnimation);
        fadeInAnimation.start();
    }

    /**
     * The grid is hidden here as well, but showControlsAnimated does not bring it back;
     * onGridChanged alone decides when it is visible.
     */
    private void hideControls()
    {

        controlsLayout.setVisibility(View.INVISIBLE);
        filterCaptionLayout.setVisibility(View.INVISIBLE);
        gridView.setVisibility(View.INVISIBLE);
        barContainer.setVisibility(View.INVISIBLE);


    }

    /**
     * Modes are -1 for the basic bar, 3 for the effects bar and 4 for the filter bar. Any other
     * value is stored in barMode but leaves the container unchanged.
     */
    private void showBar(int mode)
    {
        // barMode is stored before the finishing check, so it changes even when no transaction is
        // committed.
        barMode = mode;

        // Commits are skipped once the activity is finishing. The check and the commit run under
        // the activity's own lock.
        synchronized (this) {
            if (isFinishing()) {
                return;
            }

            switch (mode) {
                case -1:
                    getSupportFragmentManager().beginTransaction().replace(R.id.flBarContainer, barFragment).commit();

                    break;
                case 3:
                    // The bar receives the current filter renderer each time it is shown, not only
                    // once.
                    effectsFragment.setRendererListener(getFilterRenderer());
                    getSupportFragmentManager().beginTransaction().replace(R.id.flBarContainer, effectsFragment).commit();

                    break;
                case 4:
                    filterFragment.setRendererListener(getFilterRenderer());
                    getSupportFragmentManager().beginTransaction().replace(R.id.flBarContainer, filterFragment).commit();
                    break;
            }
        }
    }

    /**
     * Returns true after swapping an open bar back to the basic bar. For example, barMode 3 from
     * onControl3Clicked becomes -1. It returns false when the basic bar was already showing.
     */
    private boolean dismissBar()
    {
        if (barMode > -1) {
            showBar(-1);
            return true;
        }
        return false;
    }

    private void updateCollageLabel()
    {
        // A burst target of -1 means no collage: the button shows the settings icon and label.
        // Otherwise it shows the collage layout drawable for zero captured photos.
        if (getBurstTarget() == -1) {
            controlsFragment.setSettingsButton(R.drawable.ic_settings_nav, R.string.label_settings);
        } else {
            controlsFragment.setSettingsButton(CollageHelper.getLayoutDrawable(getBurstTarget(), 0), R.string.label_collage);

        }
    }

    @Override
    public boolean isEnabled()
    {
        // False only while the focus controls container is visible and its switches are shown; in
        // every other case it is true.
        return !(ffControlsLayout.getVisibility() == View.VISIBLE && focusControlsFragment != null && focusControlsFragment.isSwitchesVisible());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Either volume key acts as a shutter with the current delay. The event is consumed, so
        // the volume does not change.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            scheduleFocus(captureDelay);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReady()
    {
        super.onReady();
        // After the parent is ready, the controls receive camera info and flash modes, and the
        // drawer's size fragment receives the camera id. Only then do the controls fade in.
        controlsFragment.setCameraInfo(cameraController, getCameraId());
        controlsFragment.setFlashModes(getSupportedFlashModes(), getCameraId());

        navFragment.setCameraId(getCameraId());
        navFragment.refreshSize();
        showControlsAnimated();

    }

    @Override
    public void scheduleFocus(long delay)
    {
        // A zero delay goes straight to the parent. Any other delay is stored and the tick timer
        // is started; onTick counts down and finally calls super.scheduleFocus(0).
        if (delay == 0) {
            super.scheduleFocus(delay);
        } else {
            remainingCountdown = delay;
            countdownTimer.tick();
        }
    }

    @Override
    public void onFileCaptured(URI uri)
    {
        super.onFileCaptured(uri);
        // Re-enables the shutter button that onShutter disabled.
        interactionEnabled.set(true);
        // The captured file's URI is handed to the basic bar.
        if (barFragment!=null) {
            barFragment.loadImage(uri);
        }
    }

    @Override
    public void setBusy(boolean enabled)
    {
        // In collage mode the busy indicator is the layout image for the next shot, not the
        // progress bar. For example, with 1 photo captured, getLayoutDrawable receives 2. When not
        // busy, both indicators are hidden.
        if (enabled) {
            if (getBurstTarget() != -1) {
                collageInfoView.setVisibility(View.VISIBLE);
                int resId = CollageHelper.getLayoutDrawable(getBurstTarget(), getCapturedCount() + 1);
                collageInfoView.setImageResource(resId);
            } else {
                loadingBar.setVisibility(View.VISIBLE);
            }
        } else {
            collageInfoView.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public void onFrameReady()
    {
        super.onFrameReady();
        // These listeners are added here and removed in onPause. The current rotation is applied
        // at once so the views match before the first change event.
        OrientationMonitor.getInstance().addListener(this);
        FilterManager.getInstance().addListener(this);
        onRotationChanged(OrientationMonitor.getInstance().getCurrentRotation());

    }

    @Override
    public void onFacesDetected()
    {
        faceDetectText.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        // Single-pointer events also go to onPreviewTouch. Every event goes to the gesture
        // handler, and its result is returned.
        if (event.getPointerCount() == 1) {
            onPreviewTouch(v, event);
        }
        return touchHandler.onTouch(v, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Any touch, whichever view takes it, restarts the inactivity timer that leads to
        // onTimeout.
        windowHelper.resetTimer();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public float getDragScaleX()
    {
        // Drag scale follows the preview texture view's current scale on each axis.
        return getFilterRenderer().getTextureView().getScaleX();
    }

    @Override
    public float getDragScaleY()
    {
        return getFilterRenderer().getTextureView().getScaleY();
    }

    @Override
    public void onSwipeLeft()
    {
    }

    @Override
    public void onSwipeRight()
    {
    }

    @Override
    public void onSwipeUp()
    {
        // Vertical swipes step through the effects in the filter manager; horizontal swipes do
        // nothing.
        FilterManager.getInstance().nextEffect();
    }

    @Override
    public void onSwipeDown()
    {
        FilterManager.getInstance().previousEffect();

    }

    @Override
    public void onZoomIn()
    {
        zoomIn();
    }

    @Override
    public void onZoomOut()
    {
        zoomOut();
    }

    @Override
    public void onTap(View v, MotionEvent event)
    {

    }

    @Override
    public void onRegionChanged(TouchPoint point)
    {
        super.onRegionChanged(point);
        // The widget is centred on the touch point's raw coordinates.
        magicWidget.centerAt(point.getRawX(), point.getRawY());
    }

    @Override
    public void onExposureChanged(float value)
    {

    }

    @Override
    public void onStrengthModeChanged(int strength, int mode)
    {
        // Nothing happens unless the renderer accepts the mode as its filter index.
        if (getFilterRenderer().setFilterIndex(mode)) {
            if (ffControlsLayout.getVisibility() == View.VISIBLE && focusControlsFragment.isSwitchesVisible()) {

                // With the focus switches showing, strength 3 hides the face hint. Other strengths
                // show it when face detection is on, and otherwise reset the region.
                if (strength == 3) {
                    faceDetectText.setVisibility(View.GONE);
                } else if (isFaceDetectionEnabled()) {
                    faceDetectText.setVisibility(View.VISIBLE);
                } else {
                    // Without face detection the region is reset to the view centre. The first
                    // pair is 0.5, 0.5 and the raw pair is half the view size, e.g. 540, 960 on a
                    // 1080 by 1920 view.
                    FilterManager.getInstance().setRegion(new TouchPoint(0.5f, 0.5f, getCameraView().getWidth() / 2.0f, getCameraView().getHeight() / 2.0f));
                }
            }
            // Only strength 3 lets the widget be dragged.
            if (strength == 3) {
                magicWidget.setDragVisible(true);
            } else {
                magicWidget.setDragVisible(false);
            }

        }

    }

    @Override
    public void onFilterChanged(BaseFilter2 filter)
    {
        super.onFilterChanged(filter);
        // Focus values are restored on every filter change, before the layouts are chosen.
        focusControlsFragment.restoreFilterValues();
        // Three layouts. An animated filter shows the focus controls and widget and persists their
        // state. A filter using the preview shows the reset static controls. Any other filter
        // hides all of them.
        if (filter.isAnimated()) {
            ffControlsLayout.setVisibility(View.VISIBLE);
            magicWidget.setVisibility(View.VISIBLE);
            staticControlsLayout.setVisibility(View.INVISIBLE);
            focusControlsFragment.persistState();
        } else if (filter.isUsingPreview()){
            staticFilterFragment.resetFilter();
            faceDetectText.setVisibility(View.GONE);
            staticControlsLayout.setVisibility(View.VISIBLE);
            ffControlsLayout.setVisibility(View.INVISIBLE);
            magicWidget.setVisibility(View.INVISIBLE);
        } else {
            faceDetectText.setVisibility(View.GONE);
            ffControlsLayout.setVisibility(View.INVISIBLE);
            staticControlsLayout.setVisibility(View.INVISIBLE);
            magicWidget.setVisibility(View.INVISIBLE);
        }
    }

    private void showMagicToolsTutorial()
    {
        // Four steps go to the player, and the focus fragment gets the last three.
        TutorialStep optimizeStep = new TutorialStep(getString(R.string.title_magic_tools_step_1), getString(R.string.content_magic_tools_step_1));
        TutorialStep strengthStep = new TutorialStep(getString(R.string.title_magic_tools_step_2), getString(R.string.content_magic_tools_step_2));
        TutorialStep exposureStep = new TutorialStep(getString(R.string.title_magic_tools_step_3), getString(R.string.content_magic_tools_step_3));
        TutorialStep hueStep = new TutorialStep(getString(R.string.title_magic_tools_step_4), getString(R.string.content_magic_tools_step_4));

        TutorialPlayer tutorialPlayer = new TutorialPlayer(1,
                optimizeStep, strengthStep, exposureStep, hueStep
        );

        focusControlsFragment.showTutorialStep(1, new TutorialStep[] {
                strengthStep, exposureStep, hueStep
        });

        // Anchor the first step on the widget's drag handle
        TouchPoint touch = FilterManager.getInstance().copyState().getRegion();
        LinearLayout.LayoutParams handleParams = (LinearLayout.LayoutParams) magicWidget.getHandle().getLayoutParams();

        // The anchor sits on the drag handle. x = raw x + half the widget width - handle right
        // margin - half the handle width. y = raw y - half the widget height + handle top margin +
        // half the handle height. For a region at 540, 960, a 400 by 200 widget, margins 20 and
        // 10, and a 40 by 40 handle: x = 540 + 200 - 20 - 20 = 700 and y = 960 - 100 + 10 + 20 =
        // 890.
        float touchX = touch.getRawX() + magicWidget.getWidth() / 2 - (handleParams.rightMargin) - magicWidget.getHandle().getWidth() / 2;
        float touchY = touch.getRawY() - magicWidget.getHeight() / 2 + (handleParams.topMargin) + magicWidget.getHandle().getHeight() / 2;
        optimizeStep.setAnchorRect(touchX, touchY, 0, 0);

        tutorialView.setTutorialPlayer(tutorialPlayer);
        tutorialView.setVisibility(View.VISIBLE);
    }

    private void showFilterTutorial()
    {
        // All three steps go to both the player and the focus fragment.
        TutorialStep slidersStep = new TutorialStep(getString(R.string.title_filter_step_1), getString(R.string.content_filter_step_1));
        TutorialStep miniViewStep = new TutorialStep(getString(R.string.title_filter_step_2), getString(R.string.content_filter_step_2));
        TutorialStep swipeStep = new TutorialStep(getString(R.string.title_filter_step_3), getString(R.string.content_filter_step_3));

        TutorialPlayer tutorialPlayer = new TutorialPlayer(0,
                slidersStep, miniViewStep, swipeStep
        );

        focusControlsFragment.showTutorialStep(0, new TutorialStep[] {
                slidersStep, miniViewStep, swipeStep
        });


        tutorialView.setTutorialPlayer(tutorialPlayer);
        tutorialView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data)
    {
        super.onActivityResult(reqCode, resCode, data);
        // Request 102 is the gallery opened by onControl0Clicked. On success, the first URI in
        // result_items opens StudioActivity. For request 101, result 505 shows an error snackbar.
        if (reqCode == 102 && resCode == RESULT_OK) {
            Bundle res = data.getExtras();
            StudioActivity.start(this, ((ArrayList<URI>) res.getSerializable("result_items")).get(0));
        } else if (reqCode == 101 && resCode == 505) {
            Snackbar snackbar = Snackbar
                    .make(barContainer, R.string.error_file, Snackbar.LENGTH_SHORT);
            snackbar.setActionTextColor(getResources().getColor(R.color.text_error_color));
            snackbar.show();
        }
        // A separate if, checked independently of the chain above: a successful request 101
        // finishes this activity.
        if (reqCode == 101 && resCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onControl0Clicked(View v)
    {
        // The gallery opens only after the storage permission is granted, using request code 102;
        // a denial does nothing.
        PermissionHelper.request(ViewFinderActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        GalleryActivity.start(ViewFinderActivity.this, 102, 1);
                    }

                    @Override
                    public void onDenied() {

                    }
                });

    }

    @Override
    public void onControl1Clicked(View v)
    {
        // Toggles the primary effect. A nonzero index is saved with the effects, together with the
        // index when an animated filter runs or the effects' style otherwise, and then index 0 is
        // set. For example, an animated filter at index 5 saves 5 and switches to 0, and the next
        // tap restores 5. At index 0 with nothing saved, the effects' own style is applied.
        if (FilterManager.getInstance().copyState().getPrimaryIndex() != 0) {
            savedFilterState = new FilterEntry(FilterManager.getInstance().copyState().getPrimaryEffects(), getFilterRenderer().hasAnimatedFilter() ? FilterManager.getInstance().copyState().getPrimaryIndex() : FilterManager.getInstance().copyState().getPrimaryEffects().getStyle());
            FilterManager.getInstance().setPrimaryEffect(FilterManager.getInstance().copyState().getPrimaryEffects(), 0);
        } else if (savedFilterState == null) {
            FilterManager.getInstance().setPrimaryEffect(FilterManager.getInstance().copyState().getPrimaryEffects(), FilterManager.getInstance().copyState().getPrimaryEffects().getStyle());
        } else {
            FilterManager.getInstance().setPrimaryEffect(savedFilterState.getFilter(), savedFilterState.getIndex());
        }

    }

    @Override
    public void onControl2Clicked(View v)
    {
        // Taps are ignored from onShutter until onFileCaptured.
        if (interactionEnabled.get()) {
            // With false, each child animation keeps its own interpolator. The scale-up and
            // scale-down play as one set, and fillAfter keeps their end state.
            AnimationSet s = new AnimationSet(false);

            Animation fadeInAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up);
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_down);
            fadeInAnimation.setFillAfter(true);
            fadeOutAnimation.setFillAfter(true);
            s.addAnimation(fadeInAnimation);
            s.addAnimation(fadeOutAnimation);
            v.startAnimation(s);
            scheduleFocus(captureDelay);
        }
    }

    @Override
    public void onControl3Clicked(View v)
    {
        // The effects bar (mode 3) opens only while the filter renderer is running.
        if (getFilterRenderer().isRunning()) {
            showBar(3);
        }
    }

    @Override
    public void onControl4Clicked(View v)
    {
        // The filter bar (mode 4) opens only while the filter renderer is running.
        if (getFilterRenderer().isRunning()) {
            showBar(4);
        }
    }

    @Override
    public void onControlsToggled(boolean on)
    {
        // The preference stores the inverse of on, while controlsFragment.setAdvanced receives on
        // itself.
        Prefs.setAdvanced(!on);
        setControlsVisible(on);
    }

    private void setControlsVisible(boolean on)
    {
        controlsFragment.setAdvanced(on);
    }

    @Override
    public void onPrimaryEffectChanged(FilterCategory filter, int type, int previous)
    {
        super.onPrimaryEffectChanged(filter, type, previous);
        // Each primary effect change shows the filter name in the fading caption.
        filterCaption.showText(getFilterName());
        // A saved state from another category (compared by reference) is moved to the new category
        // with that category's style, so a later restore in onControl1Clicked applies to the
        // current category.
        if (savedFilterState != null && savedFilterState.getFilter() != filter) {
            savedFilterState.setFilter(filter);
            savedFilterState.setIndex(filter.getStyle());
        }
    }

    @Override
    public void onRotationChanged(int newRotation)
    {
        // Device rotation plus preview rotation, wrapped modulo 360. With 270 from the monitor and
        // a preview rotation of 180, 450 % 360 = 90 goes to the gesture handler, while rotateViews
        // receives the unadjusted 270.
        int rotation = newRotation + getPreviewRotation();
        rotation = rotation % 360;
        touchHandler.setRotation(rotation);
        FilterManager.getInstance().setExposure(rotation);
        rotateViews(newRotation);
        FilterManager.getInstance().setHue(newRotation);
    }

    @Override
    public void onRawOrientation()
    {
        // Orientation readings restart the inactivity timer, just as touches do.
        windowHelper.resetTimer();
    }

    @Override
    public void onRotatableAttached(RotationAnimator.RotatableHost client)
    {
        // Further hosts are attached to the same animator, so all of them turn together.
        rotationHelper.attachRotatables(client);
    }

    public void rotateViews(int degree)
    {
        rotationHelper.rotateTo(degree);
    }

    @Override
    public View[] getRotatableViews()
    {
        // From this host, only the caption and the loading bar rotate.
        return new View[] {
                filterCaptionLayout, loadingBar
        };
    }

    @Override
    public boolean onTick()
    {
        // Trace for a delay of 3000: the ticks show 3, 2 and 1 while the remainder drops to 2000,
        // 1000 and 0. The next tick sees 0, captures and returns false.
        if (remainingCountdown <= 0) {
            super.scheduleFocus(0);
            return false;
        } else {
            filterCaption.showText(String.valueOf(remainingCountdown / 1000));
            remainingCountdown -= 1000;
            return true;
        }
    }

    @Override
    public void onSwitchCamera(String value, String previousState)
    {
        // The value is parsed as a camera id. A match with backCameraId opens the back camera; any
        // other number opens the front one. Non-numeric text throws NumberFormatException.
        if(Integer.parseInt(value)== backCameraId){
            openBackCamera();
        }else{
            openFrontCamera();
        }
    }

    @Override
    public void onToggleFlash(String value, String previousState)
    {
        setFlashMode(value);
    }

    @Override
    public void onTimerChanged(String value, String previousState)
    {
        // Applies to the next shutter tap or volume key. A countdown already running keeps its own
        // remainder.
        captureDelay = Long.parseLong(value);

    }

    @Override
    public void onGridChanged(String value, String previousState)
    {
        // A value of 4 hides the grid; any other value shows it.
        if (Integer.parseInt(value) == 4){
            gridView.setVisibility(View.INVISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContinuousChanged(String value, String previousState)
    {
        // Any value above 0 turns on direct edit.
        setDirectEdit(Integer.parseInt(value) > 0);
    }

    @Override
    public void onSettingsClicked(String value, String previousState)
    {
        // In collage mode, collage is left first. That call also closes the drawer, which is why
        // the drawer is opened only afterwards.
        if (getBurstTarget() != -1) {
            onCollageSelected(-1);
            updateCollageLabel();
        }
        drawerLayout.openDrawer(Gravity.END);
        navFragment.refreshSize();
    }



    @Override
    public void onCollageSelected(int type)
    {
        // The capture count comes from CollageHelper for the type. onResume and onSettingsClicked
        // pass -1 to leave collage mode.
        setCaptureCount(CollageHelper.getPhotoAmount(type));

        setBurstTarget(type);
        drawerLayout.closeDrawer(Gravity.END);
        updateCollageLabel();
    }

    @Override
    public void onShutter()
    {
        super.onShutter();
        // Shutter taps are blocked until onFileCaptured. In collage mode the button shows the
        // layout image for the next shot.
        interactionEnabled.set(false);
        if (getBurstTarget() != -1) {
            int resId = CollageHelper.getLayoutDrawable(getBurstTarget(), getCapturedCount() + 1);
            controlsFragment.setSettingsButton(resId, R.string.label_collage);
        }
    }

    @Override
    public void onReport(final String name, final int taskDifference, final long fps)
    {
       // The text is posted so that setText runs on the view's UI thread, whichever thread
       // reports.
       diagText.post(new Runnable() {
           @Override
           public void run()
           {

               diagText.setText(String.format(App.getAppContext().getString(R.string.diag_format), name, taskDifference, fps));
           }
       });
    }

    @Override
    public void onToggleStarted(boolean animated)
    {
        // The widget is GONE for a non-animated toggle. Its state is refreshed from a copy of the
        // filter manager state either way.
        magicWidget.setVisibility(animated ? View.VISIBLE : View.GONE);
        magicWidget.setState(FilterManager.getInstance().copyState());
        if (animated && ffControlsLayout.getVisibility() == View.VISIBLE) {
            // The face hint appears only in strength mode 2 with face detection, and only while
            // the focus controls are visible.
            if (FilterManager.getInstance().copyState().getStrength() == 2 && isFaceDetectionEnabled()) {
                faceDetectText.setVisibility(View.VISIBLE);
            }
        } else {
            faceDetectText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onToggleFinished(boolean animated)
    {
        // The magic tutorial is shown only for an animated toggle with the focus controls visible;
        // any other case shows the filter tutorial. Each is skipped once Prefs reports it seen.
        if (animated && ffControlsLayout.getVisibility() == View.VISIBLE) {
            if (!Prefs.hasSeenMagicTutorial()) {
                showMagicToolsTutorial();
            }
        } else {
            if (!Prefs.hasSeenFilterTutorial()) {
                showFilterTutorial();
            }
        }
    }

    @Override
    public void onTimeout()
    {
        // The screen may sleep after inactivity. keepAwake is called again only in onResume.
        windowHelper.allowSleep();
    }

    @Override
    public void onCancel()
    {
        // A cancel from this listener is handled like a back press.
        onBackPressed();
    }

    @Override
    public void onDone()
    {

    }

    @Override
    public void onOk()
    {
        finish();
    }

    @Override
    public void onCancel(ExitDialogFragment fragment)
    {
        // Pending commits run first so that isAdded is current; the dialog is removed only when it
        // is added.
        getSupportFragmentManager().executePendingTransactions();
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Marks RenderScriptHolder as ready and refreshes the filter bar if it is visible. It then
     * unregisters itself, so each instance handles a single broadcast.
     */
    private class LoadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            RenderScriptHolder.ready = true;
            if (filterFragment != null && filterFragment.isVisible()) {
                filterFragment.refreshPreview();
            }
            unregisterReceiver(this);
        }
    }
}
