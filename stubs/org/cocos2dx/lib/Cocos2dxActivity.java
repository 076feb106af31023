// Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here. There is no GL thread:
// runOnGLThread queues the runnable on the main thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glQueue = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        glQueue.post(runnable);
    }
}
