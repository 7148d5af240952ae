/*
 * Tests the quick settings tiles. tile() creates a tile service and calls onTileAdded and
 * onStartListening as the system would. Each test then checks the state, clicks, and checks the
 * new state along with the setting written or the root commands in the su log. The monochrome tile
 * writes a secure setting and needs WRITE_SECURE_SETTINGS; mobile data also needs
 * experimental_switch.
 */
package net.renritro.joneplustools

import android.Manifest
import android.preference.PreferenceManager
import android.provider.Settings
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import net.renritro.joneplustools.services.tiles.MobileDataTileService
import net.renritro.joneplustools.services.tiles.MonochromeModeTileService
import net.renritro.joneplustools.services.tiles.NavKeysTileService
import net.renritro.joneplustools.services.tiles.PocketModeTileService
import net.renritro.joneplustools.utils.DeviceToggles
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TilesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the string is read from resources each time it is used.
     */
    private val permissionPrompt get() = app.getString(R.string.tile_check_permission)

    /** Started as the system starts a tile: created, added, listening. */
    private fun <T : TileService> tile(service: Class<T>): T =
            Robolectric.buildService(service).create().get().apply {
                onTileAdded()
                onStartListening()
            }

    @Test
    fun monochromeTileSwitchesTheDaltonizer() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        Settings.Secure.putInt(app.contentResolver, DeviceToggles.DALTONIZER_ENABLED, 0)
        val tile = tile(MonochromeModeTileService::class.java)
        // With the daltonizer stored as 0 the tile starts inactive; one click makes it active and
        // monochrome mode 1.
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        tile.onClick()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        assertEquals(1, DeviceToggles.getMonochromeMode(app, app.contentResolver))
    }

    @Test
    fun monochromeTileUnreadableOrRefusedShowsThePermissionPrompt() {
        val unreadable = tile(MonochromeModeTileService::class.java)
        // With no daltonizer value stored, the tile cannot read the state and shows itself
        // unavailable.
        assertEquals(Tile.STATE_UNAVAILABLE, unreadable.qsTile.state)
        unreadable.onClick()
        assertEquals(permissionPrompt, ShadowToast.getTextOfLatestToast())

        // Cleared so that the next assertion sees only the refused click's toast, not the first
        // one.
        ShadowToast.reset()
        Settings.Secure.putInt(app.contentResolver, DeviceToggles.DALTONIZER_ENABLED, 0)
        val refused = tile(MonochromeModeTileService::class.java)
        refused.onClick()
        assertEquals(permissionPrompt, ShadowToast.getTextOfLatestToast())
        // Without WRITE_SECURE_SETTINGS the click must leave the stored value at 0.
        assertEquals(0, DeviceToggles.getMonochromeMode(app, app.contentResolver))
    }

    /** A root tile's state before and after a click, and the root commands the click sent. */
    private fun <T : TileService> clickRootTile(service: Class<T>, before: Int, after: Int, command: String) {
        val log = suLog()
        val tile = tile(service)
        assertEquals(before, tile.qsTile.state)
        tile.onClick()
        assertEquals(after, tile.qsTile.state)
        // The log is emptied first, so exactly two lines are expected: id, then the one command.
        assertEquals(listOf("id", command), log.readLines())
    }

    @Test
    fun navKeysTileSwitchesOnScreenKeysThroughRoot() = clickRootTile(NavKeysTileService::class.java,
            Tile.STATE_ACTIVE, Tile.STATE_INACTIVE, "settings put system buttons_show_on_screen_navkeys 1")

    @Test
    fun pocketModeTileSwitchesPocketModeThroughRoot() = clickRootTile(PocketModeTileService::class.java,
            Tile.STATE_INACTIVE, Tile.STATE_ACTIVE, "settings put system oem_acc_anti_misoperation_screen 1")

    @Test
    fun mobileDataTileActsOnlyWithTheExperimentalSwitch() {
        val log = suLog()
        val tile = tile(MobileDataTileService::class.java)
        tile.onClick()
        // Without experimental_switch the click changes nothing: the state stays inactive and the
        // log holds only id.
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        assertEquals(listOf("id"), log.readLines())

        // The same tile instance is clicked again, so the preference must be read at click time,
        // not when the tile starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("experimental_switch", true).commit()
        tile.onClick()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        // last() is needed because the log still holds the first click's line.
        assertEquals("settings put global mobile_data 1", log.readLines().last())
    }
}
