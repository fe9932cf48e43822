package com.dalnovex.majorcineplex.model.expandable

import com.dalnovex.majorcineplex.model.CinemaModel
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/** The cinemas of one zone; [parent] is the zone's name. */
class CinemaExpandModel(val parent: String, cinemas: List<CinemaModel>) :
    ExpandableGroup<CinemaModel>(parent, cinemas)
