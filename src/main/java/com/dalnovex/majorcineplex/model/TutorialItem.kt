/*
 * One tutorial page: a 1-based id, a drawable, a title and a description.
 */
package com.dalnovex.majorcineplex.model

import androidx.annotation.DrawableRes

class TutorialItem(var id: Int, @DrawableRes var img: Int, var title: String?, var desc: String?)
