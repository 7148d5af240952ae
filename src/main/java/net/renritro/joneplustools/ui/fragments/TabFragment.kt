/*
 * Base of the main screen's tabs. Subclasses add their controls in buildViews and show the current
 * states in readStates. onResume and every switch change call refresh, which runs readStates while
 * refreshing is set.
 */
package net.renritro.joneplustools.ui.fragments

import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch

/** A tab of ToolsActivity: its controls apply each change, and refresh() shows the states read back. */
abstract class TabFragment : Fragment() {
    /** True while refresh() sets the controls, so that setting them applies nothing. */
    protected var refreshing = false
    /**
     * Fetched from the hosting activity on each access, so it is only used while the fragment is
     * attached.
     */
    protected val preferences get() = PreferenceManager.getDefaultSharedPreferences(activity)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(inflater.context).apply {
                orientation = LinearLayout.VERTICAL
                buildViews(this)
            }

    protected abstract fun buildViews(layout: LinearLayout)

    protected abstract fun readStates()

    override fun onResume() {
        super.onResume()
        refresh()
    }

    /** Does nothing until the views exist. */
    fun refresh() {
        if (view == null) return
        refreshing = true
        readStates()
        refreshing = false
    }

    protected fun LinearLayout.switch(text: Int, onChange: (Boolean) -> Unit): Switch = Switch(context).also {
        it.setText(text)
        // A change runs onChange, then refresh reads the states back, so a failed write shows the
        // switch at its stored value again. The setChecked calls made during refresh skip both
        // steps.
        it.setOnCheckedChangeListener { _, checked ->
            if (!refreshing) {
                onChange(checked)
                refresh()
            }
        }
        addView(it)
    }

    companion object {
        const val ARG_TAG = "tag"

        /**
         * Returns the same fragment so that newInstance can chain it; the tag is stored under
         * ARG_TAG.
         */
        fun <T : TabFragment> T.withTag(tag: String): T = apply { arguments = Bundle().apply { putString(ARG_TAG, tag) } }
    }
}
