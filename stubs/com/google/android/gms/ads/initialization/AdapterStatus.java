// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the state of one mediation adapter.
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public enum State { READY }

    private final String description;

    public AdapterStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public State getInitializationState() {
        return State.READY;
    }
}
