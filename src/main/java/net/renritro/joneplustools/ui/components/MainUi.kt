/*
 * Lays out the main screen in code: a container over the bottom bar. The bar stays reachable
 * through bottomNavigationBar once createView has run.
 */
package net.renritro.joneplustools.ui.components

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import net.renritro.joneplustools.R
import net.renritro.joneplustools.ui.activities.ToolsActivity
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

/** The frame that holds the tab fragments, above the bottom navigation bar. */
class MainUi : AnkoComponent<ToolsActivity> {
    lateinit var bottomNavigationBar: BottomNavigationBar

    override fun createView(ui: AnkoContext<ToolsActivity>): View = LinearLayout(ui.ctx).apply {
        orientation = LinearLayout.VERTICAL
        // Height 0 with weight 1 lets the container take all the height the bar leaves.
        addView(FrameLayout(context).apply { id = R.id.container }, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        bottomNavigationBar = BottomNavigationBar(context)
        // The bar must stay the second child, because the tests look for it at index 1.
        addView(bottomNavigationBar, MATCH_PARENT, WRAP_CONTENT)
    }
}
