// Host stand-in (Robolectric shadow): loading a compiled RenderScript script (ScriptC). API 35
// refuses every ScriptC on a host without the RS library; this loads it as the device does: the
// raw resource is read (a missing one throws Resources.NotFoundException) and handed to the
// runtime under its entry name (see RenderScriptShadow).
package com.zenrelix.host;

import android.content.res.Resources;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@Implements(ScriptC.class)
public class ScriptCShadow {

    @Implementation
    protected static synchronized long internalCreate(RenderScript rs, Resources resources, int resourceID) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = resources.openRawResource(resourceID)) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new Resources.NotFoundException();
        }
        return ReflectionHelpers.callInstanceMethod(rs, "nScriptCCreate",
                ClassParameter.from(String.class, resources.getResourceEntryName(resourceID)),
                ClassParameter.from(String.class, rs.getApplicationContext().getCacheDir().getPath()),
                ClassParameter.from(byte[].class, bytes.toByteArray()),
                ClassParameter.from(int.class, bytes.size()));
    }
}
