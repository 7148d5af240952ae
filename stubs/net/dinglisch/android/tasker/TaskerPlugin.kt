// Stand-in for Tasker's plug-in helper (net.dinglisch.android.tasker.TaskerPlugin), which no
// registry here serves: the member the app calls.
package net.dinglisch.android.tasker

import android.content.Intent

object TaskerPlugin {
    object Setting {
        /** The extra of a setting's result intent where Tasker reads how long to wait for it. */
        const val EXTRA_REQUESTED_TIMEOUT = "net.dinglisch.android.tasker.extras.REQUESTED_TIMEOUT"

        @JvmStatic
        fun requestTimeoutMS(resultIntent: Intent, timeoutMS: Int) {
            resultIntent.putExtra(EXTRA_REQUESTED_TIMEOUT, timeoutMS)
        }
    }
}
