/*
 * Reads a member card type passed as JSON in the launching intent, parses it with Gson and shows a
 * CreateAccountFragment built from it in the content container.
 */
package com.dalnovex.majorcineplex.features.tutorial

import android.os.Bundle
import android.view.WindowManager
import com.google.gson.Gson
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.view.custom.cards.MemberCardType

class CreateAccountActivity : BaseActivity() {

    override fun getThemeId(): Int {
        return -1
    }

    override fun layoutId(): Int {
        return R.layout.activity_create_account
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already in place while the base class runs its
        // setup.
        mShouldHideActionBar = true
        super.onCreate(savedInstanceState)
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        val type = intent.getStringExtra("MemberShipActivity:CONFIRM_PASSWORD_FOR_REGISTER_MEMBER_CARD_REQUEST_KEY")
        // A missing extra gives a null string, and Gson then returns null, so the fragment may get
        // a null type.
        val memberType = Gson().fromJson(type, MemberCardType::class.java)

        addFragment(
            la.majorplatinumcineplex.android.R.id.content_container,
            CreateAccountFragment.newInstance(memberType),
            false
        )

    }

}
