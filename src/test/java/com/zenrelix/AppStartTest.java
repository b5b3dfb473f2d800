/*
 * Checks that app start-up under Robolectric ran its main-process setup: an app context, two
 * loaded fonts and two log lines under the App tag.
 */
package com.zenrelix;

import com.zenrelix.selfie.ui.TypefaceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainProcessRunsTheWholeInit() {
        assertNotNull(App.getAppContext());
        assertNotNull(TypefaceHelper.getFont("JosefinSans_Bold.ttf"));
        assertNotNull(TypefaceHelper.getFont("JosefinSans_ThinItalic.ttf"));
        boolean textureSize = false;
        boolean nativeLoad = false;
        // Each message may sit anywhere in the tag's log, so each flag is OR-ed over every entry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("App")) {
            textureSize |= item.msg.equals("maximum texture size 4096");
            nativeLoad |= item.msg.equals("loading native renderer");
        }
        assertTrue(textureSize);
        assertTrue(nativeLoad);
    }
}
