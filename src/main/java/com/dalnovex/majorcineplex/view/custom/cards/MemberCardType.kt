/*
 * Declares an empty open Realm model class with no fields.
 */
package com.dalnovex.majorcineplex.view.custom.cards

import io.realm.RealmObject

open class MemberCardType : RealmObject()
