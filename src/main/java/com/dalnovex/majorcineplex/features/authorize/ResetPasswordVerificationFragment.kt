/*
 * Shows the SMS verification step of the password reset flow, with a code prefix displayed beside
 * an input field. Submitting sends the prefix plus the typed text to the login activity for
 * checking. The prefix comes from the arguments set by newInstance and falls back to a default in
 * onActivityCreated. That method also clears and focuses the input and wires both buttons.
 */
package com.dalnovex.majorcineplex.features.authorize

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.dalnovex.majorcineplex.MajorApplication
import com.dalnovex.majorcineplex.R
import kotlinx.android.synthetic.main.fragment_registration_verification.*

class ResetPasswordVerificationFragment : BaseAuthorizeFragment(), View.OnClickListener {

    override fun layoutId(): Int = R.layout.fragment_registration_verification

    private var mVerifyCode: String? = null

    override fun isGoodToGo(): Boolean = true

    companion object {
        fun newInstance(verifyCode: String?): ResetPasswordVerificationFragment {
            val fragment = ResetPasswordVerificationFragment()
            // Arguments are attached only when a code is given, so a null code leaves the bundle
            // unset and the default prefix applies later.
            verifyCode?.let {
                val arg = fragment.arguments ?: Bundle()
                arg.putString("VERIFICATION_CODE_BUNDLE_KEY", verifyCode)
                fragment.arguments = arg
            }
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        MajorApplication.trackScreenView(activity as AppCompatActivity, "reg_verification")
        txt_action_bar_title.text = getString(R.string.reset_password_verification_title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Default code prefix, replaced by the one passed in the arguments
        mVerifyCode = "A1-"
        arguments?.let {
            // This containsKey check keeps the default whenever newInstance received null and
            // never wrote the key.
            if (it.containsKey("VERIFICATION_CODE_BUNDLE_KEY")) {
                mVerifyCode = it.getString("VERIFICATION_CODE_BUNDLE_KEY")
            }
        }
        tv_submit.setOnClickListener(this)
        tv_resend.setOnClickListener(this)
        ed_verification_code.setText("")
        ed_verification_code.setFocus()
        ed_verification_code_prefix.text = mVerifyCode
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_resend -> {
                // Resend passes the authorize activity's forgot-password flag, or false when that
                // activity is null. The toast appears at once, without waiting on the request's
                // outcome.
                getMLoginActivity()?.requestVerifySMS(mIsForgotPasswordFlow = getMAuthorizeActivity()?.mIsForgotPasswordFlow ?: false)
                Toast.makeText(view.context.applicationContext, "The SMS is sent to your phone. Please check and enter code", Toast.LENGTH_LONG).show()
            }
            // The sent code is the prefix followed by the typed text; for example, prefix A1- and
            // input 4821 send A1-4821.
            R.id.tv_submit ->
                getMLoginActivity()?.requestToVerifyCode("${mVerifyCode}${ed_verification_code.text}")
        }
    }
}
