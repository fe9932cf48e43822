/*
 * Retrofit converter factory backed by one Gson. For any response type it asks for, it looks up
 * Gson's adapter and parses the body's character stream with it. body.use closes the body after
 * parsing, whether parsing succeeds or throws.
 */
package com.dalnovex.majorcineplex.remote.converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads every JSON response body into the type the service method declares.
 */
class ResponseConverter(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any> { body -> body.use { adapter.fromJson(it.charStream()) } }
    }
}
