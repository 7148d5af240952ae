/*
 * Reads whether mobile data is on from Settings.Global, with an unset value counting as off;
 * SystemSettings.setMobileData writes the same key.
 */
package net.renritro.joneplustools.utils

import android.content.Context
import android.provider.Settings

object MobileDataController {
    const val MOBILE_DATA = "mobile_data"

    fun isMobileDataEnabled(context: Context): Boolean =
            Settings.Global.getInt(context.contentResolver, MOBILE_DATA, 0) == 1
}
