/*
 * Event-bus messages; LoginExpired carries a LoginState, whose only value is EXPIRED.
 */
package com.dalnovex.majorcineplex.model

sealed class BusMessage {

    data class LoginExpired(val state: LoginState) : BusMessage()

    enum class LoginState {
        EXPIRED
    }
}
