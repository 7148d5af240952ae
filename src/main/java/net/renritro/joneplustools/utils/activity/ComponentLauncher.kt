/*
 * Starts an activity of another app from its flattened component name.
 */
package net.renritro.joneplustools.utils.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent

object ComponentLauncher {
    /** Starts "package/.Activity" in a new task; false when it cannot be started. */
    fun startComponent(context: Context, component: String): Boolean {
        // "com.android.settings/.RadioInfo" gives class com.android.settings.RadioInfo; a string
        // with no slash gives null.
        val name = ComponentName.unflattenFromString(component) ?: return false
        return try {
            // NEW_TASK lets a context that is not an activity start it.
            context.startActivity(Intent().setComponent(name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: Exception) {
            false
        }
    }
}
