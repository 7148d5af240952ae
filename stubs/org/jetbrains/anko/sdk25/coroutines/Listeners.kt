// Stand-in for Anko's listener helpers (org.jetbrains.anko.sdk25.coroutines), which no registry
// here serves: plain lambdas instead of coroutines.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import android.widget.RadioGroup

/**
 * Runs handler inside the click; Anko launches a coroutine.
 */
fun View.onClick(handler: (v: View?) -> Unit) = setOnClickListener { handler(it) }

fun RadioGroup.onCheckedChange(handler: (group: RadioGroup?, checkedId: Int) -> Unit) =
        setOnCheckedChangeListener { group, checkedId -> handler(group, checkedId) }
