/*
 * Each setter builds one shell command and hands it to run, which executes it through su and
 * reports success by exit status. The display profile switches are files under DISPLAY_DIR,
 * written with echo. The other settings go through the settings tool.
 */
package net.renritro.joneplustools.utils

import android.util.Log

/** Settings written through the root shell `su`, one shell command each. */
object SystemSettings {
    private const val TAG = "SystemSettings"
    const val DISPLAY_DIR = "/sys/devices/virtual/graphics/fb0"
    const val QUICK_TILES_COLOR = "oem_qs_tile_color"

    /** Each display profile and the mode switch under DISPLAY_DIR that turns it on. */
    val displayModes = linkedMapOf("oneplus_mode" to "oneplus_mode", "SRGB" to "srgb",
            "DCI_P3" to "dci_p3", "Adobe_RGB" to "adobe_rgb", "night_mode" to "night_mode")

    /** Checks that the root shell answers. */
    fun prepare(): Boolean = run("id")

    /** "default" turns every mode switch off; a profile (or its switch's name) turns its switch on. */
    fun setDisplayMode(name: String): Boolean {
        if (name == "default") {
            // One su call covers all switches, "echo 0 > DISPLAY_DIR/oneplus_mode; echo 0 >
            // DISPLAY_DIR/srgb; …". Its exit status is that of the last command.
            return run(displayModes.values.joinToString("; ") { "echo 0 > $DISPLAY_DIR/$it" })
        }
        // The key is tried first, so SRGB gives srgb; then a switch name is accepted as it is. An
        // unknown name returns false without running su.
        val node = displayModes[name] ?: displayModes.values.find { it == name } ?: return false
        return run("echo 1 > $DISPLAY_DIR/$node")
    }

    fun setMobileData(enable: Boolean) = run("settings put global ${MobileDataController.MOBILE_DATA} ${flag(enable)}")

    /** true puts the hardware keys on and the on-screen keys off, as DeviceToggles.areNavKeysDisabled reads them. */
    fun setNavKeys(enable: Boolean) = run("settings put system ${DeviceToggles.NAV_KEYS_ON_SCREEN} ${flag(!enable)}")

    fun setPocketMode(enable: Boolean) = run("settings put system ${DeviceToggles.POCKET_MODE} ${flag(enable)}")

    /**
     * argb is written as a signed decimal: Color.RED becomes -65536.
     */
    fun setQuickTilesColor(argb: Int) = run("settings put system $QUICK_TILES_COLOR $argb")

    private fun flag(enable: Boolean) = if (enable) 1 else 0

    /** Runs command as `su -c command`; false when su is missing or fails. */
    private fun run(command: String): Boolean = try {
        // Stderr is merged into stdout. waitFor blocks the caller until su exits, and only exit
        // status 0 counts as success.
        ProcessBuilder("su", "-c", command).redirectErrorStream(true).start().waitFor() == 0
    } catch (e: Exception) {
        Log.e(TAG, "su failed: $command", e)
        false
    }
}
