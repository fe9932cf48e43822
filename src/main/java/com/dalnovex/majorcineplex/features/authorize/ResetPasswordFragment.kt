/*
 * Collects a new password twice, checks that the pair is valid, and hands it to the hosting
 * activity. When renewing a member card, it goes to the authorize activity's password check;
 * otherwise it goes to the login activity's reset request. Creation flags and a JSON member-card
 * payload travel through the arguments bundle built by newInstance and are read back in
 * onActivityCreated. That method must run before any confirm tap, since it also installs the click
 * listener.
 */
package com.dalnovex.majorcineplex.features.authorize

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.dalnovex.majorcineplex.MajorApplication
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.MembersService
import com.dalnovex.majorcineplex.utils.ValidationUtils
import com.dalnovex.majorcineplex.view.custom.cards.MemberCardType
import kotlinx.android.synthetic.main.fragment_reset_password.*

class ResetPasswordFragment : BaseAuthorizeFragment(), View.OnClickListener {

    // These defaults hold only until onActivityCreated overwrites them from the arguments bundle,
    // and they stay as they are when no arguments were set.
    private var isRenewMemberCard = false
    private var isRegisterMemberCard = false
    private var memberCardType = MemberCardType()
    private val mMembersService: MembersService by lazy {
        ServiceFactory.makeService(MembersService::class.java, activity!!)
    }

    override fun layoutId(): Int = R.layout.fragment_reset_password

    override fun isGoodToGo(): Boolean = true

    override fun onResume() {
        super.onResume()
        MajorApplication.trackScreenView(activity as AppCompatActivity, "reset_pw")
        txt_action_bar_title.text = getString(R.string.reset_password)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            isRenewMemberCard = it.getBoolean("IS_RENEW_MEMBER_CARD_BUNDLE_KEY")
            isRegisterMemberCard = it.getBoolean("IS_REGISTER_MEMBER_CARD_BUNDLE_KEY")
            // The card type arrives as the JSON string that newInstance stored under this same
            // key, and Gson parses it back into a MemberCardType.
            memberCardType = Gson().fromJson(it.getString("MEMBER_CARD_TYPE_BUNDLE_KEY"), MemberCardType()::class.java)
        }
        tv_reset_password_confirm.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_reset_password_confirm -> verifyPassword()
        }
    }

    private fun verifyPassword() {
        val password: String = ed_reset_password_new.text.toString()
        val confirmPassword: String = ed_reset_password_confirm.text.toString()

        // validatePassword returns -1 when the pair passes; any other value is a string resource
        // id for the error, so a failed check shows that message and sends no request.
        val resource = ValidationUtils.validatePassword(password, confirmPassword)
        if (resource != -1) {
            val errorMessage = getString(resource)
            displayErrorDialog(errorMessage)
        } else if (isRenewMemberCard) {
            getMAuthorizeActivity()?.checkPassword(ed_reset_password_new.text.toString())
        } else {
            getMLoginActivity()?.requestResetPassword(ed_reset_password_new.text.toString())
        }
    }

    companion object {
        fun newInstance(
            isRenewMemberCard: Boolean = false,
            isRegisterMemberCard: Boolean = false,
            data: String
        ): ResetPasswordFragment {
            // The keys written here must match the ones read in onActivityCreated, and data is
            // expected to be the JSON form of a MemberCardType.
            return ResetPasswordFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("IS_RENEW_MEMBER_CARD_BUNDLE_KEY", isRenewMemberCard)
                    putBoolean("IS_REGISTER_MEMBER_CARD_BUNDLE_KEY", isRegisterMemberCard)
                    putString("MEMBER_CARD_TYPE_BUNDLE_KEY", data)
                }
            }
        }
    }
}
