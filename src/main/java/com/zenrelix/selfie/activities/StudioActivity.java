/*
 * Runs the photo studio screen for one image URI, or for a list of URIs with a collage type, taken
 * from the launch intent. Each onResume asks for storage permission, and on grant loads the image
 * through the inherited editor and starts the renderer. When the image is ready, onImageReady
 * builds the filter bars, tool fragments and side panels, and an integer mode decides which
 * fragment fills the bottom bar. Callbacks from those fragments, the custom image view, gestures
 * and orientation write into the FilterManager singleton. Back, Cancel and Done all go through
 * closeTools, which applies edits and steps the mode back toward the main controls.
 */
package com.zenrelix.selfie.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelix.camera.camera2.support.CameraInfo;
import com.zenrelix.camera.editor.EditorActivity;
import com.zenrelix.camera.filters.BaseFilter2;
import com.zenrelix.camera.filters.FilterCategory;
import com.zenrelix.camera.filters.FilterManager;
import com.zenrelix.camera.filters.TouchPoint;
import com.zenrelix.camera.imaging.GestureHandler;
import com.zenrelix.camera.imaging.OrientationMonitor;
import com.zenrelix.camera.collage.CollageHelper;
import com.zenrelix.gallery.activities.GalleryActivity;
import com.zenrelix.selfie.R;
import com.zenrelix.selfie.helpers.FilterEntry;
import com.zenrelix.selfie.share.BitmapExporter;
import com.zenrelix.selfie.share.InstagramShare;
import com.zenrelix.selfie.share.JpegFileExporter;
import com.zenrelix.selfie.ui.FadeOutText;
import com.zenrelix.selfie.ui.collage.CollageAdapter;
import com.zenrelix.selfie.ui.custom.JackView;
import com.zenrelix.selfie.ui.custom.magicwidget.MagicWidget;
import com.zenrelix.selfie.ui.fragments.ColorControlFragment;
import com.zenrelix.selfie.ui.fragments.CollageFragment;
import com.zenrelix.selfie.ui.fragments.CropControlFragment;
import com.zenrelix.selfie.ui.fragments.EditControlsFragment;
import com.zenrelix.selfie.ui.fragments.FilterBarFragment;
import com.zenrelix.selfie.ui.fragments.FocusControlsFragment;
import com.zenrelix.selfie.ui.fragments.OperationsFragment;
import com.zenrelix.selfie.ui.fragments.SliderControlFragment;
import com.zenrelix.selfie.ui.fragments.StaticFilterControlFragment;
import com.zenrelix.selfie.ui.fragments.StudioControlsFragment;
import com.zenrelix.selfie.ui.fragments.TransformControlsFragment;
import com.zenrelix.selfie.ui.fragments.WhiteSliderFragment;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

import app.permissions.runtime.PermissionCallback;
import app.permissions.runtime.PermissionHelper;

/**
 * Passes itself as the listener to the fragments, gesture handler and image view it creates, so
 * their events all come back here and are routed by the current mode.
 */
