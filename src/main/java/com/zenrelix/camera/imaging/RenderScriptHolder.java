/*
 * Holds one RenderScript context for the whole process, created when the class is first loaded. It
 * uses the profiling context type only the very first time and the normal type afterwards.
 */
package com.zenrelix.camera.imaging;

import android.renderscript.RenderScript;

import com.zenrelix.App;

public class RenderScriptHolder {

  public volatile static boolean ready = false;
  /**
   * Built during class initialisation, so App.getAppContext() must already return a usable context
   * when this class is first touched.
   */
  private static final RenderScript renderScript = RenderScript.create(App.getAppContext(), createContextType());

  private static RenderScript.ContextType createContextType() {
    RenderScript.ContextType contextType;
    if (!Prefs.isRenderScriptProfiled()) {
      // The flag is stored before the context is created, so a later launch uses NORMAL even if
      // this creation fails.
      Prefs.markRenderScriptProfiled();
      contextType = RenderScript.ContextType.PROFILE;
    } else {
      contextType = RenderScript.ContextType.NORMAL;
    }
    return contextType;
  }

  public static RenderScript getRenderScript() {
    return renderScript;
  }
}
