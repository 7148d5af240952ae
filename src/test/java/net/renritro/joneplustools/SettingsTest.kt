/*
 * Drives SettingsActivity through Robolectric. settings() builds it with an optional fragment
 * extra, as a header click would. The tests then read its header list, a fragment's preferences
 * and the theme summary, and expect an unknown fragment name to be refused during setup.
 */
package net.renritro.joneplustools

import android.content.Intent
import android.preference.ListPreference
import android.preference.PreferenceActivity
import android.preference.PreferenceActivity.Header
import net.renritro.joneplustools.fragments.preferences.GeneralPreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun settings(fragment: String? = null): SettingsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java)
        // With no fragment the activity shows its header list; with one, EXTRA_SHOW_FRAGMENT opens
        // that fragment directly instead.
        fragment?.let { intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, it) }
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsBothHeadersWithUpInTheActionBar() {
        val activity = settings()
        val titles = (0 until activity.listAdapter.count).map {
            (activity.listAdapter.getItem(it) as Header).getTitle(activity.resources).toString()
        }
        assertEquals(listOf("General", "About"), titles)
        assertNotNull(activity.supportActionBar)
    }

    @Test
    fun themeListSummaryShowsTheChosenEntry() {
        val activity = settings(GeneralPreferenceFragment::class.java.name)
        val fragment = activity.fragmentManager.fragments.filterIsInstance<GeneralPreferenceFragment>().single()
        assertNotNull(fragment.findPreference("restore_at_boot"))
        assertNotNull(fragment.findPreference("experimental_switch"))
        val theme = fragment.findPreference("theme") as ListPreference
        assertEquals("Light", theme.summary)
        // The listener is called directly, as picking from the list would call it; the value "1"
        // must turn the summary into the entry Black.
        theme.onPreferenceChangeListener.onPreferenceChange(theme, "1")
        assertEquals("Black", theme.summary)
    }

    /**
     * The exception must come out of setup(), where PreferenceActivity checks the requested
     * fragment name with isValidFragment.
     */
    @Test(expected = IllegalArgumentException::class)
    fun refusesAnUnknownFragment() {
        settings("android.preference.PreferenceFragment.Unknown")
    }
}
