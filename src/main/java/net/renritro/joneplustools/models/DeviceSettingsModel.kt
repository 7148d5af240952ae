/*
 * Reads the theme choice from the injected preferences and finds which display profiles this
 * device can switch. availableColorProfiles filters a linked map, so its order is kept. For
 * example, if only the srgb and dci_p3 switches exist under DISPLAY_DIR, the result is [SRGB,
 * DCI_P3]; "default" is never in it.
 */
package net.renritro.joneplustools.models

import android.content.SharedPreferences
import java.io.File
import javax.inject.Inject
import net.renritro.joneplustools.R
import net.renritro.joneplustools.utils.SystemSettings

class DeviceSettingsModel @Inject constructor(private val preferences: SharedPreferences) {

    /** The entry chosen in the settings' theme list: 0 and 2 light, 1 black, others dark. */
    val themeMode: Int
        get() = preferences.getString("theme", "0")?.toIntOrNull() ?: 0

    /**
     * themeMode reads a missing or non-numeric value as 0: "abc" gives AppTheme, and "7" falls to
     * AppTheme_Dark.
     */
    val themeResId: Int
        get() = when (themeMode) {
            0 -> R.style.AppTheme
            1 -> R.style.AppTheme_Black
            2 -> R.style.AppTheme_LightDarkBar
            else -> R.style.AppTheme_Dark
        }

    /** The display profiles whose mode switch this phone has, as SystemSettings names them. */
    fun availableColorProfiles(): ArrayList<String> =
            ArrayList(SystemSettings.displayModes.filter { File(SystemSettings.DISPLAY_DIR, it.value).exists() }.keys)
}
