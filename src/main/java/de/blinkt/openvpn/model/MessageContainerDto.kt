/*
 * Holds a general and an emergent MessageDTO, either of which may be null.
 */
package de.blinkt.openvpn.model

data class MessageContainerDto(val general: MessageDTO?, val emergent: MessageDTO?)
