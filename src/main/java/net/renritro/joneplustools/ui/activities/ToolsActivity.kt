/*
 * Hosts the main screen: it builds an Anko layout with a two-item bottom navigation bar and two
 * stacked tab fragments, and hands user actions to MainPresenter. Tab taps go to the presenter,
 * which navigates through the injected Router. While commandListener is attached, between
 * onResumeFragments and onPause, it turns the resulting commands into fragment hide/show
 * transactions, finish() or toasts. The presenter also drives this activity back through MainView,
 * opening or closing the donation dialog and moving the selected tab. Intro and billing results
 * come back through onActivityResult.
 */
package net.renritro.joneplustools.ui.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import com.arellomobile.mvp.MvpAppCompatActivity
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.crashlytics.android.Crashlytics
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import io.fabric.sdk.android.Fabric

import javax.inject.Inject

import net.renritro.joneplustools.App
import net.renritro.joneplustools.R
import net.renritro.joneplustools.intro.BTPIntroActivity
import net.renritro.joneplustools.intro.JOnePlusToolsIntroActivity
import net.renritro.joneplustools.models.DeviceSettingsModel
import net.renritro.joneplustools.mvp.presenters.MainPresenter
import net.renritro.joneplustools.mvp.views.MainView
import net.renritro.joneplustools.SettingsActivity
import net.renritro.joneplustools.ui.components.DonationDialogView
import net.renritro.joneplustools.ui.components.MainUi
import net.renritro.joneplustools.ui.fragments.MainTabFragment
import net.renritro.joneplustools.ui.fragments.RootTabFragment
import net.renritro.joneplustools.utils.activity.ComponentLauncher

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.customView
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace
import ru.terrakok.cicerone.commands.SystemMessage

/**
 * Color-picker callbacks are not handled here but forwarded to the root tab fragment, and billing
 * callbacks come from the presenter's BillingProcessor.
 */
