/*
 * Wraps one integer line id, so equality and hashing depend on that id alone.
 */
package de.blinkt.openvpn.model

data class FavouriteDto(val lineId: Int)
