/*
 * One show time's hour text and whether the user has it selected.
 */
package com.dalnovex.majorcineplex.model

class MovieTimeModel {
    var hour: String? = null
    var isSelected: Boolean = false
}
