/*
 * Quick Settings tile that shows whether mobile data is on, as read by MobileDataController, and
 * flips it through SystemSettings on click. The tile state is reread whenever the panel starts
 * listening or the tile is added. A click changes nothing unless the "experimental_switch"
 * preference is true; it defaults to false.
 */
package net.renritro.joneplustools.services.tiles;

import android.preference.PreferenceManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import net.renritro.joneplustools.utils.MobileDataController;
import net.renritro.joneplustools.utils.SystemSettings;

public final class MobileDataTileService extends TileService {

    private final void toggleMobileData() {
        Tile tile = getQsTile();

        // Toggle data but only if the experimental toggle is enabled
        boolean isEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("experimental_switch", false);
        if (isEnabled) {
            // The target is the opposite of the current state. If data reads as on,
            // enableMobileData is false, so the tile goes inactive and setMobileData(false) is
            // called.
            boolean enableMobileData = !MobileDataController.INSTANCE.isMobileDataEnabled(getBaseContext());
            tile.setState(enableMobileData ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
            // Apply the new mobile data state
            SystemSettings.INSTANCE.setMobileData(enableMobileData);
            // updateTile is only reached when the switch is on, so a click with the switch off
            // leaves the tile as drawn.
            tile.updateTile();
        }
}

    private final void refreshTileState() {
        Tile tile = getQsTile();
        tile.setState(MobileDataController.INSTANCE.isMobileDataEnabled(getBaseContext()) ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        tile.updateTile();
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        refreshTileState();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        refreshTileState();
    }

    @Override
    public void onClick() {
        super.onClick();
        // prepare is called on SystemSettings before toggleMobileData calls setMobileData, the
        // same order RestoreSettingsService uses before setDisplayMode.
        SystemSettings.INSTANCE.prepare();
        toggleMobileData();
    }

}
