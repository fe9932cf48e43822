/*
 * Turns a failed request's Throwable into an HTTP status code or a message fit to show the user.
 */
package com.dalnovex.majorcineplex.helpers

import com.dalnovex.majorcineplex.model.response.BaseResponse
import com.google.gson.Gson
import java.io.IOException
import retrofit2.HttpException

object ResponseHelper {

    /**
     * Returns null for anything but an HttpException.
     */
    fun getErrorCode(t: Throwable): Int? = (t as? HttpException)?.code()

    /**
     * The server's own message from an error body when it has one, else a plain sentence.
     */
    fun getPrettifiedErrorMessage(t: Throwable): String {
        if (t is HttpException) {
            // A body that fails to read or parse gives null, so a 502 reply with an HTML page
            // becomes "Server error (502)".
            val body = try {
                t.response()?.errorBody()?.string()
            } catch (e: IOException) {
                null
            }
            val message = try {
                Gson().fromJson(body, BaseResponse::class.java)?.message
            } catch (e: RuntimeException) {
                null
            }
            return if (message.isNullOrEmpty()) "Server error (${t.code()})" else message
        }
        // Read failures, such as having no network, land here; HttpException is checked before
        // this line.
        if (t is IOException) return "Cannot connect to the server, please try again"
        return t.message ?: "Something went wrong, please try again"
    }
}
