/*
 * Builds the Tasker edit screen in code and hands its widgets to TaskerToolsActivity. createView
 * must run first, since the widget getters read lateinit fields and the button getters search
 * under root. Every radio button has a fixed resource id, so a choice can be found and checked by
 * id.
 */
package net.renritro.joneplustools.ui.components

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.SeekBar
import com.jaredrummler.android.colorpicker.ColorPanelView
import net.renritro.joneplustools.R
import net.renritro.joneplustools.ui.activities.TaskerToolsActivity
import net.renritro.joneplustools.ui.activities.TaskerToolsActivity.Companion.Operation
import net.renritro.joneplustools.utils.SystemSettings
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

/** The Tasker edit screen: the operations, then one value panel each (toggle, slider, colour, calibration). */
class TaskerUi : AnkoComponent<TaskerToolsActivity> {
    /**
     * Kept so that the button getters can search the whole screen rather than one group.
     */
    private lateinit var root: View
    private lateinit var operationGroup: RadioGroup
    private lateinit var toggleGroup: RadioGroup
    private lateinit var calibrationGroup: RadioGroup
    private lateinit var slider: SeekBar
    private lateinit var colorView: ColorPanelView

    override fun createView(ui: AnkoContext<TaskerToolsActivity>): View {
        val ctx = ui.ctx
        val operations = Operation.values().map {
            // Each label is the operation's description, with " (root)" added when its name starts
            // with ROOT. Ids are taken by ordinal, so OPERATION_IDS must list one id per constant
            // in the same order. A constant past its end makes createView throw
            // IndexOutOfBoundsException.
            OPERATION_IDS[it.ordinal] to it.getDescription() + if (it.name.startsWith("ROOT")) " (root)" else ""
        }
        operationGroup = radioGroup(ctx, operations)
        toggleGroup = radioGroup(ctx, listOf(R.id.radio_button_on to ctx.getString(R.string.toggle_on),
                R.id.radio_button_off to ctx.getString(R.string.toggle_off),
                R.id.radio_button_toggle to ctx.getString(R.string.toggle_toggle)))
        // zip stops at the shorter list: six ids against "default" plus five profiles give six
        // buttons. A profile added without an id would get no button.
        calibrationGroup = radioGroup(ctx, PROFILE_IDS.zip(listOf("default") + SystemSettings.displayModes.keys))
        // Progress stays within 0..10; SeekBar clamps a larger progress to 10.
        slider = SeekBar(ctx).apply { max = 10 }
        colorView = ColorPanelView(ctx)
        val content = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // This order is the order on screen; colorView comes last, at 120 by 120 pixels.
            listOf(operationGroup, toggleGroup, slider, calibrationGroup).forEach { addView(it) }
            addView(colorView, 120, 120)
        }
        // A ScrollView, so all panels can still be reached on a short screen.
        root = ScrollView(ctx).apply { addView(content) }
        return root
    }

    /**
     * Each button keeps the given id, and the RadioGroup reports that id as the checked one.
     */
    private fun radioGroup(ctx: Context, buttons: List<Pair<Int, String>>) = RadioGroup(ctx).apply {
        buttons.forEach { (buttonId, label) -> addView(RadioButton(ctx).apply { id = buttonId; text = label }) }
    }

    /**
     * Throws if the id is not on the screen. Before createView, root is uninitialized and reading
     * it throws too.
     */
    private fun button(id: Int): RadioButton = root.findViewById(id)!!

    fun operationGroup() = operationGroup
    fun toggleGroup() = toggleGroup
    fun calibrationGroup() = calibrationGroup
    fun slider() = slider
    fun colorView() = colorView

    fun quickTilesCountButton() = button(R.id.radio_button_quick_tiles_count)
    fun monochromeModeButton() = button(R.id.radio_button_monochrome_mode)
    fun callRecorderButton() = button(R.id.radio_button_call_recorder)
    fun brightnessSliderButton() = button(R.id.radio_button_brightness_slider)
    fun navButtonsNoRootButton() = button(R.id.radio_button_nav_buttons_no_root)
    fun quickTilesColorButton() = button(R.id.radio_button_quick_tiles_color)
    fun screenCalibrationButton() = button(R.id.radio_button_screen_calibration)
    fun navButtonsButton() = button(R.id.radio_button_nav_buttons)
    fun pocketModeButton() = button(R.id.radio_button_pocket_mode)
    fun mobileDataButton() = button(R.id.radio_button_mobile_data)
    fun wifiModeButton() = button(R.id.radio_button_wifi_mode)

    /**
     * The toggle group's three choices, by the ids given in createView.
     */
    fun onButton() = button(R.id.radio_button_on)
    fun offButton() = button(R.id.radio_button_off)
    fun toggleButton() = button(R.id.radio_button_toggle)

    /**
     * Calibration buttons by the ids in PROFILE_IDS; the first is the one labelled "default".
     */
    fun defaultProfileButton() = button(R.id.radio_button_default)
    fun oneplusModeButton() = button(R.id.radio_button_oneplus_mode)
    fun srgbButton() = button(R.id.radio_button_srgb)
    fun dciP3Button() = button(R.id.radio_button_dci_p3)
    fun adobeRgbButton() = button(R.id.radio_button_adobe_rgb)
    fun nightModeButton() = button(R.id.radio_button_night_mode)

    companion object {
        /** One radio button id per Operation, in the order of its constants. */
        private val OPERATION_IDS = listOf(R.id.radio_button_quick_tiles_count, R.id.radio_button_monochrome_mode,
                R.id.radio_button_call_recorder, R.id.radio_button_brightness_slider,
                R.id.radio_button_nav_buttons_no_root, R.id.radio_button_quick_tiles_color,
                R.id.radio_button_screen_calibration, R.id.radio_button_nav_buttons, R.id.radio_button_pocket_mode,
                R.id.radio_button_mobile_data, R.id.radio_button_wifi_mode)
        /** The default profile's button, then one per display profile of SystemSettings, in its order. */
        private val PROFILE_IDS = listOf(R.id.radio_button_default, R.id.radio_button_oneplus_mode, R.id.radio_button_srgb,
                R.id.radio_button_dci_p3, R.id.radio_button_adobe_rgb, R.id.radio_button_night_mode)
    }
}
