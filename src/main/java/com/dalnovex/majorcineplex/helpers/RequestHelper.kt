/*
 * Serialises any object to JSON with Gson and wraps it as a UTF-8 application/json request body.
 */
package com.dalnovex.majorcineplex.helpers

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody

object RequestHelper {

    fun getRequestBodyInRaw(body: Any): RequestBody =
        RequestBody.create(MediaType.get("application/json; charset=utf-8"), Gson().toJson(body))
}
