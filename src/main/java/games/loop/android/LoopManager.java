package games.loop.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import games.loop.ads.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created by the game with its activity and the name of its game object: remembers whether this
 * is the first launch on the device, starts the ads and relays ad impressions to Unity.
 */
public class LoopManager {
    public Activity unityActivity;
    public String unityGameObject;
    public boolean isFirstLaunch;

    public LoopManager(Activity activity, String gameObject) {
        unityActivity = activity;
        unityGameObject = gameObject;
        // The first construction on a device finds no "launched" flag, so isFirstLaunch is true;
        // every later one is false.
        SharedPreferences prefs = activity.getSharedPreferences("loop_games", Context.MODE_PRIVATE);
        isFirstLaunch = !prefs.getBoolean("launched", false);
        // apply() writes to disk later, but reads in this process already see the flag.
        prefs.edit().putBoolean("launched", true).apply();
        new AdManager(this);
    }

    public void OnAdImpression(String adType, String network, String adUnitId, Long valueMicros) {
        JSONObject impression = new JSONObject();
        try {
            impression.put("adType", adType);
            impression.put("network", network);
            impression.put("adUnitId", adUnitId);
            // A null valueMicros leaves the key out, because JSONObject.put with null removes the
            // mapping.
            impression.put("valueMicros", valueMicros);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the message still goes out with the fields put so far.
        UnityPlayer.UnitySendMessage(unityGameObject, "OnAdImpression", impression.toString());
    }
}
