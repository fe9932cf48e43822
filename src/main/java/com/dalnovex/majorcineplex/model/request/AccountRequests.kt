/*
 * Request bodies for sign-in, registration and password reset. Gson serialises them to JSON, using
 * the property names as keys.
 */
package com.dalnovex.majorcineplex.model.request

class LoginRequest(val username: String, val password: String)

class RegisterRequest(val userName: String, val email: String, val phone: String, val password: String)

class PasswordResetRequest(val type: String?, val value: String)

class VerifyCodeRequest(val value: String?, val code: String)

class NewPasswordRequest(val resetToken: String?, val password: String)

class CheckPasswordRequest(val password: String)
