/*
 * Shows the preferences from the pref_about resource in a fragment. When the action bar's Up item
 * is picked, it starts SettingsActivity itself. Any other menu item goes to the superclass.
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class AboutPreferenceFragment extends PreferenceFragment {
    private HashMap viewCache;

    public void clearCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.pref_about);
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
            // Returning true marks Up as handled here, so it does not fall through to the
            // superclass's handling.
            this.startActivity(new Intent(this.getActivity(), SettingsActivity.class));
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
