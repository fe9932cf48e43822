// Stand-in for the SectionedRecyclerViewAdapter library: a section whose rows are all content
// (no loading, failed or empty states).
package io.github.luizgrp.sectionedrecyclerviewadapter

abstract class StatelessSection(sectionParameters: SectionParameters) : Section(sectionParameters)
