/*
 * Robolectric tests of ToolsActivity's first-start intro, tab switching, menu items, the writes
 * made by the two tabs, and the donation dialog. Each test sets the intro flag first and then
 * builds the activity, so onCreate already sees that flag.
 */
package net.renritro.joneplustools

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import android.widget.RadioButton
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import android.preference.PreferenceManager
import android.provider.Settings
import net.renritro.joneplustools.intro.BTPIntroActivity
import net.renritro.joneplustools.intro.JOnePlusToolsIntroActivity
import net.renritro.joneplustools.ui.activities.ToolsActivity
import net.renritro.joneplustools.ui.fragments.MainTabFragment
import net.renritro.joneplustools.ui.fragments.RootTabFragment
import net.renritro.joneplustools.utils.DeviceToggles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private fun start(introShown: Boolean): ActivityController<ToolsActivity> {
        // commit writes synchronously, before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(JOnePlusToolsIntroActivity.PREF_INTRO_SHOWN, introShown).commit()
        // setup takes the activity through create, start and resume, so the tabs have their views
        // and have run refresh.
        return Robolectric.buildActivity(ToolsActivity::class.java).setup()
    }

    /** The bottom bar, below the tabs' container. */
    private fun ToolsActivity.bar() =
            (findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(1) as BottomNavigationBar

    @Test
    fun firstStartShowsIntroAndItsResultDecides() {
        val activity = start(introShown = false).get()
        val intro = shadowOf(activity).nextStartedActivityForResult
        assertEquals(JOnePlusToolsIntroActivity::class.java.name, intro.intent.component!!.className)
        assertEquals(5, intro.requestCode)
        // Handing back RESULT_OK keeps ToolsActivity open and shows MAIN_TAB. The second activity
        // gets RESULT_CANCELED, as after Back, and finishes.
        shadowOf(activity).receiveResult(intro.intent, Activity.RESULT_OK, null)
        assertFalse(activity.isFinishing)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("MAIN_TAB")!!.isVisible)

        val other = start(introShown = false).get()
        shadowOf(other).receiveResult(shadowOf(other).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(other.isFinishing)
    }

    @Test
    fun rootTabShowsRootFragmentAndHidesMain() {
        val activity = start(introShown = true).get()
        val fragments = activity.supportFragmentManager
        assertTrue(fragments.findFragmentByTag("MAIN_TAB")!!.isVisible)
        assertFalse(fragments.findFragmentByTag("ROOT_TAB")!!.isVisible)
        activity.bar().selectTab(1)
        // Applies the fragment change now rather than waiting for the main looper, so the
        // visibility checks see it.
        fragments.executePendingTransactions()
        assertTrue(fragments.findFragmentByTag("ROOT_TAB")!!.isVisible)
        assertFalse(fragments.findFragmentByTag("MAIN_TAB")!!.isVisible)
    }

    @Test
    fun menuStartsWhatItNames() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val activity = start(introShown = true).get()
        shadowOf(activity).clickMenuItem(R.id.menu_settings)
        // nextStartedActivity yields the started intents in order, so each check sees the intent
        // from the click just before it.
        assertEquals(SettingsActivity::class.java.name, app.nextStartedActivity.component!!.className)
        shadowOf(activity).clickMenuItem(R.id.menu_info)
        assertEquals(BTPIntroActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_phone_info))
        val started = app.nextStartedActivity
        // The short form is what ComponentLauncher was given; the NEW_TASK flag comes from it as
        // well.
        assertEquals("com.android.settings/.RadioInfo", started.component!!.flattenToShortString())
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // A component that this phone lacks cannot be started.
        app.checkActivities(true)
        // clickMenuItem returns what the item handler returned. With activity checks on,
        // Robolectric rejects the unknown component, so ComponentLauncher returns false.
        assertFalse(shadowOf(activity).clickMenuItem(R.id.menu_phone_info))
    }

    @Test
    fun mainTabWritesMonochromeModeAndSavesCallRecorder() {
        val app = RuntimeEnvironment.getApplication()
        // With the permission granted, canWrite passes and the writes reach Robolectric's
        // settings.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        val activity = start(introShown = true).get()
        val tab = activity.supportFragmentManager.findFragmentByTag("MAIN_TAB") as MainTabFragment
        // performClick flips the switch: onChange(true) writes MONOCHROMACY and then enabled 1.
        // The refresh that follows reads 1 back, so the switch stays checked.
        tab.monochromeSwitch.performClick()
        assertEquals(1, Settings.Secure.getInt(app.contentResolver, DeviceToggles.DALTONIZER_ENABLED))
        assertTrue(tab.monochromeSwitch.isChecked)
        tab.callRecorderSwitch.performClick()
        // The preference is written before the global setting; the switch stays checked because
        // the read-back finds 1.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("call_recorder", false))
        assertTrue(tab.callRecorderSwitch.isChecked)
    }

    @Test
    fun rootTabAppliesDisplayModeAndPickedColorThroughRoot() {
        val activity = start(introShown = true).get()
        activity.bar().selectTab(1)
        val tab = activity.supportFragmentManager.findFragmentByTag("ROOT_TAB") as RootTabFragment
        val log = suLog()
        tab.displayModeGroup.findViewWithTag<RadioButton>("SRGB").performClick()
        // SRGB maps to the srgb switch, so setDisplayMode runs echo 1 into it; the tag itself is
        // saved as display_calibration.
        assertTrue(log.readText().contains("echo 1 > /sys/devices/virtual/graphics/fb0/srgb"))
        assertEquals("SRGB", PreferenceManager.getDefaultSharedPreferences(activity).getString("display_calibration", null))

        tab.quickTilesColorView.performClick()
        // The picker is shown through a fragment transaction, so the main looper has to run before
        // the dialog can be found.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.fragmentManager.fragments.any { it is ColorPickerDialog })
        // This calls the activity as the picker would. RootTabFragment then stores the colour,
        // shows it after refresh, and runs settings put with -65536 for Color.RED.
        activity.onColorSelected(0, Color.RED)
        assertEquals(Color.RED, tab.quickTilesColorView.color)
        assertTrue(log.readText().contains("settings put system oem_qs_tile_color ${Color.RED}"))
    }

    @Test
    fun donationChoiceAsksBillingGetsNoPurchaseAndCloses() {
        val activity = start(introShown = true).get()
        shadowOf(activity).clickMenuItem(R.id.support_development)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val choices = (shadowOf(dialog).view as LinearLayout)
        assertEquals(4, choices.childCount)
        // The third choice is donation_2 by its position in DONATION_PRODUCTS; the dialog must
        // close, with no toast and no purchase screen started.
        choices.getChildAt(2).performClick()
        assertFalse(dialog.isShowing)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }
}
