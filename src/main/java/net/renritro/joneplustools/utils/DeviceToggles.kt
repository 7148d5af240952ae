/*
 * Reads and writes the monochrome display, call recording, the on-screen keys and pocket mode
 * through Settings.Secure, Global and System. Each write first checks that the app holds
 * WRITE_SECURE_SETTINGS and returns false without it. The reads make no such check.
 */
package net.renritro.joneplustools.utils

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings

/** Android settings that need no root, read and written through the ContentResolver. */
object DeviceToggles {
    const val DALTONIZER_ENABLED = "accessibility_display_daltonizer_enabled"
    const val DALTONIZER = "accessibility_display_daltonizer"
    /** The daltonizer's value for monochromacy. */
    const val MONOCHROMACY = 0
    const val CALL_RECORDER = "op_voice_recording_supported_by_mcc"
    const val NAV_KEYS_ON_SCREEN = "buttons_show_on_screen_navkeys"
    const val POCKET_MODE = "oem_acc_anti_misoperation_screen"

    /** 1 on, 0 off, -1 when the setting cannot be read. */
    fun getMonochromeMode(context: Context, contentResolver: ContentResolver): Int = try {
        // Only both settings together count as on: enabled 1 and mode MONOCHROMACY. The first
        // getInt has no default and throws when the setting is unset, which gives -1. A missing
        // mode defaults to -1 and so reads as off.
        if (Settings.Secure.getInt(contentResolver, DALTONIZER_ENABLED) == 1 &&
                Settings.Secure.getInt(contentResolver, DALTONIZER, -1) == MONOCHROMACY) 1 else 0
    } catch (e: Exception) {
        -1
    }

    /** False when the write is refused: secure settings need WRITE_SECURE_SETTINGS. */
    fun setMonochromeMode(enable: Boolean, context: Context, contentResolver: ContentResolver): Boolean =
            canWrite(context) && try {
                // The mode is written first, and && stops if that write fails, leaving the enabled
                // flag unchanged. Turning the mode off still writes MONOCHROMACY.
                Settings.Secure.putInt(contentResolver, DALTONIZER, MONOCHROMACY) &&
                        Settings.Secure.putInt(contentResolver, DALTONIZER_ENABLED, if (enable) 1 else 0)
            } catch (e: SecurityException) {
                false
            }

    /**
     * An unset value reads as 0, so off; the same holds for the nav keys and pocket mode reads.
     */
    fun isCallRecorderEnabled(context: Context, contentResolver: ContentResolver): Boolean =
            Settings.Global.getInt(contentResolver, CALL_RECORDER, 0) == 1

    fun setCallRecorder(enable: Boolean, context: Context, contentResolver: ContentResolver): Boolean =
            canWrite(context) && try {
                Settings.Global.putInt(contentResolver, CALL_RECORDER, if (enable) 1 else 0)
            } catch (e: SecurityException) {
                false
            }

    /** True while the on-screen keys are on, which turns the hardware keys off. */
    fun areNavKeysDisabled(context: Context, contentResolver: ContentResolver): Boolean =
            Settings.System.getInt(contentResolver, NAV_KEYS_ON_SCREEN, 0) == 1

    fun isPocketModeEnabled(context: Context, contentResolver: ContentResolver): Boolean =
            Settings.System.getInt(contentResolver, POCKET_MODE, 0) == 1

    private fun canWrite(context: Context) =
            context.checkCallingOrSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED
}
