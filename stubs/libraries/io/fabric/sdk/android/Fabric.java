package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric kit loader, which no registry here serves: it only notes which kits the
 * app asked for; the kits themselves (see Crashlytics) log locally.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "kits started: " + kits.length);
    }
}
