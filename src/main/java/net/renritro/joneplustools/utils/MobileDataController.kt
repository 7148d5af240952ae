package net.renritro.joneplustools.utils

import android.content.Context
import android.provider.Settings

object MobileDataController {
    fun isMobileDataEnabled(context: Context): Boolean =
            Settings.Global.getInt(context.contentResolver, "mobile_data", 0) == 1
}
