/*
 * Commands the main screen takes from MainPresenter. With AddToEndSingleStrategy only the latest
 * call of each is kept and replayed to a re-created view.
 */
package net.renritro.joneplustools.mvp.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface MainView : MvpView {
    fun showDonationDialog(show: Boolean, price0: String?, price1: String?, price2: String?, price3: String?)

    fun selectTab(index: Int)
}
