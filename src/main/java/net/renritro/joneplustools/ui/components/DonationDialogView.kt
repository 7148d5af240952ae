/*
 * Builds the donation choices as a vertical column of buttons in code.
 */
package net.renritro.joneplustools.ui.components

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import net.renritro.joneplustools.mvp.presenters.MainPresenter
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext

/** The four donation choices; each calls onClick with its product id. */
class DonationDialogView(private val text0: String, private val text1: String, private val text2: String,
                         private val text3: String, private val onClick: (String) -> Unit) : AnkoComponent<Context> {

    override fun createView(ui: AnkoContext<Context>): View = LinearLayout(ui.ctx).apply {
        orientation = LinearLayout.VERTICAL
        // zip pairs labels and products by position, so the third button sends donation_2. The
        // labels are non-null by type, so a missing price has to be replaced before this is built.
        listOf(text0, text1, text2, text3).zip(MainPresenter.DONATION_PRODUCTS) { text, product ->
            addView(Button(context).apply {
                this.text = text
                setOnClickListener { onClick(product) }
            })
        }
    }
}
