// Stand-in for MoPub's log (an ad service, not rebuilt here): its log levels.
package com.mopub.common.logging;

public class MoPubLog {
    /**
     * Only NONE here; MoPub also has INFO and DEBUG.
     */
    public enum LogLevel { NONE }
}
