/*
 * Shows the preferences from the pref_general resource and keeps the "theme" preference's summary
 * in step with its stored value. When the action bar's Up item is picked, it starts
 * SettingsActivity itself. Any other menu item goes to the superclass.
 */
package net.renritro.joneplustools.fragments.preferences;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import java.util.HashMap;

import net.renritro.joneplustools.R;
import net.renritro.joneplustools.SettingsActivity;

/**
 * This fragment shows general preferences only.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class GeneralPreferenceFragment extends PreferenceFragment {
    private HashMap viewCache;

    public void clearCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.pref_general);
        // This must run after addPreferencesFromResource, because findPreference only finds
        // preferences already inflated into the screen. The summary is set at once from the stored
        // string, read with "" as the default. If "theme" is a ListPreference, the summary shows
        // the entry whose value matches that string, and it is cleared when none matches.
        SettingsActivity.bindPreferenceSummaryToValue(this.findPreference("theme"));
        // Without this the fragment's onOptionsItemSelected is never called, so the Up handling
        // below would not run.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if(item.getItemId() == android.R.id.home) {
            this.startActivity(new Intent(this.getActivity(), SettingsActivity.class));
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
