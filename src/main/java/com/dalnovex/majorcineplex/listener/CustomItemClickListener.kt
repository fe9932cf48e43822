/*
 * Generic one-method callback for a tapped item; TutorialActivity uses it for its pages.
 */
package com.dalnovex.majorcineplex.listener

interface CustomItemClickListener<T> {
    fun onClick(item: T)
}
