/*
 * Message record with an integer id; the creation time stays a plain String and is not parsed.
 */
package de.blinkt.openvpn.model

data class MessageDTO(val createTime: String,
                      val id: Int,
                      val title: String,
                      val content: String,
                      val url: String)
