/*
 * Rewrites each outgoing request before passing it down the chain. The fixed host prefix is
 * replaced with Constant.serverUrl, then API key, JSON content type, language, OS and user-agent
 * headers are appended, plus loginToken when one is set.
 */
package com.dalnovex.majorcineplex.remote.interceptors

import android.os.Build

import com.dalnovex.majorcineplex.utils.Constant

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class ContentTypeInterceptor: Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain?): Response? {

        // A null chain or request yields a null response instead of proceeding.
        if (chain == null) return null
        val request = chain.request() ?: return null

        val requestBuilder = request.newBuilder()
            .url(request.url().toString().replaceFirst("https://tickets.example/", Constant.serverUrl))
        val osVersion = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT

        requestBuilder.addHeader("x-api-key", "changeme")
        requestBuilder.addHeader("Content-type", "application/json")
        // Null or blank tokens are skipped, so calls made without a login carry no loginToken
        // header.
        if(!Constant.logintToken.isNullOrBlank()){
            requestBuilder.addHeader("loginToken", Constant.logintToken.orEmpty())
        }
        requestBuilder.addHeader("Accept-Lang", Constant.lang)
        requestBuilder.addHeader("Accept-OS", "android")
        requestBuilder.addHeader("Accept-OS-Version", "6.6.5")
        requestBuilder.addHeader(
            "User-Agent",
            "android Version $sdkVersion ($osVersion)"
                .plus(" , Build Version 6.6.5")
        )

        requestBuilder.method(request.method(), request.body())

        requestBuilder.build().let {
            return chain.proceed(it)
        }
    }

}
