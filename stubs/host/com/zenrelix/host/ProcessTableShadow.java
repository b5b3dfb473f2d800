// Host stand-in (Robolectric shadow): the process table. Robolectric lists no running process
// until a test sets one, so this lists the app's own process, as the device does.
package com.zenrelix.host;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;
import java.util.List;

@Implements(ActivityManager.class)
public class ProcessTableShadow extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<RunningAppProcessInfo> getRunningAppProcesses() {
        List<RunningAppProcessInfo> processes = super.getRunningAppProcesses();
        if (processes != null && !processes.isEmpty()) {
            return processes;
        }
        RunningAppProcessInfo own = new RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
        return Collections.singletonList(own);
    }
}
