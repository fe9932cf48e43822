// Stand-in for Realm's base class of stored entities (see Realm.kt).
package io.realm

abstract class RealmObject
