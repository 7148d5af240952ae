/*
 * Checks that a boot restores saved device settings only when restore_at_boot is on. boot() sends
 * the boot broadcast, idles the main looper so the receiver runs, and then builds the service it
 * started from the captured intent. Each test compares the su log (emptied by suLog() before the
 * boot), the global call recorder value and the latest toast.
 */
package net.renritro.joneplustools

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import net.renritro.joneplustools.services.RestoreSettingsService
import net.renritro.joneplustools.utils.DeviceToggles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RestoreTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Sends the boot broadcast as the system does and runs the service that it started. */
    private fun boot() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedService
        assertEquals(RestoreSettingsService::class.java.name, started.component!!.className)
        // Robolectric only records a started service and never runs it, so it is created here and
        // given one start command; without this line nothing would be restored.
        Robolectric.buildService(RestoreSettingsService::class.java, started).create().startCommand(0, 1)
    }

    @Test
    fun bootRestoresDisplayModeAndCallRecorder() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("restore_at_boot", true)
                .putString("display_calibration", "DCI_P3").putBoolean("call_recorder", true).commit()
        val log = suLog()
        boot()
        // The su log holds id before the display write, and the DCI_P3 choice reaches its sysfs
        // node as 1.
        assertEquals(listOf("id", "echo 1 > /sys/devices/virtual/graphics/fb0/dci_p3"), log.readLines())
        assertEquals(1, Settings.Global.getInt(app.contentResolver, DeviceToggles.CALL_RECORDER))
        assertEquals(app.getString(R.string.pref_restore_settings), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bootRestoresNothingByDefault() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("display_calibration", "DCI_P3").commit()
        val log = suLog()
        boot()
        // Only the calibration is saved, without restore_at_boot, so su is never called, not even
        // for id, and no toast is shown.
        assertEquals(emptyList<String>(), log.readLines())
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
