// Stand-in for Unity Ads' metadata (an ad service, not rebuilt here): keeps the values that it is
// told, and what is committed stands for all metadata objects.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    public static final Map<String, Object> committed = new HashMap<>();

    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        committed.putAll(values);
    }
}
