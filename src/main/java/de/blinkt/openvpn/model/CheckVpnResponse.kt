/*
 * Pairs an integer status with one ServiceProfile, and neither field may be null.
 */
package de.blinkt.openvpn.model

data class CheckVpnResponse(
    val status: Int,
    val line: ServiceProfile
)
