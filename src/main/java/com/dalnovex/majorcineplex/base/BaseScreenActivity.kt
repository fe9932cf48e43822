/*
 * Adds to BaseActivity only a slot that holds a previous menu item.
 */
package com.dalnovex.majorcineplex.base

import android.view.MenuItem

open class BaseScreenActivity : BaseActivity() {
    var prevMenuItem: MenuItem? = null
}
