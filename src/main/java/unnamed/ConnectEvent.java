package unnamed;

/** Bus event: asks the home screen to connect the chosen line. */
public class ConnectEvent {
}
