// Stand-in for the SectionedRecyclerViewAdapter library: the layouts a section's rows inflate.
package io.github.luizgrp.sectionedrecyclerviewadapter

import androidx.annotation.LayoutRes

class SectionParameters private constructor(
    @LayoutRes val itemResourceId: Int,
    @LayoutRes val headerResourceId: Int?
) {
    class Builder internal constructor() {
        private var itemResourceId: Int? = null
        private var headerResourceId: Int? = null

        fun itemResourceId(@LayoutRes resourceId: Int): Builder = apply { itemResourceId = resourceId }

        fun headerResourceId(@LayoutRes resourceId: Int): Builder = apply { headerResourceId = resourceId }

        fun build(): SectionParameters =
            SectionParameters(checkNotNull(itemResourceId) { "itemResourceId is required" }, headerResourceId)
    }

    companion object {
        fun builder(): Builder = Builder()
    }
}
