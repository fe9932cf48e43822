package com.dalnovex.majorcineplex.features.forgot_password

/** What the forgot-password steps ask of the screen that leads them. */
interface MainForgotPassword {
    val resetType: MainForgotPasswordFragment.ForgotPasswordType?

    fun requestInitPasswordReset(value: String)

    fun forgotByEmail()

    fun forgotByPhone()
}
