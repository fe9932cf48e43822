/*
 * Opens with the soft keyboard hidden and places mCameraFragment, inherited from
 * BaseCameraActivity, into the view pager, so scanning happens inside that fragment.
 */
package com.dalnovex.majorcineplex.features.movie.promotion

import android.os.Bundle
import com.dalnovex.majorcineplex.base.BaseCameraActivity
import com.dalnovex.majorcineplex.utils.Utils

class BarcodeScannerActivity : BaseCameraActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.hideSoftKeyboard(this)
        setUpViewPager(mCameraFragment)
    }
}
