/*
 * Adds the producer's token as the Authorization header on each request; with a null token the
 * request goes on unchanged. header() replaces any Authorization value already on the request.
 */
package com.dalnovex.majorcineplex.remote.interceptors

import com.dalnovex.majorcineplex.provider.UserTokenProducer
import okhttp3.Interceptor
import okhttp3.Response

class AuthorizationInterceptor(private val producer: UserTokenProducer) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = producer.getUserToken() ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", token).build())
    }
}
