/*
 * Tab for settings that need root: the display profile, the navigation keys, pocket mode and the
 * quick tiles' colour. Each change runs a SystemSettings command. The profile and the colour are
 * also stored in preferences, because readStates shows them from there. The two switches are read
 * back through DeviceToggles.
 */
package net.renritro.joneplustools.ui.fragments

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import com.jaredrummler.android.colorpicker.ColorPanelView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import net.renritro.joneplustools.R
import net.renritro.joneplustools.utils.DeviceToggles
import net.renritro.joneplustools.utils.SystemSettings

/** Settings written through SystemSettings' root shell. */
class RootTabFragment : TabFragment(), ColorPickerDialogListener {
    lateinit var displayModeGroup: RadioGroup
    lateinit var navKeysSwitch: Switch
    lateinit var pocketModeSwitch: Switch
    lateinit var quickTilesColorView: ColorPanelView

    override fun buildViews(layout: LinearLayout) {
        val context = layout.context
        layout.addView(TextView(context).apply { setText(R.string.display_mode) })
        displayModeGroup = RadioGroup(context)
        (listOf("default") + SystemSettings.displayModes.keys).forEach { mode ->
            displayModeGroup.addView(RadioButton(context).apply {
                // The listener gets only the checked id and finds the button by it; the tag holds
                // the profile name that is applied and saved.
                id = View.generateViewId()
                tag = mode
                text = mode
            })
        }
        displayModeGroup.setOnCheckedChangeListener { group, checkedId ->
            if (!refreshing) {
                val mode = group.findViewById<View>(checkedId)!!.tag as String
                SystemSettings.setDisplayMode(mode)
                // Saved even when the su command fails, and this listener runs no refresh, so the
                // button stays checked.
                preferences.edit().putString("display_calibration", mode).apply()
            }
        }
        layout.addView(displayModeGroup)
        // The switch shows the on-screen keys. Checking it passes false to setNavKeys, which
        // writes 1 to NAV_KEYS_ON_SCREEN, and the read-back then keeps it checked.
        navKeysSwitch = layout.switch(R.string.nav_keys) { SystemSettings.setNavKeys(!it) }
        pocketModeSwitch = layout.switch(R.string.pocket_mode) { SystemSettings.setPocketMode(it) }
        layout.addView(TextView(context).apply { setText(R.string.quick_tiles_color) })
        quickTilesColorView = ColorPanelView(context)
        quickTilesColorView.setOnClickListener {
            // Opens the picker at the colour now shown; the dialog is shown on the activity, so
            // the choice is delivered there.
            ColorPickerDialog.newBuilder().setColor(quickTilesColorView.color).show(activity)
        }
        layout.addView(quickTilesColorView, 120, 120)
    }

    override fun readStates() {
        val context = requireContext()
        // A stored name with no matching tag checks nothing.
        displayModeGroup.findViewWithTag<RadioButton>(preferences.getString("display_calibration", "default"))?.isChecked = true
        navKeysSwitch.isChecked = DeviceToggles.areNavKeysDisabled(context, context.contentResolver)
        pocketModeSwitch.isChecked = DeviceToggles.isPocketModeEnabled(context, context.contentResolver)
        // White when no colour has been stored yet.
        quickTilesColorView.color = preferences.getInt(QUICK_TILES_COLOR, Color.WHITE)
    }

    override fun onColorSelected(dialogId: Int, color: Int) {
        preferences.edit().putInt(QUICK_TILES_COLOR, color).apply()
        SystemSettings.setQuickTilesColor(color)
        // refresh shows the stored colour, not one read from the device.
        refresh()
    }

    override fun onDialogDismissed(dialogId: Int) {}

    companion object {
        const val QUICK_TILES_COLOR = "quick_tiles_color"

        fun newInstance(tag: String) = RootTabFragment().withTag(tag)
    }
}
