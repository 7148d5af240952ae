// Stand-in for Anko's activity starters (org.jetbrains.anko), which no registry here serves.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Takes no extras, unlike Anko's vararg pairs.
 */
inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int) =
        startActivityForResult(Intent(this, T::class.java), requestCode)
