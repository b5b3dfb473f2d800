// Stands in for MaterialNumberPicker (biz.kasual:materialnumberpicker, not served): the platform
// NumberPicker, with its range taken from the layout's npMinValue/npMaxValue attributes.
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.zenrelix.selfie.R;

public class MaterialNumberPicker extends NumberPicker {

    public MaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialNumberPicker);
        setMinValue(a.getInt(R.styleable.MaterialNumberPicker_npMinValue, 0));
        setMaxValue(a.getInt(R.styleable.MaterialNumberPicker_npMaxValue, 0));
        a.recycle();
    }
}
