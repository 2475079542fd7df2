package unnamed;

/** Bus event: the VPN has disconnected. */
public class VpnDisconnectedEvent {
}
