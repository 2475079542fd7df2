/*
 * Carries two integer counts and a UserDevice list; nothing here checks the counts against the
 * list.
 */
package de.blinkt.openvpn.model

data class ConnectionDTO(val maxNum: Int, val linkNum: Int, val linkList: List<UserDevice>)
