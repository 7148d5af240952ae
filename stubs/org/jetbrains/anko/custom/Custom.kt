// Stand-in for Anko's ankoView (org.jetbrains.anko.custom), which no registry here serves.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext

/** Makes a view with factory, runs init on it and adds it to this manager. theme is not applied. */
inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    // Other managers fail this cast; Anko throws AnkoException.
    val ctx = if (this is ViewGroup) context else (this as AnkoContext<*>).ctx
    val view = factory(ctx)
    view.init()
    if (this is ViewGroup) addView(view) else addView(view, null)
    return view
}
