// Stand-in for the OpenVPN engine's connection levels (the engine is not in this repo and can't be
// had from a registry): only the levels the stand-in engine reports.
package de.blinkt.openvpn.core;

/**
 * Not Parcelable here, unlike the engine's enum.
 */
public enum ConnectionStatus {
    LEVEL_START,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
