package net.renritro.joneplustools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import java.util.List;

import net.renritro.joneplustools.fragments.preferences.AboutPreferenceFragment;
import net.renritro.joneplustools.fragments.preferences.GeneralPreferenceFragment;

/**
 * A [PreferenceActivity] that presents a set of application settings. On
 * handset devices, settings are presented as a single list. On tablets,
 * settings are split by category, with category headers shown to the left of
 * the list of settings.
 */
public final class SettingsActivity  extends SettingsBaseActivity {

    /**
     * Helper to check whether the device has an extra-large screen.
     */
    public static final class ScreenLayoutHelper  {
        /**
         * Private, yet the enclosing activity can still create the one shared instance held in
         * helper.
         */
        private ScreenLayoutHelper() {
            // Only instantiated by SettingsActivity.
        }

        /**
         * Only the extra-large size bucket counts. The masked size field is compared against
         * SCREENLAYOUT_SIZE_XLARGE (4), so a large screen (3) gives false and stays single-pane.
         */
        private final boolean isExtraLargeScreen(Context context) {
            return (context.getResources()
                    .getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                    Configuration.SCREENLAYOUT_SIZE_XLARGE;
        }
    }

    /**
     * Shows the Up button in the action bar.
     */
    private final void enableHomeUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable "Up" navigation
        enableHomeUp();
    }

    /**
     * For the Up button this always returns true, whether or not the superclass handled it.
     * NavUtils.navigateUpFromSameTask is called only when the superclass did not.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean returnValue;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (!super.onMenuItemSelected(featureId, item)) {
                    NavUtils.navigateUpFromSameTask(this);
                }
                returnValue = true;
                break;

            default:
                returnValue = super.onMenuItemSelected(featureId, item);
                break;
        }
        return returnValue;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    /**
     * Only these three fragment class names may be loaded from the headers. Any other name,
     * including null, is rejected.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PreferenceFragment.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName)
                || AboutPreferenceFragment.class.getName().equals(fragmentName);
    }

    /**
     * The two-pane header layout is used only on extra-large screens, as decided by the shared
     * helper.
     */
    @Override
    public boolean onIsMultiPane() {
        return helper.isExtraLargeScreen(this);
    }

    /**
     * A [Preference.OnPreferenceChangeListener] that updates the summary of
     * the [ListPreference] to reflect its new value.
     */
    private static final Preference.OnPreferenceChangeListener summaryUpdater = SummaryUpdater.INSTANCE;

    /**
     * Hands the preference to summaryUpdater, which also shows its current value at once.
     */
    public static void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(summaryUpdater);
        summaryUpdater.onPreferenceChange(preference, PreferenceManager
                .getDefaultSharedPreferences(preference.getContext())
                .getString(preference.getKey(), ""));
    }
    public static final SettingsActivity.ScreenLayoutHelper helper = new SettingsActivity.ScreenLayoutHelper();

}
