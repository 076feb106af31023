// Stand-in for the MetaAd SDK's init callback, which can't be had here.
package com.meta.android.mpg.cm.api;

public interface InitCallback {
    void onInitialized(String result);
}
