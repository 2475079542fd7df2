/*
 * List preference whose choices are read once, at construction, from the profile manager; each
 * profile's name is shown and its UUID string is stored as the value.
 */
package de.blinkt.openvpn.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import de.blinkt.openvpn.core.ProfileManager;

import java.util.Collection;

import unnamed.VpnProfile;

public class DefaultVPNListPreference extends ListPreference {
    public DefaultVPNListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        populateEntries(context);
    }

    private void populateEntries(Context c) {
        Collection<VpnProfile> allprofiles = ProfileManager.getInstance(c).getProfiles();

        CharSequence[] entries =  new CharSequence[allprofiles.size()];
        CharSequence[] entryValues =  new CharSequence[allprofiles.size()];
        int i=0;
        // A shared index keeps each name and UUID at the same position in both arrays; with no
        // profiles, both arrays are empty.
        for (VpnProfile prof :allprofiles) {
            entries[i]=prof.getName();
            entryValues[i]=prof.getUUIDString();
            i++;

        }
        setEntries(entries);
        setEntryValues(entryValues);
    }

}
