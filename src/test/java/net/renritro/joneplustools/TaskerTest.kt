/*
 * Tests the Tasker plug-in edit screen. edit() resolves the activity the way Tasker does, through
 * the EDIT_SETTING action limited to this package, and optionally passes a saved bundle. The tests
 * pick an operation and its option with radio buttons, save through the menu or back, and read the
 * result intent. The saved tasker_operation string is a key such as ROOT_POCKET_MODE, a colon and
 * the option, and reopening with it must restore the same radio choices.
 */
package net.renritro.joneplustools

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import net.dinglisch.android.tasker.TaskerPlugin
import net.renritro.joneplustools.common.BaseActivity
import net.renritro.joneplustools.ui.activities.TaskerToolsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskerTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Started as Tasker starts the plug-in's edit screen, with the bundle it saved, if any. */
    private fun edit(bundle: Bundle? = null): TaskerToolsActivity {
        val query = Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setPackage(app.packageName)
        // Resolving through the package manager checks that the manifest declares an activity for
        // this action; the !! fails the test if none does.
        val info = app.packageManager.resolveActivity(query, 0)!!.activityInfo
        val intent = query.setClassName(info.packageName, info.name)
        bundle?.let { intent.putExtra(BaseActivity.EXTRA_BUNDLE, it) }
        return Robolectric.buildActivity(TaskerToolsActivity::class.java, intent).setup().get()
    }

    private fun TaskerToolsActivity.button(id: Int) = findViewById<RadioButton>(id)!!

    @Test
    fun savedChoiceComesBackWhenEditedAgain() {
        val activity = edit()
        activity.button(R.id.radio_button_pocket_mode).performClick()
        // After pocket mode is picked, the group holding the toggle option must be visible.
        assertEquals(View.VISIBLE, activity.button(R.id.radio_button_toggle).let { it.parent as View }.visibility)
        activity.button(R.id.radio_button_toggle).performClick()
        shadowOf(activity).clickMenuItem(R.id.menu_save)

        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Pocket mode: toggle", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"))
        // Tasker reads this extra as the number of milliseconds to wait for the setting, so 7000
        // is seven seconds.
        assertEquals(7000, result.getIntExtra(TaskerPlugin.Setting.EXTRA_REQUESTED_TIMEOUT, 0))
        val bundle = result.getBundleExtra(BaseActivity.EXTRA_BUNDLE)!!
        assertEquals("ROOT_POCKET_MODE:toggle", bundle.getString("tasker_operation"))

        val again = edit(bundle)
        assertTrue(again.button(R.id.radio_button_pocket_mode).isChecked)
        assertTrue(again.button(R.id.radio_button_toggle).isChecked)
    }

    @Test
    fun backSavesAndCancelGivesNoResult() {
        val activity = edit()
        activity.button(R.id.radio_button_monochrome_mode).performClick()
        activity.button(R.id.radio_button_off).performClick()
        // Back must save like the menu's save, leaving the same kind of result bundle.
        activity.onBackPressed()
        assertEquals("MAIN_MONOCHROME_MODE:off",
                shadowOf(activity).resultIntent.getBundleExtra(BaseActivity.EXTRA_BUNDLE)!!.getString("tasker_operation"))

        val cancelled = edit()
        // Cancel must finish the activity with RESULT_CANCELED even though nothing was picked.
        shadowOf(cancelled).clickMenuItem(R.id.menu_cancel)
        assertTrue(cancelled.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
    }

    @Test
    fun mobileDataAndWifiModeSaveTheirToggle() {
        // Each pair gets a fresh edit screen: its operation button is clicked, then off, and the
        // saved string is compared.
        for ((id, saved) in listOf(R.id.radio_button_mobile_data to "ROOT_MOBILE_DATA:off",
                R.id.radio_button_wifi_mode to "ROOT_WIFI_MODE:off")) {
            val activity = edit()
            activity.button(id).performClick()
            activity.button(R.id.radio_button_off).performClick()
            activity.onBackPressed()
            assertEquals(saved,
                    shadowOf(activity).resultIntent.getBundleExtra(BaseActivity.EXTRA_BUNDLE)!!.getString("tasker_operation"))
        }
    }

    @Test
    fun unreadableSavedOperationResetsTheScreen() {
        // "not a colour" cannot be read as an option, so the screen must fall back to quick tiles
        // count checked rather than fail.
        val activity = edit(Bundle().apply { putString("tasker_operation", "ROOT_QUICK_TILES_COLOR:not a colour") })
        assertTrue(activity.button(R.id.radio_button_quick_tiles_count).isChecked)
    }
}
