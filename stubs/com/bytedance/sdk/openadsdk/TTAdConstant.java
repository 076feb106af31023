// Stand-in for the TT ad SDK's constants; the SDK, an ad service, is not rebuilt here.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
