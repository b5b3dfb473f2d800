/*
 * Runs TestActivity through setup and checks that the first view in its content frame is a
 * TextView showing the app name.
 */
package com.zenrelix;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrelix.selfie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void showsItsLayout() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Compares as strings, since getText returns a CharSequence that may be styled.
        assertEquals(activity.getString(R.string.app_name), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
