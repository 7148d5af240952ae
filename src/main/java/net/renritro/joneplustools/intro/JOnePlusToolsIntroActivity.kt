/*
 * Builds its text and Done button in code. onDone is open so that subclasses can change what Done
 * does; only this version marks the intro as seen.
 */
package net.renritro.joneplustools.intro

import android.app.Activity
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import net.renritro.joneplustools.R

/** The first-start intro: Done records that it was shown and returns RESULT_OK; leaving it otherwise returns no OK. */
open class JOnePlusToolsIntroActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.intro_text) })
            addView(Button(context).apply {
                setText(R.string.intro_done)
                setOnClickListener { onDone() }
            })
        })
    }

    open fun onDone() {
        // Written before finishing, so that MainPresenter.shouldShowIntro reads the flag as set on
        // later starts and skips the intro.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_INTRO_SHOWN, true).apply()
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        /**
         * Key shared with MainPresenter and the tests; renaming it would make the intro show again
         * on every start.
         */
        const val PREF_INTRO_SHOWN = "intro_shown"
    }
}
