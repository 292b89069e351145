// Stand-in for MoPub (an ad service, not rebuilt here): the end of its start.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
