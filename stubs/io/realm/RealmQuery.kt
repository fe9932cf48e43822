// Stand-in for Realm's query builder (see Realm.kt): conditions joined with and(), matched on
// the entity's fields by name.
package io.realm

class RealmQuery<T : RealmObject> {
    private val conditions = ArrayList<(T) -> Boolean>()

    fun equalTo(fieldName: String, value: String?): RealmQuery<T> {
        conditions.add { row -> fieldValue(row, fieldName) == value }
        return this
    }

    fun and(): RealmQuery<T> = this

    fun matches(row: T): Boolean = conditions.all { it(row) }

    private fun fieldValue(row: Any, fieldName: String): Any? {
        var type: Class<*>? = row.javaClass
        while (type != null) {
            type.declaredFields.firstOrNull { it.name == fieldName }?.let {
                it.isAccessible = true
                return it.get(row)
            }
            type = type.superclass
        }
        throw IllegalArgumentException("No field $fieldName in ${row.javaClass.simpleName}")
    }
}
