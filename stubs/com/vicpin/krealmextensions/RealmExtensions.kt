// Stand-in for the krealmextensions library: save, query and delete entities of the Realm
// stand-in by their class.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

fun <T : RealmObject> T.save() {
    val table = Realm.table(javaClass)
    if (table.none { it === this }) table.add(this)
}

fun <T : RealmObject> T.deleteAll() {
    Realm.table(javaClass).clear()
}

fun <T : RealmObject> T.queryAll(): List<T> = ArrayList(Realm.table(javaClass))

fun <T : RealmObject> T.queryFirst(query: RealmQuery<T>.() -> Unit): T? {
    val realmQuery = RealmQuery<T>().apply(query)
    return Realm.table(javaClass).firstOrNull { realmQuery.matches(it) }
}