public class StudioActivity extends EditorActivity implements View.OnClickListener,
        GestureHandler.GestureListener, OrientationMonitor.OrientationListener,
        CollageAdapter.OnCollageClickListener, JackView.JackCallback,
        EditControlsFragment.EditControlsListener, FilterBarFragment.FilterBarListener,
        FocusControlsFragment.FocusControlsListener, StudioControlsFragment.StudioControlListener {
    /**
     * Set true whenever the primary or secondary effect changes. In filter-bar modes 3 and 4, a
     * true value on leaving without Done makes handleBackForMode reset the filter and effect.
     * Resume and onRevert clear it.
     */
    private boolean pendingChange = false;
    /**
     * Receives a touch in onTouch only after jackView has declined it; its vertical swipes step
     * through effects.
     */
    private GestureHandler touchHandler;
    private JackView jackView;
    private ProgressBar progressBar;
    private View operationsContainer;
    private LinearLayout faceControls;
    private FrameLayout staticControlsContainer;
    private TextView faceDetectLabel;
    private MagicWidget magicSlider;
    private View rootView;
    /**
     * Magnifier showing a crop around the finger. showMode hides it each time it runs, and only
     * openBlemish makes it visible again.
     */
    private ImageView zoomImage;

    /**
     * Together with effectsFragment, built in onImageReady and reused each time mode 4 (primary
     * filters) or mode 3 (secondary effects) is shown.
     */
    private FilterBarFragment filterFragment;
    private StaticFilterControlFragment staticFilterControls;
    private ColorControlFragment colorFragment;
    private FilterBarFragment effectsFragment;
    private FocusControlsFragment faceFragment;
    private WhiteSliderFragment whiteFragment;
    /**
     * Remembers the primary category and index that onControl1Clicked switched off, so the next
     * click can bring them back.
     */
    private FilterEntry savedFilterState;
    private SliderControlFragment brushSizeFragment;
    private FadeOutText filterCaption;

    /**
     * Read in onImageReady to finish instead of building UI once the activity has paused; volatile
     * so writes from the lifecycle methods are visible where it is read.
     */
    private volatile boolean resumed = false;
    /**
     * Current bottom-bar mode, written only by showMode; handleBackForMode and isEnabled branch on
     * it.
     */
    private int mode = -1;

    /**
     * Launches for a single image with request code 101; the URI travels as a Serializable extra
     * under image_uri.
     */
    public static void start(AppCompatActivity activity, URI imageUri) {
        Intent intent = new Intent(activity, StudioActivity.class);
        intent.putExtra("image_uri", imageUri);
        activity.startActivityForResult(intent, 101);
    }

    public static void startCollage(AppCompatActivity launchActivity,
                                    ArrayList<URI> selectedItems, int collageType,
                                    int sharpness, CameraInfo info) {
        // Sharpness is written to the singleton before launch so it is already set when the studio
        // loads; the list goes under image_uriS and no result is requested.
        FilterManager.getInstance().setSharpness(sharpness);
        Intent intent = new Intent(launchActivity, StudioActivity.class);
        intent.putExtra("image_uriS", selectedItems);
        intent.putExtra("collage_type", collageType);
        intent.putExtra("exif_params", info);
        launchActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper is initialised here because onResume calls PermissionHelper.request on every
        // resume.
        PermissionHelper.init(this);

        setContentView(R.layout.activity_studio);
        touchHandler = new GestureHandler(this, this);

        progressBar = findViewById(R.id.pbLoading);
        faceControls = findViewById(R.id.llFFControls);
        zoomImage = findViewById(R.id.ivZoom);
        operationsContainer = findViewById(R.id.flOperationsContainer);
        jackView = findViewById(R.id.jackView);
        staticControlsContainer = findViewById(R.id.llStaticControls);
        findViewById(R.id.btAdvanced).setOnClickListener(this);
        faceDetectLabel = findViewById(R.id.tvFaceDetect);
        magicSlider = findViewById(R.id.csbSlider);
        rootView = findViewById(R.id.rlRoot);
        jackView.setCallback(this);
        // Touch tools in the image view report straight to the inherited controller rather than
        // through this activity.
        jackView.setTouchToolsCallback(getController());
        // Wraps the caption frame; onPrimaryEffectChanged shows the new filter name through it.
        filterCaption = new FadeOutText(findViewById(R.id.flFilterCaption));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any change flag or dirty state left over from before the pause is dropped, so resuming
        // never starts with a pending revert.
        pendingChange = false;
        if (jackView != null) {
            jackView.clearDirty();
        }
        // On grant, the image is reloaded from the intent and the orientation listener registered.
        // The primary effect is reset to index 0 of the default category and the renderer started;
        // onPause undoes the listener and the renderer. Denial closes the screen.
        PermissionHelper.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onGranted() {
                setImageView(jackView.getImageOutput());
                loadImageFromIntent();
                OrientationMonitor.getInstance().addListener(StudioActivity.this);
                FilterManager.getInstance().setPrimaryEffect(FilterCategory.getDefaultFilterCategory(), 0);
                getRenderer().startDefault();
            }

            @Override
            public void onDenied() {
                finish();
            }
        });
        // Set whatever the permission outcome; onPause clears it first.
        resumed = true;
        pendingChange = false;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so an onImageReady arriving during the pause finishes the
        // activity instead of building fragments.
        resumed = false;
        super.onPause();
        getRenderer().stop();
        OrientationMonitor.getInstance().removeListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Puts the secondary effect back to index 0 of its current category, so the effect is off
        // when the screen comes back.
        FilterManager.getInstance().setSecondaryEffect(
                FilterManager.getInstance().copyState().getSecondaryEffects(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code onCollageSelected uses for the gallery picker. On OK, the
        // single-image extra is removed and replaced by the picked items under image_uriS, with
        // collage_type already stored, and the image is reloaded from that intent.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            getIntent().removeExtra("image_uri");
            getIntent().putExtra("image_uriS", data.getSerializableExtra("result_items"));
            FilterManager.getInstance().setSharpness(FilterManager.getInstance().copyState().getSharpness());
            loadImageFromIntent();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Cancel: pending edits are applied and the mode steps back, and the
        // activity closes only from the main controls.
        closeTools(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so the callbacks passed in onResume are invoked.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * When applyEdits returns true, the filter and effect are reset, for the reason given on
     * revertChanges, before the mode-dependent back step. accepted only matters in modes 3 and 4.
     */
    private void closeTools(boolean accepted) {
        if (jackView.applyEdits()) {
            revertChanges();
        }
        handleBackForMode(accepted);
    }

    /**
     * Sets the filter and the effect back to none (position 0 of their categories). After
     * applyEdits the edited output, filter included, is the new source, so the filter must not
     * apply to it again; a filter bar left without Done drops its choice the same way.
     */
    private void revertChanges() {
        applyFilterDefaults();
        pendingChange = false;
    }

    // Modes: -1 main controls, 1 edit tools, 3/4 filter bars, 5 collage, 10-14 touch tools
    private void handleBackForMode(boolean accepted) {
        // Steps one level up. Modes 1 and 5 go to -1, and modes 10 to 14 go to 1. Any other mode,
        // including -1, falls through to super.onBackPressed. Example: crop mode 10, then back to
        // edit tools 1, then back to main -1, then a further back leaves the activity.
        switch (mode) {
            case 1:
            case 5:
                showMode(-1);
                break;
            case 3:
            case 4:
                // A filter bar changes are discarded only if something changed and Done was not
                // pressed. Picking a filter then pressing back resets it, while Done (accepted
                // true) keeps it.
                if (pendingChange && !accepted) {
                    revertChanges();
                    pendingChange = false;
                }
                showMode(-1);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                showMode(1);
                break;
            default:
                super.onBackPressed();
        }
    }

    /**
     * Records the mode, hides the magnifier, then picks the bar fragment. Edit, collage and tool
     * modes reset the filter and effect to position 0 before opening. Modes 3, 4, 11, 13 and 14
     * reuse fragments from onImageReady, while the others build a new instance each time.
     * commitAllowingStateLoss lets the swap go ahead even after state has been saved.
     */
    private void showMode(int newMode) {
        mode = newMode;
        Fragment frag;
        zoomImage.setVisibility(View.INVISIBLE);
        switch (newMode) {
            case 1:
                applyFilterDefaults();
                frag = EditControlsFragment.newInstance(this);
                break;
            case 3:
                frag = effectsFragment;
                break;
            case 4:
                frag = filterFragment;
                break;
            case 5:
                applyFilterDefaults();
                frag = CollageFragment.newInstance(this, 0);
                break;
            case 10:
                applyFilterDefaults();
                frag = CropControlFragment.newInstance(jackView);
                break;
            case 11:
                applyFilterDefaults();
                frag = colorFragment;
                break;
            case 12:
                applyFilterDefaults();
                frag = TransformControlsFragment.newInstance(jackView);
                break;
            case 13:
                applyFilterDefaults();
                frag = brushSizeFragment;
                break;
            case 14:
                applyFilterDefaults();
                frag = whiteFragment;
                break;
            default:
                frag = StudioControlsFragment.newInstance(this);
                break;
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flBarContainer, frag)
                .commitAllowingStateLoss();
    }

    /**
     * Keeps the magnifier on the half of the image view away from the finger, and moves it only
     * when the finger is level with or above its bottom edge. Example: width 1000 and magnifier at
     * x 0 with touch at x 700 returns early. With touch at x 300 above the bottom edge, it moves
     * to x 1000 minus the magnifier width.
     */
    private void moveZoomImage(MotionEvent event) {
        boolean imageOnLeft = zoomImage.getX() < jackView.getWidth() / 2;
        boolean touchOnRight = event.getX() > jackView.getWidth() / 2;
        boolean imageOnRight = zoomImage.getX() > jackView.getWidth() / 2;
        boolean touchOnLeft = event.getX() < jackView.getWidth() / 2;
        boolean touchBelowImage = event.getY() > zoomImage.getY() + zoomImage.getHeight();
        if (imageOnLeft && touchOnRight) {
            return;
        }
        if (imageOnRight && touchOnLeft) {
            return;
        }
        // A touch below the magnifier cannot be hidden by it, so it stays where it is.
        if (touchBelowImage) {
            return;
        }
        if (event.getX() > jackView.getWidth() / 2) {
            zoomImage.setX(0);
        } else {
            zoomImage.setX(jackView.getWidth() - zoomImage.getWidth());
        }
        zoomImage.requestLayout();
    }

    /**
     * Refreshes the controls of the reused tool fragments after cancel, revert or apply. Each one
     * is null-checked because it exists only after onImageReady.
     */
    private void resetFragments() {
        if (colorFragment != null) {
            colorFragment.updateSliders();
        }
        if (whiteFragment != null) {
            whiteFragment.resetProgress();
        }
        if (brushSizeFragment != null) {
            brushSizeFragment.refresh();
        }
    }

    @Override
    protected void setBusy(boolean value) {
        if (progressBar != null) {
            // INVISIBLE rather than GONE keeps the bar's layout space, so hiding it does not shift
            // other views.
            progressBar.setVisibility(value? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onRevert() {
        super.onRevert();
        // Clears the change flag so leaving a filter bar after a revert does not reset the filter
        // a second time.
        pendingChange = false;
    }

    @Override
    public void onSaveFinished(final boolean imageSavedOK) {
        if (rootView != null) {
            if (imageSavedOK) {
                Snackbar.make(rootView, R.string.image_saved_success, Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(rootView, R.string.image_saved_failure, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onImageReady() {
        // Finish if the activity is no longer resumed, and build nothing for it
        synchronized (this) {
            if (!resumed) {
                finish();
                return;
            }
        }

        // All fragments are created here, so every field that holds a fragment is null until the
        // first image is ready. The operations fragment receives this activity for both of its
        // listener roles.
        final OperationsFragment operationsFragment = OperationsFragment.newInstance(this, this);
        filterFragment = FilterBarFragment.newInstance(getRenderer(), this, true);
        effectsFragment = FilterBarFragment.newSecondaryInstance(getRenderer(), this, true);
        colorFragment = ColorControlFragment.newInstance(getController(), jackView);
        whiteFragment = WhiteSliderFragment.newInstance(getController(), jackView);
        brushSizeFragment = SliderControlFragment.newInstance(getController(), jackView);
        faceFragment = FocusControlsFragment.newInstance(this);
        staticFilterControls = StaticFilterControlFragment.newInstance();

        // Both filter bars report renderer events to the inherited controller.
        effectsFragment.setRendererListener(getController());
        filterFragment.setRendererListener(getController());

        // Three separate transactions fill the face controls, the operations panel and the static
        // filter controls.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.llFFControls, faceFragment)
                .commitAllowingStateLoss();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flOperationsContainer, operationsFragment)
                .commitAllowingStateLoss();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.llStaticControls, staticFilterControls)
                .commitAllowingStateLoss();

        // The operations fragment is told when the image view's apply button should show; then
        // edits are reset and the main controls shown.
        jackView.setApplyButtonVisibilityCallback(operationsFragment);
        jackView.resetEdits();
        showMode(-1);
        // One-shot listener: at the next layout it sets the filter region to the view centre,
        // normalised 0.5, 0.5, plus raw pixels. A 1080x1440 view gives raw (540, 720). It then
        // removes itself so later layouts leave the region alone.
        jackView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                FilterManager.getInstance().setRegion(new TouchPoint(0.5f, 0.5f,
                        jackView.getWidth() / 2f, jackView.getHeight() / 2f));
                jackView.removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public void applyFilterSpec(BaseFilter2 spec) {
        super.applyFilterSpec(spec);

        faceFragment.restoreFilterValues();
        if (spec.isAnimated()) {
            faceControls.setVisibility(View.VISIBLE);
            magicSlider.setVisibility(View.VISIBLE);
            staticControlsContainer.setVisibility(View.INVISIBLE);
            faceFragment.reapplyIfReady();
            faceDetectLabel.setText("");
        } else if (spec.isUsingPreview()) {
            staticFilterControls.resetFilter();
            faceDetectLabel.setText(getString(R.string.label_face_detect));
            staticControlsContainer.setVisibility(View.VISIBLE);
            faceControls.setVisibility(View.INVISIBLE);
            magicSlider.setVisibility(View.INVISIBLE);
            faceDetectLabel.setText("");
        } else {
            faceControls.setVisibility(View.INVISIBLE);
            staticControlsContainer.setVisibility(View.INVISIBLE);
            magicSlider.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFaceDetected(final boolean isDetected) {
        // Posted to the label so the text change runs on the UI thread.
        faceDetectLabel.post(new Runnable() {
            @Override
            public void run() {
                faceDetectLabel.setText(isDetected ? "" : getString(R.string.label_face_not_found));
            }
        });
    }

    @Override
    public boolean isFaceDetectionEnabled() {
        // All three conditions must hold: the controller has input, the label is not empty, and
        // strength is 2. The label carries the detect text only while onStrengthModeChanged or
        // onToggleStarted want detection, so clearing it switches detection off.
        return getController().hasInput()
                && !faceDetectLabel.getText().toString().isEmpty()
                && FilterManager.getInstance().copyState().getStrength() == 2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each touch repositions the magnifier and refreshes its crop at the mapped image point,
        // even while it is hidden.
        moveZoomImage(event);
        PointF mappedTouch = jackView.mapTouchPoint(event);
        zoomImage.setImageBitmap(cropAround((int) mappedTouch.x, (int) mappedTouch.y));
        // Short-circuit order: jackView gets the touch first, the gesture handler only if jackView
        // declines, and the inherited handler only while the face switches are visible.
        return jackView.onTouch(v, event) || touchHandler.onTouch(v, event) ||
                (faceFragment.isSwitchesVisible() && super.onTouch(v, event));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAdvanced:
                // The advanced button toggles the operations panel between visible and invisible.
                if (operationsContainer.getVisibility() == View.VISIBLE) {
                    operationsContainer.setVisibility(View.INVISIBLE);
                } else {
                    operationsContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ibCancel:
                // Cancel clears the image view's dirty flag and refreshes the controller before
                // the back step, then resets the reused fragments' controls.
                jackView.clearDirty();
                getController().refresh();
                onBackPressed();
                resetFragments();
                break;
            case R.id.ibRevert2:
                // Revert does the same reset without leaving the current mode.
                jackView.clearDirty();
                getController().refresh();
                resetFragments();
                break;
            case R.id.ibApply:
                // Apply passes accepted false, so in modes 3 and 4 pending filter changes are
                // still discarded.
                closeTools(false);
                resetFragments();
                break;
        }
    }

    @Override
    public void onControl0Clicked(View v) {
        showMode(5);
    }

    @Override
    public void onControl1Clicked(View v) {
        // Toggles the primary filter. If an index is set, it is saved with its category (the
        // category's style instead when there is no input) and the index is set to 0. From 0 with
        // nothing saved, the category's style is applied; otherwise the saved entry is restored.
        // Example: index 4 is saved and switched off, and the next click restores 4.
        if (FilterManager.getInstance().copyState().getPrimaryIndex() != 0) {
            savedFilterState = new FilterEntry(
                    FilterManager.getInstance().copyState().getPrimaryEffects(),
                    getController().hasInput() ?
                            FilterManager.getInstance().copyState().getPrimaryIndex() :
                            FilterManager.getInstance().copyState().getPrimaryEffects().getStyle());
            FilterManager.getInstance().setPrimaryEffect(
                    FilterManager.getInstance().copyState().getPrimaryEffects(), 0);
        } else if (savedFilterState == null) {
            FilterManager.getInstance().setPrimaryEffect(
                    FilterManager.getInstance().copyState().getPrimaryEffects(),
                    FilterManager.getInstance().copyState().getPrimaryEffects().getStyle());
        } else {
            FilterManager.getInstance().setPrimaryEffect(savedFilterState.getFilter(), savedFilterState.getIndex());
        }
    }

    @Override
    public void onControl2Clicked(View v) {
        showMode(1);
    }

    @Override
    public void onControl3Clicked(View v) {
        showMode(3);
    }

    @Override
    public void onControl4Clicked(View v) {
        showMode(4);
    }

    @Override
    public void onPrimaryEffectChanged(FilterCategory category, int oldEffect, int newEffect) {
        // Marks a pending change and shows the new filter's name.
        super.onPrimaryEffectChanged(category, oldEffect, newEffect);
        pendingChange = true;
        filterCaption.showText(currentFilterName());

        // Update latest state
        if (savedFilterState != null && savedFilterState.getFilter() != category) {
            savedFilterState.setFilter(category);
            savedFilterState.setIndex(category.getStyle());
        }
    }

    @Override
    public void onSecondaryEffectChanged(FilterCategory category, int oldEffect, int newEffect) {
        super.onSecondaryEffectChanged(category, oldEffect, newEffect);
        // Effect changes also count as pending, so a filter-bar mode left without Done resets them
        // too.
        pendingChange = true;
    }

    @Override
    public void onUndo() {
        super.onUndo();

        // Restore exposure and opacity from the current state
        FilterManager.getInstance().setExposure(
                FilterManager.getInstance().copyState().getExposure());
        FilterManager.getInstance().setOpacity(
                FilterManager.getInstance().copyState().getOpacity());
    }

    /**
     * 0 exports the session file as JPEG, 1 exports the current bitmap, and 2 shares the session
     * file to Instagram. Other values do nothing beyond onSave(true).
     */
    @Override
    public void onShare(int which) {
        // Saving runs before every case, including values that match none.
        onSave(true);
        switch (which) {
            case 0:
                JpegFileExporter.export(new File(getSession().getPath()).getAbsolutePath(), this);
                break;
            case 1:
                BitmapExporter.export(currentBitmap(), this);
                break;
            case 2:
                InstagramShare.shareImage(new File(getSession().getPath()).getAbsolutePath(), this);
                break;
        }
    }

    @Override
    public void openCrop() {
        // Each tool opener starts its mode on the image view, then shows the matching bar
        // fragment.
        jackView.startCrop();
        showMode(10);
    }

    @Override
    public void openColors() {
        jackView.startColors();
        showMode(11);
    }

    @Override
    public void openTransform() {
        jackView.startRotate();
        showMode(12);
    }

    @Override
    public void openBlur() {
        // Blur, smudge, blemish, mosaic, focus and liquify share mode 13 and one slider fragment,
        // told apart only by the label set first.
        brushSizeFragment.setLabel(getString(R.string.label_tool_blur));
        jackView.startBlur();
        showMode(13);
    }

    @Override
    public void openSmudge() {
        brushSizeFragment.setLabel(getString(R.string.label_tool_smudge));
        jackView.startSmudge();
        showMode(13);
    }

    @Override
    public void openBlemish() {
        brushSizeFragment.setLabel(getString(R.string.label_tool_blemish));
        jackView.startBlemish();
        showMode(13);
        // Made visible after showMode, because showMode hides the magnifier.
        zoomImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void openMosaic() {
        brushSizeFragment.setLabel(getString(R.string.label_tool_mosaic));
        jackView.startMosaic();
        showMode(13);
    }

    @Override
    public void openWhite() {
        // The white tool has its own mode, 14, and its own slider fragment.
        whiteFragment.setLabel(getString(R.string.label_tool_white));
        jackView.startWhite();
        showMode(14);
    }

    @Override
    public void onStrengthModeChanged(int strength, int mode) {
        super.onStrengthModeChanged(strength, mode);

        // Only when the face controls and their switches show: strength 3 clears the label, while
        // any other strength sets the detect text and starts detection.
        if (faceControls.getVisibility() == View.VISIBLE) {
            if (faceFragment.isSwitchesVisible()) {
                if (strength == 3) {
                    faceDetectLabel.setText("");
                } else {
                    faceDetectLabel.setText(getString(R.string.label_face_detect));
                    getController().detectFaces();
                }
            }
        }

        // The magic slider's drag handle shows only at strength 3.
        if (strength == 3) {
            magicSlider.setDragVisible(true);
        } else {
            magicSlider.setDragVisible(false);
        }
    }

    @Override
    public void onRegionChanged(TouchPoint region) {
        super.onRegionChanged(region);
        // Keeps the magic slider centred on the region's raw pixel position.
        magicSlider.centerAt(region.getRawX(), region.getRawY());
    }
    @Override
    public void openFocus() {
        brushSizeFragment.setLabel(getString(R.string.label_tool_focus));
        jackView.startFocus();
        showMode(13);
    }

    @Override
    public void openLiquify() {
        brushSizeFragment.setLabel(getString(R.string.label_tool_liquify));
        jackView.startLiquify();
        showMode(13);
    }

    @Override
    public Bitmap getCurrentBitmap() {
        // Exposes the editor's current bitmap to the fragments and tools that ask for it.
        return currentBitmap();
    }

    @Override
    public void onImageReady(Bitmap bitmap) {
        // Bitmap overload: shows the image; onReset calls it again with the current bitmap.
        showBitmap(bitmap);
    }

    @Override
    public void onReset() {
        onImageReady(currentBitmap());
    }

    @Override
    public void onSwipeUp() {
        // Swiping up or down steps to the next or previous effect. Horizontal swipes, zoom and tap
        // are ignored.
        FilterManager.getInstance().nextEffect();
    }

    @Override
    public void onSwipeDown() {
        FilterManager.getInstance().previousEffect();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onSwipeRight() {
    }

    @Override public void onZoomIn() {}
    @Override public void onZoomOut() {}
    @Override public void onTap(View view, MotionEvent e) {}

    @Override
    public boolean isEnabled() {
        // True only when the face switches are not showing and the mode is -1, 3 or 4. Example:
        // crop mode 10 gives false, and mode 4 with the face switches visible also gives false.
        return !(faceControls.getVisibility() == View.VISIBLE && faceFragment != null &&
                faceFragment.isSwitchesVisible()) && !(mode != 4 &&
                mode != -1 && mode != 3);
    }

    @Override
    public float getDragScaleX() {
        // Both drag scales are fixed at zero.
        return 0;
    }

    @Override
    public float getDragScaleY() {
        return 0;
    }

    @Override
    public void onCollageSelected(int collageType) {
        // Always returns to the main controls. -1 means no collage; any other type is stored in
        // the intent, and the gallery opens with request 102 for that type's photo count, handled
        // in onActivityResult.
        showMode(-1);
        if (collageType != -1) {
            getIntent().putExtra("collage_type", collageType);
            GalleryActivity.start(this, 102, CollageHelper.getPhotoAmount(collageType));
        }
    }

    @Override
    public void onToggleStarted(boolean freehand) {
        // The slider is GONE rather than INVISIBLE outside freehand and receives a copy of the
        // current filter state.
        magicSlider.setVisibility(freehand ? View.VISIBLE : View.GONE);
        magicSlider.setState(FilterManager.getInstance().copyState());
        // In freehand with the face controls shown, the detect text appears only at strength 2,
        // and other strengths leave the label as it is. Outside that case the label is cleared.
        if (freehand && faceControls.getVisibility() == View.VISIBLE) {
            int detect = FilterManager.getInstance().copyState().getStrength();
            if (detect == 2) {
                faceDetectLabel.setText(getString(R.string.label_face_detect));
            }
        } else {
            faceDetectLabel.setText("");
        }
    }

    @Override
    public void onToggleFinished(boolean freehand) {
    }

    @Override
    public void onCancel() {
        // Cancel and Done differ only in accepted, which matters only in modes 3 and 4.
        closeTools(false);
    }

    @Override
    public void onDone() {
        closeTools(true);
    }

    @Override
    public void onRotationChanged(int degrees) {
        Log.d("degrees", "onOrientationChange: " + degrees);
        // Maps device rotation to hue with a 90 degree offset, wrapped to 0-359: 0 gives 90, 270
        // gives 0, and 300 gives 30.
        FilterManager.getInstance().setHue((degrees + 90) % 360);
    }

    @Override public void onRawOrientation() {}
}
