/*
 * Hosts the tutorial layout and steps through a TutorialPlayer's pages. setTutorialPlayer must be
 * called before any click, since setPage and onClick read the player; it shows the first step.
 * Each page sets the texts, the button styling and the CoverView mode. Next, previous and skip
 * clicks move the player or end the tutorial, which hides the view and saves a seen flag.
 */
package com.zenrelix.selfie.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelix.camera.imaging.Prefs;
import com.zenrelix.selfie.R;

public class TutorialView extends RelativeLayout implements View.OnClickListener {
    private CoverView coverView;
    private TutorialPlayer player;
    private TextView titleText;
    private TextView contentText;
    private TextView nextText;
    private TextView previousText;
    private Button skipButton;

    public TutorialView(Context context) {
        super(context);
        initViews();
    }

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tutorial, this, true);

        this.nextText = findViewById(R.id.tvNext);
        this.previousText = findViewById(R.id.tvPrevious);
        this.titleText = findViewById(R.id.tvTitle);
        this.contentText = findViewById(R.id.tvContent);
        this.skipButton = findViewById(R.id.btSkip);
        this.coverView = findViewById(R.id.coverView);
        this.nextText.setOnClickListener(this);
        this.previousText.setOnClickListener(this);
        this.skipButton.setOnClickListener(this);
    }

    public void setTutorialPlayer(TutorialPlayer player) {
        this.player = player;
        setPage(player.first());
    }

    public void setPage(TutorialStep page) {
        titleText.setText(page.getTitle());
        contentText.setText(page.getContent());
        // Every control is reset to its default look first, because the same views are reused from
        // page to page.
        previousText.setClickable(true);
        nextText.setClickable(true);
        nextText.setTextColor(getResources().getColor(R.color.main_green));
        nextText.setText(R.string.label_next);
        previousText.setTextColor(getResources().getColor(R.color.main_green));
        skipButton.setText(getContext().getString(R.string.label_skip));
        skipButton.setBackgroundColor(getResources().getColor(R.color.main_pink));

        // Disabling the previous control on the first page keeps previous() from moving the index
        // below 0. Because of the else-if, a one-step tutorial gets only this first-page styling,
        // though a next click still finishes it because onClick checks isLast.
        if(player.isFirst()) {
            previousText.setTextColor(getResources().getColor(R.color.gray_inactive));
            previousText.setClickable(false);
        } else if(player.isLast()) {
            nextText.setText(R.string.label_finish);
            skipButton.setText(getContext().getString(R.string.label_finish));
            skipButton.setBackgroundColor(getResources().getColor(R.color.main_green));
        }

        // A step without an anchor passes its image, which may be null; with neither set,
        // CoverView falls back to plain view drawing.
        if(page.getAnchor() == null) {
            coverView.setBitmap(page.getImage());
        } else {
            coverView.setAnchor(page.getAnchor());
        }
    }

    private void finishTutorial() {
        setVisibility(GONE);
        // Codes 0 and 1 mark the filter and magic tutorials as seen; any other value only hides
        // the view.
        switch (player.getEndAction()) {
            case 0:
                Prefs.setFilterTutorialSeen(true);
                break;
            case 1:
                Prefs.setMagicTutorialSeen(true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btSkip:
                finishTutorial();
                break;
            case R.id.tvNext:
                if(player.isLast()) {
                    finishTutorial();
                } else {
                    setPage(player.next());
                }
                break;
            case R.id.tvPrevious:
                setPage(player.previous());
                break;
        }
    }
}
