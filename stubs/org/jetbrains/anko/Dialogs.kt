// Stand-in for Anko's alert builder (org.jetbrains.anko), which no registry here serves.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.ViewManager

class AlertBuilder(val ctx: Context) {
    val builder = AlertDialog.Builder(ctx)

    fun positiveButton(buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        builder.setOnCancelListener(handler)
    }

    fun show(): DialogInterface = builder.show()
}

/**
 * The resource becomes the title here; Anko's alert takes its first resource as the message.
 */
fun Context.alert(titleResource: Int, init: AlertBuilder.() -> Unit): AlertBuilder =
        AlertBuilder(this).apply {
            builder.setTitle(titleResource)
            init()
        }

/** The view that dsl adds becomes the dialog's content. */
fun AlertBuilder.customView(dsl: ViewManager.() -> Unit) {
    val context = AnkoContextImpl(ctx, ctx)
    context.dsl()
    builder.setView(context.view)
}
