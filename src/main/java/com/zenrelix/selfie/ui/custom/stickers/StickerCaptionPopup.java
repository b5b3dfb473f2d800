/*
 * Caption editor for a StickerCaptionView. setStickerView loads the sticker's text and desired
 * font size into the input and the number picker. Picker changes resize the input text as a
 * preview. The keyboard's Go action writes text and size back to the sticker and hides the popup,
 * so setStickerView must run before Go is pressed.
 */
package com.zenrelix.selfie.ui.custom.stickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.zenrelix.selfie.R;

public class StickerCaptionPopup extends RelativeLayout implements NumberPicker.OnValueChangeListener, TextView.OnEditorActionListener {
    private EditText captionInput;
    private MaterialNumberPicker fontSizePicker;
    private StickerCaptionView stickerView;

    public StickerCaptionPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.sticket_caption_popup, this, true);

        captionInput = findViewById(R.id.etCaption);
        fontSizePicker = findViewById(R.id.mnpFontSize);

        captionInput.setOnEditorActionListener(this);
        fontSizePicker.setOnValueChangedListener(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean result = false;

        switch (actionId) {
            // Only Go is handled; other actions return false, so the text field's default handling
            // still applies.
            case EditorInfo.IME_ACTION_GO:

                stickerView.setText(textView.getText().toString());
                stickerView.setTextSize(fontSizePicker.getValue());
                setVisibility(View.GONE);

                result = true;
                break;
        }

        return result;
    }


    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // Previews the chosen size on the input only; the sticker gets it when Go is pressed.
        captionInput.setTextSize(newVal);
    }

    public void setStickerView(StickerCaptionView stickerView) {
        this.stickerView = stickerView;
        captionInput.setText(this.stickerView.getText());
        fontSizePicker.setValue(this.stickerView.getDesiredFontSize());
    }


}
