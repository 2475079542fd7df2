package unnamed;

/** Another name of {@link RemainTimeEvent}; the bus hands it to RemainTimeEvent subscribers. */
public class ReconnectTimeEvent extends RemainTimeEvent {
}
