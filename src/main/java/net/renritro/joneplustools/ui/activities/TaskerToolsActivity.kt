/*
 * A Tasker plugin editor that lets the user pick one device operation and a value for it, then
 * hands both back to Tasker as the activity result. The presenter drives the screen. After
 * applyTaskerOptions or resetUi rebuilds the defaults, it calls the check/set methods to restore
 * earlier choices and the show*Panel methods to pick which input is visible. Choosing an operation
 * radio button is forwarded to the presenter. On save or back, saveResult reads the checked
 * operation and its matching widget, and setResultIntent packs them into a Tasker blurb plus a
 * bundle string of the form "NAME:value".
 */
package net.renritro.joneplustools.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import javax.inject.Inject
import net.dinglisch.android.tasker.TaskerPlugin
import net.renritro.joneplustools.App
import net.renritro.joneplustools.R
import net.renritro.joneplustools.common.BaseActivity
import net.renritro.joneplustools.common.colorToHex
import net.renritro.joneplustools.common.setValue
import net.renritro.joneplustools.common.toVisibility
import net.renritro.joneplustools.models.DeviceSettingsModel
import net.renritro.joneplustools.mvp.presenters.TaskerPresenter
import net.renritro.joneplustools.mvp.views.TaskerView
import net.renritro.joneplustools.ui.components.TaskerUi
import org.jetbrains.anko.sdk25.coroutines.onCheckedChange
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.setContentView

/**
 * Acts as the Tasker view for TaskerPresenter and as the listener for the color picker dialog
 * opened from the color preview.
 */
class TaskerToolsActivity : BaseActivity(), ColorPickerDialogListener, TaskerView {
    companion object {
        /**
         * The constant's name() becomes the operation part of the saved Tasker string, and
         * description is only used for the human-readable blurb. MAIN_NAV_BUTTONS and
         * ROOT_NAV_BUTTONS share the text "Navigation buttons", so only the saved name tells them
         * apart.
         */
        enum class Operation(private val description: String) {
            MAIN_QUICK_TILES_COUNT("Quick tiles count"),
            MAIN_MONOCHROME_MODE("Monochrome mode"),
            MAIN_CALL_RECORDER("Call recorder"),
            MAIN_BRIGHTNESS_SLIDER("Brightness slider"),
            MAIN_NAV_BUTTONS("Navigation buttons"),
            ROOT_QUICK_TILES_COLOR("Quick tiles color"),
            ROOT_SCREEN_CALIBRATION("Screen calibration"),
            ROOT_NAV_BUTTONS("Navigation buttons"),
            ROOT_POCKET_MODE("Pocket mode"),
            ROOT_MOBILE_DATA("Mobile data"),
            ROOT_WIFI_MODE("Wifi mode");

            fun getDescription(): String {
                return description
            }
        }
    }

    @Inject
    lateinit var presenter: TaskerPresenter

    @Inject
    lateinit var deviceSettingsModel: DeviceSettingsModel

    private lateinit var ui: TaskerUi

    /**
     * Injection has to run first because presenter and deviceSettingsModel are lateinit, and
     * reading them earlier throws. The theme is applied before setContentView so the inflated
     * widgets pick it up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        App.appComponent.inject(this)
        presenter.view = this
        setTheme(deviceSettingsModel.themeResId)
        ui = TaskerUi()
        ui.setContentView(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_tasker, menu)
        return true
    }

    /**
     * Save only records the result and leaves the screen open. Cancel finishes without ever
     * calling setResult, so nothing new is handed back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_save -> {
                saveResult()
                true
            }
            R.id.menu_cancel -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The result is set before super finishes the activity, so leaving with back always returns
     * the current selection, as if save had been pressed.
     */
    override fun onBackPressed() {
        saveResult()
        super.onBackPressed()
    }

    /**
     * The UI is first reset to its defaults (quick tiles count checked, panels hidden), and then
     * the presenter overlays the stored options. Returning true reports that the options were
     * accepted.
     */
    override fun applyTaskerOptions(taskerOptions: Bundle): Boolean {
        setupUi()
        presenter.applyOptions(taskerOptions)
        return true
    }

    /**
     * dialogId is ignored because only the single color picker opened in setupUi reports here. The
     * presenter decides how the chosen color reaches the preview.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        presenter.onColorSelected(color)
    }

    override fun onDialogDismissed(dialogId: Int) {}

    override fun showPreviewColor(color: Int) {
        ui.colorView().setColor(color)
    }

    /**
     * Each show*Panel method makes exactly one of the four input widgets visible and hides the
     * other three.
     */
    override fun showSliderPanel() {
        ui.slider().toVisibility(true)
        ui.toggleGroup().toVisibility(false)
        ui.colorView().toVisibility(false)
        ui.calibrationGroup().toVisibility(false)
    }

    override fun showColorPanel() {
        ui.slider().toVisibility(false)
        ui.toggleGroup().toVisibility(false)
        ui.colorView().toVisibility(true)
        ui.calibrationGroup().toVisibility(false)
    }

