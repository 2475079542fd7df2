/*
 * Opens the system settings page of this app.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Leads the user to where the app may be allowed to start and run in the background. */
public class AutoStartUtils {
    /** Opens the system's settings page of this app. */
    public static void openSettings(Context context) {
        // A package: URI with this app's package name makes the details page open on this app
        // itself.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
