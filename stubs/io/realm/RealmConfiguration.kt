// Stand-in for Realm's configuration (see Realm.kt): only the name selects the store.
package io.realm

class RealmConfiguration private constructor(val name: String, val schemaVersion: Long) {

    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L

        fun name(name: String) = apply { this.name = name }

        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }

        fun deleteRealmIfMigrationNeeded() = this

        fun build() = RealmConfiguration(name, schemaVersion)
    }
}
