// Stand-in for the OpenVPN engine's launcher activity (the engine is not in this repo and can't
// be had from a registry): no VPN permission to ask for; it starts OpenVPNService and closes.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import unnamed.VpnProfile;

/** Starts the saved profile named by EXTRA_KEY, with the password of EXTRA_PASSWORD if given. */
public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";
    public static final String EXTRA_PASSWORD = "de.blinkt.openvpn.pas";
    public static final String EXTRA_START_REASON = "de.blinkt.openvpn.start_reason";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra(EXTRA_KEY);
        VpnProfile profile = ProfileManager.get(this, uuid);
        if (profile == null) {
            VpnStatus.logInfo("No profile with UUID " + uuid);
        } else {
            String password = getIntent().getStringExtra(EXTRA_PASSWORD);
            if (password != null) {
                profile.password = password;
            }
            startService(new Intent(this, OpenVPNService.class)
                    .putExtra(EXTRA_KEY, uuid)
                    .putExtra(EXTRA_START_REASON, getIntent().getStringExtra(EXTRA_START_REASON)));
        }
        finish();
    }
}
