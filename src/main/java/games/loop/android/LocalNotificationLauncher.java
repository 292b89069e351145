package games.loop.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by a tapped notification: opens the game and finishes.
 */
public class LocalNotificationLauncher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        finish();
    }
}
