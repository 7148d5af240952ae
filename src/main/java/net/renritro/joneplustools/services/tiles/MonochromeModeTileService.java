package net.renritro.joneplustools.services.tiles;

import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import net.renritro.joneplustools.R;
import net.renritro.joneplustools.utils.DeviceToggles;

import org.jetbrains.anko.ToastsKt;

public final class MonochromeModeTileService extends TileService {

    private final void toggleMonochromeMode() {
        Tile tile = getQsTile();

        // Toggle the mode; -1 means the current mode could not be read
        int monochromeMode = DeviceToggles.INSTANCE.getMonochromeMode(getBaseContext(), getContentResolver());

        if (monochromeMode != -1) {
            // Any readable value other than 1 switches the mode on. Only 1 switches it off.
            boolean enableMonochromeMode = monochromeMode != 1;

            boolean result = DeviceToggles.INSTANCE.setMonochromeMode(enableMonochromeMode, getBaseContext(), getContentResolver());

            // Only a write that went through changes the tile; a false result keeps its state and
            // shows the permission prompt.
            if(result) {
                tile.setState(enableMonochromeMode ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
            } else {
                showPermissionPrompt();
            }
        } else {
            // The mode could not be read. The tile state is left as it was and the prompt is
            // shown.
            showPermissionPrompt();
        }

        // Update the tile to reflect all the new settings
        tile.updateTile();
    }

    private final void showPermissionPrompt() {
        ToastsKt.toast(this, getString(R.string.tile_check_permission));
    }

    private final void refreshTileState() {
        Tile tile = getQsTile();
        // Read the current mode
        int monochromeMode = DeviceToggles.INSTANCE.getMonochromeMode(getBaseContext(), getContentResolver());

        if (monochromeMode != -1) {
            // 0 shows inactive and any other readable value shows active. -1 marks the tile
            // unavailable.
            tile.setState(monochromeMode == 0 ? Tile.STATE_INACTIVE : Tile.STATE_ACTIVE);
        } else {
            tile.setState(Tile.STATE_UNAVAILABLE);
        }

        // Update the tile to reflect all the new settings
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
        toggleMonochromeMode();
    }
}
