package com.dalnovex.majorcineplex.base

import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.features.movie.promotion.BarcodeCameraFragment

/** Hosts a camera page (the barcode scanner) below the action bar. */
open class BaseCameraActivity : BaseActivity() {
    val mCameraFragment = BarcodeCameraFragment()

    fun setUpViewPager(fragment: BaseFragment) {
        updateActionBarTitle(getString(R.string.scan_qr_code_title))
        replaceBaseFragment(R.id.fl_fragment_container, fragment, false)
    }
}
