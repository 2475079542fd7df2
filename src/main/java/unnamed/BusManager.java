/*
 * Returns EventBus's process-wide default instance, so every caller shares one bus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus. */
public class BusManager {
    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
