/*
 * Gives a Gson with default settings; each call builds a new instance.
 */
package com.dalnovex.majorcineplex.provider

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonProvider {

    fun makeGsonForRealm(): Gson = GsonBuilder().create()
}
