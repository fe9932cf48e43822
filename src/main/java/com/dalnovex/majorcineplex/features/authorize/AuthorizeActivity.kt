package com.dalnovex.majorcineplex.features.authorize

import android.os.Bundle
import com.dalnovex.majorcineplex.R
import com.dalnovex.majorcineplex.base.BaseActivity
import com.dalnovex.majorcineplex.helpers.RequestHelper
import com.dalnovex.majorcineplex.helpers.RestHelper
import com.dalnovex.majorcineplex.model.request.CheckPasswordRequest
import com.dalnovex.majorcineplex.provider.ServiceFactory
import com.dalnovex.majorcineplex.remote.interfaces.MembersService
import com.dalnovex.majorcineplex.utils.DialogUtils
import io.reactivex.functions.Consumer

/**
 * The member proves who they are: a signed-out member (e.g. from the MOD vote, "LOGIN_MOD_VOTING")
 * is sent to the login page; a signed-in one confirms the password, e.g. to renew a member card,
 * and the screen ends with RESULT_OK once the server accepts it.
 */
open class AuthorizeActivity : BaseActivity() {

    /** Set while the verification code on screen belongs to a forgotten-password reset. */
    var mIsForgotPasswordFlow = false

    protected val mMembersService: MembersService by lazy {
        ServiceFactory.makeService(MembersService::class.java, this)
    }

    override fun layoutId(): Int = R.layout.activity_authorize

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) showFirstPage()
    }

    open fun showFirstPage() {
        if (!mIsLoggedIn) {
            showLoginPage(intent.extras, false)
            finish()
            return
        }
        addFragment(R.id.fl_fragment_container, ResetPasswordFragment.newInstance(isRenewMemberCard = true, data = "{}"), false)
    }

    fun checkPassword(password: String) {
        val request = mMembersService.checkPassword(RequestHelper.getRequestBodyInRaw(CheckPasswordRequest(password)))
        RestHelper.makeRequest(this, request, true, Consumer { response ->
            if (response.code == 200) {
                setResult(RESULT_OK)
                finish()
            } else {
                DialogUtils.showMessageDialog(this, response.message)
            }
        })
    }
}
