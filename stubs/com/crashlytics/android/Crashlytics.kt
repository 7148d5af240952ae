// Stand-in for Crashlytics (com.crashlytics.android), a crash-report service that is not rebuilt
// here: a kit that sends nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
