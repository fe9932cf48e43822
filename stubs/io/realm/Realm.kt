// Stand-in for the Realm database (its native library can't load on a JVM): an in-memory object
// store per process, kept under the default configuration's name.
package io.realm

import android.content.Context

class Realm private constructor() {

    companion object {
        private var initialized = false
        private var defaultConfiguration: RealmConfiguration? = null
        private val stores = HashMap<String, HashMap<Class<*>, MutableList<RealmObject>>>()

        @JvmStatic
        fun init(context: Context) {
            initialized = true
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            check(initialized) { "Call Realm.init(Context) before setting a configuration" }
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultConfiguration(): RealmConfiguration? = defaultConfiguration

        /** The rows of one class under the default configuration. */
        @Suppress("UNCHECKED_CAST")
        fun <T : RealmObject> table(type: Class<T>): MutableList<T> {
            val name = checkNotNull(defaultConfiguration) { "Realm has no default configuration" }.name
            return stores.getOrPut(name) { HashMap() }.getOrPut(type) { ArrayList() } as MutableList<T>
        }
    }
}
