/*
 * Starts RestoreSettingsService on every broadcast it receives. The intent's action is not looked
 * at, so which broadcasts start a restore depends only on how the receiver is registered.
 */
package net.renritro.joneplustools.receivers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.renritro.joneplustools.services.RestoreSettingsService;

/**
 * Starts the service that restores settings.
 */
public final class RestoreSettingsReceiver extends BroadcastReceiver {

    private final String logTag = "RestoreSettings";

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        // The service reads the stored preferences and stops itself after one run, so onReceive
        // only launches it.
        context.startService(new Intent(context, RestoreSettingsService.class));
    }
}
