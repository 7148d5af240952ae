/*
 * The steps run in a fixed order. The tools activity starts from the launcher intent, and the
 * intro it starts for a result is built and clicked through. Its result code is handed back, and
 * then each tab is selected through the presenter and the visible texts are printed. texts() walks
 * the view tree depth-first and skips views that are not shown.
 */
package net.renritro.joneplustools

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import net.renritro.joneplustools.intro.JOnePlusToolsIntroActivity
import net.renritro.joneplustools.ui.activities.ToolsActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start: not a test (the build's test run leaves it out). Starts the manifest's
 * launcher intent as a phone does, goes through the first-start intro, and prints the screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // CompoundButton is tested before TextView because it is a TextView subclass; swapped,
        // switches and checkboxes would print without their [x] or [ ] mark.
        view is CompoundButton -> listOf("${view.text} [${if (view.isChecked) "x" else " "}]")
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(ToolsActivity::class.java, launcher).setup().get()
        println("Started ${launcher.component!!.shortClassName} in ${app.javaClass.simpleName}")

        val started = shadowOf(activity).nextStartedActivityForResult
        val intro = Robolectric.buildActivity(JOnePlusToolsIntroActivity::class.java, started.intent).setup().get()
        println("First start, intro (request ${started.requestCode}): ${texts(intro.window.decorView)}")
        // Clicks the second child of the content root's first layout, so this depends on the intro
        // layout's child order.
        intro.findViewById<View>(android.R.id.content).let { (it as ViewGroup).getChildAt(0) as ViewGroup }
                .getChildAt(1).performClick()
        // Robolectric does not deliver the intro's result back by itself, so its result code is
        // passed to the tools activity by hand.
        shadowOf(activity).receiveResult(started.intent, shadowOf(intro).resultCode, Intent())
        println("Intro done: ${if (shadowOf(intro).resultCode == Activity.RESULT_OK) "RESULT_OK" else "no OK"}")

        println("Title: ${activity.supportActionBar!!.title}")
        for (tag in listOf("MAIN_TAB", "ROOT_TAB")) {
            activity.presenter.run { if (tag == "MAIN_TAB") onMainTabSelected() else onRootTabSelected() }
            // Runs any pending fragment transactions from the tab selection first; single() fails
            // if no fragment or several fragments are visible.
            activity.supportFragmentManager.executePendingTransactions()
            val shown = activity.supportFragmentManager.fragments.single { it.isVisible }
            println("Shown tab ${shown.tag}, the screen: ${texts(activity.findViewById<View>(android.R.id.content)!!)}")
        }
    }
}
