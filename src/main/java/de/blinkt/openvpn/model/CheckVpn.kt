/*
 * Immutable value holding a channel name, version code and version name, all as strings.
 */
package de.blinkt.openvpn.model

data class CheckVpn(
    val channelName: String,
    val versionCode: String,
    val versionName: String
)
