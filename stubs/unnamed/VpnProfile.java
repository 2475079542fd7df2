// Stand-in for the OpenVPN engine's profile (the engine is not in this repo and can't be had from
// a registry): what the app sets and the stand-in engine connects to.
package unnamed;

import java.io.Serializable;
import java.util.UUID;

public class VpnProfile implements Serializable {
    private final UUID uuid = UUID.randomUUID();
    public String profileName;
    public String password;
    /** "1" no reconnect, "-1" keep reconnecting (net lock), else one retry; kept with the profile. */
    public String reconnectTimes;
    /** The profile's "remote host port". */
    public String remoteHost;
    public int remotePort;

    public VpnProfile(String name) {
        profileName = name;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getUUIDString() {
        return uuid.toString();
    }

    public String getUuidString() {
        return getUUIDString();
    }

    public String getName() {
        return profileName;
    }
}
