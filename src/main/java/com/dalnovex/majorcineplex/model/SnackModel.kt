/*
 * A snack in the order: its description and how many were chosen.
 */
package com.dalnovex.majorcineplex.model

class SnackModel {
    var description: String? = null
    var quantity: Int = 0
}
