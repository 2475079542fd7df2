/*
 * Describes an offered update: download address, version name and code, change text, and integer
 * forced and ignore flags.
 */
package de.blinkt.openvpn.model

data class UpdateDto(
    val downloadAddr: String,
    val vname: String,
    val vcode: Int,
    val updateContent: String,
    val forced: Int, // forced=1(强制更新) ;forced=0(可选择更新)
    val ignore: Int
) {
    /**
     * True only when forced is exactly 1, so 0, 2 or -1 all count as optional.
     */
    val isForceUpdate
        get() = forced == 1
}
