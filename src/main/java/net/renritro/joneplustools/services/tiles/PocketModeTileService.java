/*
 * Quick Settings tile for pocket mode. It reads the current state from DeviceToggles and, on
 * click, writes the opposite state through SystemSettings after calling prepare. The tile is set
 * active or inactive from a fresh read whenever the panel starts listening or the tile is added.
 */
package net.renritro.joneplustools.services.tiles;

import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import net.renritro.joneplustools.utils.DeviceToggles;
import net.renritro.joneplustools.utils.SystemSettings;

/**
 * Handles enabling/disabling pocket mode for devices that allow it
 */
public final class PocketModeTileService extends TileService {

    private final void togglePocketMode() {
        Tile tile = getQsTile();

        // Toggle the mode
        boolean enablePocketMode = !DeviceToggles.INSTANCE.isPocketModeEnabled(getBaseContext(), getContentResolver());
        // The tile is set to the requested state before setPocketMode runs. No result comes back
        // from that call, so the tile keeps showing the requested state until a refresh rereads
        // the real one.
        tile.setState(enablePocketMode ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);

        SystemSettings.INSTANCE.setPocketMode(enablePocketMode);

        // Update the tile to reflect all the new settings
        tile.updateTile();
    }

    private final void refreshTileState() {
        Tile tile = getQsTile();
        // Active means DeviceToggles reports pocket mode on; unlike the toggle, this reflects the
        // stored state rather than a requested one.
        tile.setState(DeviceToggles.INSTANCE.isPocketModeEnabled(getBaseContext(), getContentResolver()) ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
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
        // prepare is called on SystemSettings before togglePocketMode writes the new mode, the
        // same order the other tiles and the restore service use.
        SystemSettings.INSTANCE.prepare();
        togglePocketMode();
    }

}
