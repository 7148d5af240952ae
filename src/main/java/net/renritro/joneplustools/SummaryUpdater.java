package net.renritro.joneplustools;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.text.TextUtils;

/**
* Updates the [Preference] summary to reflect its new value.
*/
final class SummaryUpdater implements Preference.OnPreferenceChangeListener {

    /**
     * Holds no state, so one shared instance serves every preference.
     */
    public static final SummaryUpdater INSTANCE = new SummaryUpdater();

    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {
        // value must not be null. It is converted to a string before any type check.
        String stringValue = value.toString();
        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's `entries` array.
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue returns -1 for a value not in the list. That clears the summary
            // instead of indexing out of range.
            int index = listPreference.findIndexOfValue(stringValue);

            // Set the summary to reflect the new value.
            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

        } else if (preference instanceof RingtonePreference) {
            // For ringtone preferences, look up the correct display value using
            // `RingtoneManager`. Empty values leave the summary unchanged.
            if (!TextUtils.isEmpty(stringValue)) {
                // An empty value skips this lookup entirely, so the old summary stays.
                Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
                if (ringtone == null) {
                    // Clear the summary.
                    preference.setSummary(null);

                } else {
                    // Set the summary to reflect the new ringtone display
                    // name.
                    String name = ringtone.getTitle(preference.getContext());
                    preference.setSummary(name);
                }
            }

        } else {
            // For all other preferences, set the summary to the value's
            // simple string representation.
            preference.setSummary(stringValue);
        }
        // Always true, so every new value is accepted and stored.
        return true;
    }
}
