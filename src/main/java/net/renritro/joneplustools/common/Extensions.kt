/*
 * Small helpers for colours, view visibility and seek bars.
 */
package net.renritro.joneplustools.common

import android.view.View
import android.widget.SeekBar

/** "#AARRGGBB", as Color.parseColor reads it. */
fun colorToHex(color: Int): String = String.format("#%08X", color)

fun View.toVisibility(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun SeekBar.setValue(value: Float) {
    // Truncates toward zero: 3.7f gives progress 3.
    progress = value.toInt()
}
