package net.renritro.joneplustools.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import net.renritro.joneplustools.R;
import net.renritro.joneplustools.utils.DeviceToggles;
import net.renritro.joneplustools.utils.SystemSettings;

import org.jetbrains.anko.ToastsKt;

/**
 * Service for restoring settings
 */
public final class RestoreSettingsService extends Service {

    private final String logTag = "RestoreSettings";

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.restoreSettings();
        stopSelf(startId);
        // If the process is killed, the service is not recreated to run again.
        return START_NOT_STICKY;
    }

    private final void restoreSettings() {
        // Any exception is logged and ends the restore. For example, if setDisplayMode throws, the
        // call recorder setting and the toast are skipped.
        try {
            // Fetch your preferences
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RestoreSettingsService.this);

            // Defaults to false, so nothing is restored until the user turns this on.
            boolean restoreAtBoot = sharedPreferences.getBoolean("restore_at_boot", false);

            // When no display mode was ever saved, "default" is applied.
            if (restoreAtBoot) {
                // Get the saved display mode
                String displayMode = sharedPreferences.getString("display_calibration", "default");
                // Apply the display mode
                SystemSettings.INSTANCE.prepare();
                SystemSettings.INSTANCE.setDisplayMode(displayMode);


                // Apply the call recorder setting
                boolean callRecorder = sharedPreferences.getBoolean("call_recorder", false);
                DeviceToggles.INSTANCE.setCallRecorder(callRecorder, RestoreSettingsService.this, getContentResolver());


                // Show a toast that the settings has been restored
                ToastsKt.toast(this, R.string.pref_restore_settings);
            }
        } catch (Exception ex) {
            Log.e(logTag, "Error with prefs: " + Log.getStackTraceString(ex));
        }
    }
}
