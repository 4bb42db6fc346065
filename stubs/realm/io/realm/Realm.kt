/*
 * Stand-in for the Realm database (io.realm), whose native library loads only on Android.
 * It holds the objects in memory for as long as the process lives: every Realm.init starts an
 * empty store, as a fresh install would. Only the members that the app calls are here.
 */
package io.realm

import android.content.Context

open class RealmObject

class RealmResults<T>(items: List<T>) : ArrayList<T>(items)

class RealmQuery<T>(private val items: List<T>) {
    fun findAll(): RealmResults<T> = RealmResults(items)

    fun findFirst(): T? = items.firstOrNull()
}

class Realm private constructor() {
    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun <T : RealmObject> where(clazz: Class<T>): RealmQuery<T> = RealmQuery(store.filter { clazz.isInstance(it) }.map { clazz.cast(it) })

    fun executeTransaction(transaction: Transaction) = synchronized(store) { transaction.execute(this) }

    /** Nothing to release: the store lives in memory. */
    fun close() {}

    /**
     * Real Realm returns a managed copy and throws outside a transaction; this stub stores and
     * returns the same object unchecked.
     */
    fun <T : RealmObject> copyToRealm(obj: T): T {
        store.add(obj)
        return obj
    }

    companion object {
        private val store: MutableList<RealmObject> = ArrayList()

        @JvmStatic
        fun init(context: Context) = store.clear()

        @JvmStatic
        fun getDefaultInstance(): Realm = Realm()
    }
}
