/*
 * Turns the Tasker edit screen's choices into TaskerView calls and reads a saved configuration
 * back into it. view must be set before any method is called.
 */
package net.renritro.joneplustools.mvp.presenters

import android.graphics.Color
import android.os.Bundle
import javax.inject.Inject
import net.renritro.joneplustools.models.DeviceSettingsModel
import net.renritro.joneplustools.mvp.views.TaskerView
import net.renritro.joneplustools.ui.activities.TaskerToolsActivity.Companion.Operation

class TaskerPresenter @Inject constructor(private val deviceSettingsModel: DeviceSettingsModel) {

    lateinit var view: TaskerView

    fun settingsSnapshot(): DeviceSettingsModel? = deviceSettingsModel

    fun onToggleOperationSelected() = view.showRadioPanel()

    fun onQuickTilesColorSelected() = view.showColorPanel()

    fun onScreenCalibrationSelected() = view.showCalibrationPanel()

    fun onQuickTilesCountSelected() = view.showSliderPanel()

    fun onColorSelected(color: Int) = view.showPreviewColor(color)

    /** Reads "OPERATION:value" back into the screen; anything it cannot read resets the screen. */
    fun applyOptions(taskerOptions: Bundle) {
        // limit = 2 keeps any later colons inside the value: "ROOT_QUICK_TILES_COLOR:#FFFF0000"
        // gives the name and "#FFFF0000". A missing key leaves parts null.
        val parts = taskerOptions.getString("tasker_operation")?.split(":", limit = 2)
        val operation = Operation.values().find { it.name == parts?.get(0) }
        // operation can only be non-null when parts had a first entry that matched a constant, so
        // parts!! cannot fail here. A name with no colon leaves one part and resets.
        if (operation == null || parts!!.size < 2) {
            view.resetUi()
            return
        }
        val value = parts[1]
        view.checkOperation(operation)
        try {
            when (operation) {
                Operation.MAIN_QUICK_TILES_COUNT -> view.setSliderValue(value.toFloat())
                Operation.ROOT_QUICK_TILES_COLOR -> view.setColorValue(Color.parseColor(value))
                Operation.ROOT_SCREEN_CALIBRATION -> view.checkColorProfile(value)
                else -> view.checkToggleState(value)
            }
        } catch (e: IllegalArgumentException) {
            // The NumberFormatException from toFloat and Color.parseColor's error for an unknown
            // colour are both IllegalArgumentException, so either one resets the screen.
            view.resetUi()
        }
    }
}
