/*
 * Moxy presenter of the main screen. A tab choice goes to the Cicerone router by screen key and to
 * the view state. The donation dialog is opened with prices from billing. setup must run first,
 * since it creates the preferences that shouldShowIntro reads and the billing processor used for
 * prices and purchases.
 */
package net.renritro.joneplustools.mvp.presenters

import android.app.Activity
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.anjlab.android.iab.v3.BillingProcessor
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import net.renritro.joneplustools.intro.JOnePlusToolsIntroActivity
import net.renritro.joneplustools.mvp.views.MainView
import net.renritro.joneplustools.ui.activities.ToolsActivity
import ru.terrakok.cicerone.Router

@InjectViewState
class MainPresenter(private val router: Router) : MvpPresenter<MainView>() {

    var billingProcessor: BillingProcessor? = null
    private lateinit var preferences: SharedPreferences

    /** No licence key is given: purchases are never verified as paid. */
    fun setup(activity: ToolsActivity) {
        preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        billingProcessor = BillingProcessor(activity, null, activity)
    }

    fun shouldShowIntro() = !preferences.getBoolean(JOnePlusToolsIntroActivity.PREF_INTRO_SHOWN, false)

    fun onMainTabSelected() = showTab(0, "MAIN_TAB")

    fun onRootTabSelected() = showTab(1, "ROOT_TAB")

    private fun showTab(index: Int, key: String) {
        // The key names the screen to show, MAIN_TAB or ROOT_TAB; the tests also find the tab
        // fragments under these tags.
        router.replaceScreen(key)
        viewState.selectTab(index)
    }

    /** A price is null where billing has none for its product. */
    fun onSupportDevelopmentClicked() {
        // Before setup every price is null; the list always has four entries, one per product, in
        // DONATION_PRODUCTS order.
        val prices = DONATION_PRODUCTS.map { billingProcessor?.getPurchaseListingDetails(it)?.priceText }
        viewState.showDonationDialog(true, prices[0], prices[1], prices[2], prices[3])
    }

    /**
     * Reusing showDonationDialog with false replaces the open command in the view state, so a
     * re-attached view does not show the dialog again.
     */
    fun closeDonationDialog() = viewState.showDonationDialog(false, null, null, null, null)

    fun purchase(activity: Activity, productId: String) = billingProcessor?.purchase(activity, productId) ?: false

    companion object {
        val DONATION_PRODUCTS = listOf("donation_0", "donation_1", "donation_2", "donation_3")
    }
}
