/*
 * Supplies the token that AuthorizationInterceptor sends; null means no header is added.
 */
package com.dalnovex.majorcineplex.provider

interface UserTokenProducer {

    fun getUserToken(): String?
}
