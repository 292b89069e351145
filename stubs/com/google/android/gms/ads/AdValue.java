// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the revenue of one impression.
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
