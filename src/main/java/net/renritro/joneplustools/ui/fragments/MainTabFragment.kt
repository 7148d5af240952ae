/*
 * Tab of switches for settings that need no root. Each change goes to DeviceToggles, and
 * TabFragment then reads the states back into the switches.
 */
package net.renritro.joneplustools.ui.fragments

import android.widget.LinearLayout
import android.widget.Switch
import net.renritro.joneplustools.R
import net.renritro.joneplustools.utils.DeviceToggles
import org.jetbrains.anko.toast

/** Settings that need no root, through DeviceToggles. */
class MainTabFragment : TabFragment() {
    lateinit var monochromeSwitch: Switch
    lateinit var callRecorderSwitch: Switch

    override fun buildViews(layout: LinearLayout) {
        val context = layout.context
        monochromeSwitch = layout.switch(R.string.monochrome_mode) {
            // A refused write shows a toast, and the refresh that TabFragment runs next sets the
            // switch back to the stored state.
            if (!DeviceToggles.setMonochromeMode(it, context, context.contentResolver)) {
                context.toast(R.string.tile_check_permission)
            }
        }
        callRecorderSwitch = layout.switch(R.string.call_recorder) {
            // The preference is saved first, whether or not the setting write succeeds.
            preferences.edit().putBoolean("call_recorder", it).apply()
            if (!DeviceToggles.setCallRecorder(it, context, context.contentResolver)) {
                context.toast(R.string.tile_check_permission)
            }
        }
    }

    override fun readStates() {
        val context = requireContext()
        val monochromeMode = DeviceToggles.getMonochromeMode(context, context.contentResolver)
        monochromeSwitch.isChecked = monochromeMode == 1
        // -1 means the secure setting could not be read, for example because it was never set, so
        // the switch is shown off and disabled.
        monochromeSwitch.isEnabled = monochromeMode != -1
        callRecorderSwitch.isChecked = DeviceToggles.isCallRecorderEnabled(context, context.contentResolver)
    }

    companion object {
        fun newInstance(tag: String) = MainTabFragment().withTag(tag)
    }
}
