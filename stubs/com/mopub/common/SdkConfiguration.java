// Stand-in for MoPub's start settings (an ad service, not rebuilt here): keeps what it is told.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public class SdkConfiguration {
    /**
     * Public here for direct reads; MoPub keeps these private.
     */
    public final String adUnitId;
    public final MoPubLog.LogLevel logLevel;
    public final boolean legitimateInterestAllowed;

    SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        logLevel = builder.logLevel;
        legitimateInterestAllowed = builder.legitimateInterestAllowed;
    }

    public static class Builder {
        private final String adUnitId;
        private MoPubLog.LogLevel logLevel;
        private boolean legitimateInterestAllowed;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            legitimateInterestAllowed = allowed;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