    override fun showCalibrationPanel() {
        ui.slider().toVisibility(false)
        ui.toggleGroup().toVisibility(false)
        ui.colorView().toVisibility(false)
        ui.calibrationGroup().toVisibility(true)
    }

    override fun showRadioPanel() {
        ui.slider().toVisibility(false)
        ui.toggleGroup().toVisibility(true)
        ui.colorView().toVisibility(false)
        ui.calibrationGroup().toVisibility(false)
    }

    /**
     * Matching is exact and case-sensitive. Any other string, including the lowercase "srgb" or
     * "dci_p3" accepted by updateRadioEnabled, checks the default profile button. These names are
     * the same strings that readProfileName writes back out.
     */
    override fun checkColorProfile(profile: String) {
        when (profile) {
            "oneplus_mode" -> ui.oneplusModeButton().isChecked = true
            "SRGB" -> ui.srgbButton().isChecked = true
            "DCI_P3" -> ui.dciP3Button().isChecked = true
            "Adobe_RGB" -> ui.adobeRgbButton().isChecked = true
            "night_mode" -> ui.nightModeButton().isChecked = true
            else -> ui.defaultProfileButton().isChecked = true
        }
    }

    override fun setColorValue(argb: Int) {
        ui.colorView().setColor(argb)
    }

    /**
     * An unknown or missing state falls back to "on", which mirrors the default in
     * readToggleState.
     */
    override fun checkToggleState(toggleState: String) {
        when (toggleState) {
            "on" -> ui.onButton().isChecked = true
            "off" -> ui.offButton().isChecked = true
            "toggle" -> ui.toggleButton().isChecked = true
            else -> ui.onButton().isChecked = true
        }
    }

    override fun setSliderValue(value: Float) {
        ui.slider().setValue(value)
    }

    /**
     * The when covers every Operation constant, so each restored operation checks exactly one
     * radio button.
     */
    override fun checkOperation(operation: Operation) {
        when (operation) {
            Operation.MAIN_QUICK_TILES_COUNT -> {
                ui.quickTilesCountButton().isChecked = true
            }
            Operation.MAIN_MONOCHROME_MODE -> {
                ui.monochromeModeButton().isChecked = true
            }
            Operation.MAIN_CALL_RECORDER -> {
                ui.callRecorderButton().isChecked = true
            }
            Operation.MAIN_BRIGHTNESS_SLIDER -> {
                ui.brightnessSliderButton().isChecked = true
            }
            Operation.MAIN_NAV_BUTTONS -> {
                ui.navButtonsNoRootButton().isChecked = true
            }
            Operation.ROOT_QUICK_TILES_COLOR -> ui.quickTilesColorButton().isChecked = true
            Operation.ROOT_SCREEN_CALIBRATION -> ui.screenCalibrationButton().isChecked = true
            Operation.ROOT_NAV_BUTTONS -> ui.navButtonsButton().isChecked = true
            Operation.ROOT_POCKET_MODE -> ui.pocketModeButton().isChecked = true
            Operation.ROOT_MOBILE_DATA -> ui.mobileDataButton().isChecked = true
            Operation.ROOT_WIFI_MODE -> ui.wifiModeButton().isChecked = true
        }
    }

    override fun resetUi() {
        setupUi()
    }

    /**
     * Each calibration button is enabled only if its profile name appears in the device list. For
     * sRGB and DCI-P3, either the upper- or lowercase spelling counts.
     */
    private fun updateRadioEnabled(availableColorProfiles: ArrayList<String>) {
        ui.oneplusModeButton().isEnabled = availableColorProfiles.contains("oneplus_mode")
        ui.srgbButton().isEnabled = availableColorProfiles.contains("SRGB") ||
                availableColorProfiles.contains("srgb")
        ui.dciP3Button().isEnabled = availableColorProfiles.contains("DCI_P3") ||
                availableColorProfiles.contains("dci_p3")
        ui.adobeRgbButton().isEnabled = availableColorProfiles.contains("Adobe_RGB")
        ui.nightModeButton().isEnabled = availableColorProfiles.contains("night_mode")
    }

    /**
     * If the presenter has no settings snapshot yet, the calibration buttons keep their current
     * enabled state. The listeners are installed again on every call.
     */
    override fun setupUi() {
        presenter.settingsSnapshot()?.also {
            updateRadioEnabled(it.availableColorProfiles())
        }
        hideAllPanels()
        // The picker opens with the preview's current color and shows the alpha slider. Its result
        // comes back through onColorSelected.
        ui.colorView().onClick { clickedView ->
            ColorPickerDialog.newBuilder()
                .setColor(ui.colorView().getColor())
                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                .setShowAlphaSlider(true)
                .show(this@TaskerToolsActivity)
        }
        ui.operationGroup().onCheckedChange { _, checkedId ->
            when (checkedId) {
                // These eight operations all take an on/off/toggle value, so they share one
                // presenter callback.
                R.id.radio_button_monochrome_mode,
                R.id.radio_button_call_recorder,
                R.id.radio_button_brightness_slider,
                R.id.radio_button_nav_buttons_no_root,
                R.id.radio_button_nav_buttons,
                R.id.radio_button_pocket_mode,
                R.id.radio_button_mobile_data,
                R.id.radio_button_wifi_mode -> {
                    presenter.onToggleOperationSelected()
                }
                R.id.radio_button_quick_tiles_color -> {
                    presenter.onQuickTilesColorSelected()
                }
                R.id.radio_button_screen_calibration -> {
                    presenter.onScreenCalibrationSelected()
                }
                R.id.radio_button_quick_tiles_count -> {
                    presenter.onQuickTilesCountSelected()
                }
            }
        }
        // This runs after the listener is installed. So when the button was not already checked,
        // the change also reaches presenter.onQuickTilesCountSelected.
        ui.quickTilesCountButton().isChecked = true
    }

