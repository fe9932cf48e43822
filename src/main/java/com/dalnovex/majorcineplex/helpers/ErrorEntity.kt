/*
 * Holds an error's message and numeric code, either of which may be null.
 */
package com.dalnovex.majorcineplex.helpers

class ErrorEntity(val message: String?, val code: Int?)
