/*
 * Reuses the intro screen but skips its first-start bookkeeping: no preference is written and no
 * result is set.
 */
package net.renritro.joneplustools.intro

/** The menu's info screen: the intro's text; Done just closes it. */
class BTPIntroActivity : JOnePlusToolsIntroActivity() {
    override fun onDone() = finish()
}