    private fun hideAllPanels() {
        ui.slider().toVisibility(false)
        ui.toggleGroup().toVisibility(false)
        ui.colorView().toVisibility(false)
        ui.calibrationGroup().toVisibility(false)
    }

    /**
     * Each branch pairs the checked operation with the reader for the widget that operation uses.
     * If no recognised button is checked, the quick tiles count is used with the slider value.
     */
    private fun saveResult() {
        val operation: Operation
        val value: String
        when (ui.operationGroup().checkedRadioButtonId) {
            R.id.radio_button_quick_tiles_count -> {
                value = readSliderValue()
                operation = Operation.MAIN_QUICK_TILES_COUNT
            }
            R.id.radio_button_monochrome_mode -> {
                value = readToggleState()
                operation = Operation.MAIN_MONOCHROME_MODE
            }
            R.id.radio_button_call_recorder -> {
                value = readToggleState()
                operation = Operation.MAIN_CALL_RECORDER
            }
            R.id.radio_button_brightness_slider -> {
                value = readToggleState()
                operation = Operation.MAIN_BRIGHTNESS_SLIDER
            }
            R.id.radio_button_nav_buttons_no_root -> {
                value = readToggleState()
                operation = Operation.MAIN_NAV_BUTTONS
            }
            R.id.radio_button_nav_buttons -> {
                value = readToggleState()
                operation = Operation.ROOT_NAV_BUTTONS
            }
            R.id.radio_button_quick_tiles_color -> {
                value = readColorHex()
                operation = Operation.ROOT_QUICK_TILES_COLOR
            }
            R.id.radio_button_screen_calibration -> {
                value = readProfileName()
                operation = Operation.ROOT_SCREEN_CALIBRATION
            }
            R.id.radio_button_pocket_mode -> {
                value = readToggleState()
                operation = Operation.ROOT_POCKET_MODE
            }
            R.id.radio_button_mobile_data -> {
                value = readToggleState()
                operation = Operation.ROOT_MOBILE_DATA
            }
            R.id.radio_button_wifi_mode -> {
                value = readToggleState()
                operation = Operation.ROOT_WIFI_MODE
            }
            else -> {
                value = readSliderValue()
                operation = Operation.MAIN_QUICK_TILES_COUNT
            }
        }
        setResultIntent(operation, value)
    }

    /**
     * For example, ROOT_WIFI_MODE with "toggle" gives the blurb "Wifi mode: toggle" and the bundle
     * string "ROOT_WIFI_MODE:toggle". The operation part comes from the enum's default toString,
     * which is the constant name. The extra keys are the Locale plugin keys that Tasker reads.
     */
    private fun setResultIntent(operation: Operation, value: String) {
        val resultIntent = Intent()
        val blurb = "${operation.getDescription()}: $value"
        val taskerOperation = "$operation:$value"
        val resultBundle = Bundle()
        resultBundle.putString("tasker_operation", taskerOperation)
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb)
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle)

        // Tells Tasker how long to wait for the setting to finish
        TaskerPlugin.Setting.requestTimeoutMS(resultIntent, 7000)

        // This only records the result. Finishing is left to the back press or to the user.
        setResult(Activity.RESULT_OK, resultIntent)
    }

    private fun readSliderValue(): String {
        return ui.slider().getProgress().toString()
    }

    /**
     * Any other checked id, or no checked button at all, gives "default", which checkColorProfile
     * maps back to the default button.
     */
    private fun readProfileName(): String {
        return when (ui.calibrationGroup().checkedRadioButtonId) {
            R.id.radio_button_oneplus_mode -> "oneplus_mode"
            R.id.radio_button_srgb -> "SRGB"
            R.id.radio_button_dci_p3 -> "DCI_P3"
            R.id.radio_button_adobe_rgb -> "Adobe_RGB"
            R.id.radio_button_night_mode -> "night_mode"
            else -> "default"
        }
    }

    /**
     * The color is read from the preview view, so it is whatever onColorSelected or setColorValue
     * last put there.
     */
    private fun readColorHex(): String {
        return colorToHex(ui.colorView().getColor())
    }

    /**
     * With no button checked, or with the on button checked, the state is "on".
     */
    private fun readToggleState(): String {
        return when (ui.toggleGroup().checkedRadioButtonId) {
            R.id.radio_button_off -> "off"
            R.id.radio_button_toggle -> "toggle"
            else -> "on"
        }
    }
}
