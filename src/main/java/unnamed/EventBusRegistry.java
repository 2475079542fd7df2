package unnamed;

/** Another name of {@link BusManager}. */
public class EventBusRegistry extends BusManager {
}
