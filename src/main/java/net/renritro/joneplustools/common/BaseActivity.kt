/*
 * Decides at start whether a Tasker edit screen is restored from a saved configuration or built
 * fresh.
 */
package net.renritro.joneplustools.common

import android.os.Bundle
import android.support.v4.app.FragmentActivity

/** A Locale (Tasker) plug-in's edit screen: the saved bundle of the intent is applied, or the screen set up fresh. */
abstract class BaseActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val taskerOptions = intent.getBundleExtra(EXTRA_BUNDLE)
        // A true return from applyTaskerOptions skips setupUi, so an implementation that returns
        // true must build the screen itself; false, or no bundle at all, falls back to setupUi.
        if (taskerOptions == null || !applyTaskerOptions(taskerOptions)) {
            setupUi()
        }
    }

    abstract fun applyTaskerOptions(taskerOptions: Bundle): Boolean

    abstract fun setupUi()

    companion object {
        const val EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE"
    }
}
