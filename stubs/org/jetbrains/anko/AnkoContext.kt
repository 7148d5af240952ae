// Stand-in for Anko (org.jetbrains.anko), which no registry here serves: the members the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/** Builds the views of one screen or dialog. */
interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/** The context views are built in; the view added to it is the one built. */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T

    companion object {
        fun create(ctx: Context): AnkoContext<Context> = AnkoContextImpl(ctx, ctx)
        fun <T> create(ctx: Context, owner: T): AnkoContext<T> = AnkoContextImpl(ctx, owner)
    }
}

class AnkoContextImpl<T>(override val ctx: Context, override val owner: T) : AnkoContext<T> {
    var view: View? = null

    /**
     * A second added view replaces the first here; Anko's AnkoContextImpl throws
     * IllegalStateException once a view is set.
     */
    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        this.view = view
    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) {}

    override fun removeView(view: View?) {
        if (this.view == view) this.view = null
    }
}

/** Builds the component's views and makes them the activity's content. */
fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View =
        createView(AnkoContext.create(activity, activity)).also { activity.setContentView(it) }
