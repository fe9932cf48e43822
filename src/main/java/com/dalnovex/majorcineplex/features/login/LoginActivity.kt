package com.dalnovex.majorcineplex.features.login

import android.os.Bundle
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateActionBarTitle(getString(R.string.login_title))
    }
}
