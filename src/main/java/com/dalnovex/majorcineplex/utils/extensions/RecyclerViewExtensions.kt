/*
 * Removes all of a RecyclerView's item decorations in one call.
 */
package com.dalnovex.majorcineplex.utils.extensions

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.removeAllItemDecoration() {
    if (this.itemDecorationCount > 0) {
        // Deletes index 0 once per decoration counted when the loop starts, so shifting indexes
        // never skip a decoration.
        for (index in 0 until this.itemDecorationCount) {
            this.removeItemDecorationAt(0)
        }
    }
}
