/*
 * What TaskerPresenter asks of the Tasker edit screen: show one value panel, fill in a saved
 * value, or reset everything.
 */
package net.renritro.joneplustools.mvp.views

import net.renritro.joneplustools.ui.activities.TaskerToolsActivity.Companion.Operation

interface TaskerView {
    fun showPreviewColor(color: Int)
    fun showSliderPanel()
    fun showColorPanel()
    fun showCalibrationPanel()
    fun showRadioPanel()
    fun checkColorProfile(profile: String)
    fun setColorValue(argb: Int)
    fun checkToggleState(toggleState: String)
    fun setSliderValue(value: Float)
    fun checkOperation(operation: Operation)
    fun resetUi()
}
