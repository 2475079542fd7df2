/*
 * Starts an activity by class with an explicit intent carrying no extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/** Opens screens. */
public class ActivityNavigator {
    public static void start(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
    }
}
