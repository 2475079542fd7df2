package unnamed;

/** Bus event: asks the home screen to disconnect. */
public class DisconnectEvent {
}
