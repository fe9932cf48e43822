/*
 * An empty Realm object type with no fields of its own.
 */
package com.dalnovex.majorcineplex.model

import io.realm.RealmObject

open class MovieShowtimeCachingModel : RealmObject()