class ToolsActivity : MvpAppCompatActivity(),
        BillingProcessor.IBillingHandler,
        ColorPickerDialogListener,
        MainView {

    /**
     * Filled by App.appComponent.inject in onCreate, so it must not be read before that call.
     */
    @Inject lateinit var router: Router
    @Inject lateinit var navigatorHolder: NavigatorHolder
    @Inject internal lateinit var deviceSettingsModel: DeviceSettingsModel
    /**
     * Moxy creates this via createPresenter, which needs router, so injection has to run before
     * super.onCreate, where MvpAppCompatActivity sets up its presenters.
     */
    @InjectPresenter lateinit var presenter: MainPresenter

    /**
     * Cicerone navigator that turns router commands into actions on this activity, applying them
     * in array order.
     */
    private val commandListener = object : Navigator {
        override fun applyCommands(commands: Array<Command>) {
            for (command in commands) {
                handleCommand(command)
            }
        }

        private fun handleCommand(command: Command) {
            // Command types other than these three, and Replace keys other than the two tab tags,
            // are ignored.
            when (command) {
                is Back -> finish()
                is SystemMessage -> Toast.makeText(this@ToolsActivity, command.message, Toast.LENGTH_SHORT).show()
                is Replace -> when(command.screenKey) {
                    "ROOT_TAB" -> {
                        // The two branches mirror each other, swapping which fragment goes to hide()
                        // and which to show(). Both need setupTabFragments to have run, or the !!
                        // throws.
                        supportFragmentManager.beginTransaction()
                                .hide(mainTab!!)
                                .show(rootTab!!).commit()
                    }
                    "MAIN_TAB" -> {
                        supportFragmentManager.beginTransaction()
                                .hide(rootTab!!)
                                .show(mainTab!!).commit()
                    }
                }
            }

        }
    }

    @ProvidePresenter
    fun createPresenter(): MainPresenter {
        return MainPresenter(router)
    }

    private lateinit var ui: MainUi
    /**
     * Null until setupTabFragments runs, and then always set to either a restored or a new
     * fragment.
     */
    private var mainTab: MainTabFragment? = null
    private var rootTab: RootTabFragment? = null
    /**
     * Holds the shown donation dialog so later calls can dismiss it.
     */
    private var donationDialog: DialogInterface? = null

    override fun onCreate(bundle: Bundle?) {

        App.appComponent.inject(this)
        Fabric.with(this, Crashlytics())

        // setTheme has to come before super.onCreate and setContentView, or the views are built
        // with the manifest theme.
        setTheme(deviceSettingsModel.themeResId)
        super.onCreate(bundle)

        ui = MainUi()
        ui.setContentView(this)

        initPresenter()

        setupBottomNavigation()

        // Must run before showIntroOrTabs, because refreshTabs calls into these fragments.
        setupTabFragments()

        showIntroOrTabs()

        // Only on first creation does this select tab 0 and call the listener, which routes
        // through the presenter to show the main tab. After recreation the fragment manager
        // restores which fragment is hidden.
        if (bundle == null) {
            ui.bottomNavigationBar.selectTab(0, true)
        }
    }

    private fun initPresenter() {
        presenter.setup(this)
    }

    private fun showIntroOrTabs() {
        if (presenter.shouldShowIntro()) {
            // Request code 5 is handled in onActivityResult
            startActivityForResult<JOnePlusToolsIntroActivity>(5)
        } else {
            refreshTabs()
        }
    }

    /**
     * Safe calls make this a no-op for a fragment that is not set.
     */
    private fun refreshTabs() {
        mainTab?.refresh()
        rootTab?.refresh()
    }

    fun setupBottomNavigation() {


        // Chooses the bar colors from themeMode. Modes 0 and 2 also set an active color, mode 1
        // uses a black bar, and any other value uses primary_dark.
        when (deviceSettingsModel.themeMode) {
            0, 2 -> {
                ui.bottomNavigationBar.setBarBackgroundColor(R.color.primary_light)
                ui.bottomNavigationBar.setActiveColor(R.color.icons_light)
            }
            1 -> ui.bottomNavigationBar.setBarBackgroundColor(R.color.black)
            else -> ui.bottomNavigationBar.setBarBackgroundColor(R.color.primary_dark)
        }

        // The order of the addItem calls fixes the positions 0 (main) and 1 (root) used in the
        // listener below. initialise() applies the items, so it comes last.
        ui.bottomNavigationBar
                .setMode(BottomNavigationBar.MODE_SHIFTING)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .addItem(BottomNavigationItem(R.drawable.ic_main, R.string.tab_main))
                .addItem(BottomNavigationItem(R.drawable.ic_root, R.string.tab_root).setActiveColorResource(R.color.red_900))
                .initialise()

        ui.bottomNavigationBar.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                when (position) {
                    0 -> presenter.onMainTabSelected()
                    1 -> presenter.onRootTabSelected()
                }
            }

            override fun onTabReselected(position: Int) {
                // A reselection is routed to the same handling as a selection. Positions other
                // than 0 and 1 do nothing.
                onTabSelected(position)
            }

            override fun onTabUnselected(position: Int) {}
        })
    }

    /**
     * After a configuration change, the fragments are found again by tag instead of being added
     * twice. New ones are added hidden, so only a Replace command makes one visible.
     */
    private fun setupTabFragments() {

        mainTab = supportFragmentManager.findFragmentByTag("MAIN_TAB") as? MainTabFragment
        if (mainTab == null) {
            mainTab = MainTabFragment.newInstance("MAIN_TAB")
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, mainTab!!, "MAIN_TAB")
                    .hide(mainTab!!).commit()
        }

        rootTab = supportFragmentManager.findFragmentByTag("ROOT_TAB") as? RootTabFragment
        if (rootTab == null) {
            rootTab = RootTabFragment.newInstance("ROOT_TAB")
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, rootTab!!, "ROOT_TAB")
                    .hide(rootTab!!).commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        // On API 26 and up, two menu items are hidden. Safe calls cover a menu that lacks them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            menu.findItem(R.id.menu_aggressive_doze)?.isVisible = false
            menu.findItem(R.id.menu_apps_auto_launch)?.isVisible = false
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handled items return true, except component launches, which return ComponentLauncher's
        // result. Unknown items fall through to the superclass.
        var result = true

        when (item.itemId) {
            R.id.support_development -> presenter.onSupportDevelopmentClicked()
            R.id.menu_settings -> startActivity<SettingsActivity>()
            R.id.menu_aggressive_doze -> result = ComponentLauncher.startComponent(baseContext, "com.oneplus.security/.cleanbackground.view.ManageBackgroundAppListActivity")
            R.id.menu_apps_auto_launch -> result = ComponentLauncher.startComponent(baseContext, "com.oneplus.security/.chainlaunch.view.ChainLaunchAppListActivity")
            R.id.menu_notification_log -> result = ComponentLauncher.startComponent(baseContext, "com.android.settings/.Settings\$NotificationStationActivity")
            R.id.menu_reading_mode -> result = ComponentLauncher.startComponent(baseContext, "com.android.settings/.Settings\$OPReadingModeActivity")
            R.id.menu_phone_info -> result = ComponentLauncher.startComponent(baseContext, "com.android.settings/.RadioInfo")
            R.id.menu_info -> startActivity<BTPIntroActivity>()
            R.id.menu_show_intro -> startActivity<JOnePlusToolsIntroActivity>()
            else -> result = super.onOptionsItemSelected(item)
        }

        return result
    }

    /**
     * With show true, this builds and shows a new dialog. With false, it dismisses the stored one,
     * or does nothing if none was shown.
     */
    override fun showDonationDialog(show: Boolean, price0: String?, price1: String?, price2: String?, price3: String?) {
        if (show) {
            val dialog = alert(R.string.support_development)
            {
                // Both OK and cancel report to the presenter, so the presenter is told whichever
                // way the dialog closes.
                positiveButton(android.R.string.ok) {
                    presenter.closeDonationDialog()
                }
                onCancelled { presenter.closeDonationDialog() }
                customView {
                    // Each price string is put into its own resource format string. Tapping an
                    // entry passes its product id to startPurchase.
                    val donationView = DonationDialogView(getString(R.string.donation_0, price0),
                            getString(R.string.donation_1, price1),
                            getString(R.string.donation_2, price2),
                            getString(R.string.donation_3, price3),
                            { product -> startPurchase(product) }
                    )
                    ankoView({ ctx -> donationView.createView(AnkoContext.create(ctx)) }, theme = 0) {}
                }
            }

            // show() returns the DialogInterface kept for later dismissal.
            donationDialog = dialog.show()
        } else {
            donationDialog?.dismiss()
        }
    }

    /**
     * The purchase is started first, then the presenter is told to close the dialog.
     */
    private fun startPurchase(productId: String) {

        presenter.purchase(this, productId)

        presenter.closeDonationDialog()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // This is paired with navigatorHolder.removeNavigator() in onPause, so commandListener is attached only
        // between these two calls.
        navigatorHolder.setNavigator(commandListener)
    }

    /**
     * Passing false skips the tab listener, so a selection coming from the presenter is not sent
     * back to it.
     */
    override fun selectTab(index: Int) {
        ui.bottomNavigationBar.selectTab(index, false)
    }


    override fun onPause() {
        // Detached first, so no navigation is applied to this activity while it is paused. The
        // donation dialog is also closed here, not only when the activity is destroyed.
        navigatorHolder.removeNavigator()
        dismissDonationDialog()

        super.onPause()
    }

    override fun onDestroy() {

        dismissDonationDialog()

        super.onDestroy()
    }

    private fun dismissDonationDialog() {
        donationDialog?.dismiss()
    }

    /**
     * Forwarded to the root tab, and dropped if that fragment is not set.
     */
    override fun onDialogDismissed(dialogId: Int) {
        rootTab?.onDialogDismissed(dialogId)
    }

    override fun onColorSelected(dialogId: Int, color: Int) {
        rootTab?.onColorSelected(dialogId, color)
    }

    /**
     * The billing processor gets the result first and ends the method if it handles it. Otherwise,
     * request code 5 (the intro) refreshes the tabs on RESULT_OK and finishes the activity on any
     * other result, such as a cancelled intro.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {

            val billingProcessor = presenter.billingProcessor
            if (billingProcessor!!.handleActivityResult(requestCode, resultCode, data)) {
                return
            }

            super.onActivityResult(requestCode, resultCode, data)

            when (requestCode) {
                5 -> if (resultCode == Activity.RESULT_OK) {
                    refreshTabs()
                } else {
                    finish()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "onActivityResult Exception")
        }
    }

    /**
     * The same thank-you toast is shown for every product id.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {

        Toast.makeText(this,
                getString(R.string.billing_thanks),
                Toast.LENGTH_SHORT).show()
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }

    override fun onPurchaseHistoryRestored() {

    }


    override fun onBillingInitialized() {

    }

    companion object {

        /**
         * Log tag used by onActivityResult.
         */
        private const val TAG = "net.renritro.joneplustools.ui.activities.ToolsActivity"
    }
}
