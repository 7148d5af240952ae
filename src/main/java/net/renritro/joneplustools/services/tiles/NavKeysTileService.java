package net.renritro.joneplustools.services.tiles;

import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import net.renritro.joneplustools.utils.DeviceToggles;
import net.renritro.joneplustools.utils.SystemSettings;

/**
 * Handles enabling/disabling navigation bar/keys for devices that allow it
 */
public final class NavKeysTileService extends TileService {

    private final void toggleNavKeys() {
        Tile tile = getQsTile();

        // Toggle the keys
        boolean enableKeys = DeviceToggles.INSTANCE.areNavKeysDisabled(getBaseContext(), getContentResolver());
        // The keys are enabled when they are disabled now, so each click flips the keys.
        tile.setState(enableKeys ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);

        SystemSettings.INSTANCE.setNavKeys(enableKeys);

        // Update the tile to reflect all the new settings
        tile.updateTile();
    }

    /**
     * Re-reads the key state whenever the panel opens or the tile is added, so the tile follows
     * changes made elsewhere.
     */
    private final void refreshTileState() {
        Tile tile = getQsTile();
        tile.setState(DeviceToggles.INSTANCE.areNavKeysDisabled(getBaseContext(), getContentResolver()) ? Tile.STATE_INACTIVE : Tile.STATE_ACTIVE);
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
        // prepare() runs first, so it always precedes the setNavKeys call.
        SystemSettings.INSTANCE.prepare();
        toggleNavKeys();
    }

}
