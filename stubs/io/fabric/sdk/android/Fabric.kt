// Stand-in for Fabric (io.fabric.sdk.android), a crash-report service that is not rebuilt here:
// it keeps the kits it is started with and reports nothing.
package io.fabric.sdk.android

import android.content.Context

abstract class Kit

class Fabric private constructor(val kits: List<Kit>) {
    companion object {
        /**
         * Context is ignored here; Fabric's with initializes the kits with it.
         */
        @JvmStatic
        fun with(context: Context, vararg kits: Kit) = Fabric(kits.toList())
    }
}
