// Stand-in for the Cocos2d-x engine's script bridge, which is not rebuilt here. It runs no script:
// each script handed to it is logged under the tag "JsBridge".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JsBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
