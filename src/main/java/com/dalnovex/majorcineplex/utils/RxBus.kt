/*
 * An app-wide event bus. Events reach current subscribers listening for a matching class; nothing
 * is replayed to later subscribers.
 */
package com.dalnovex.majorcineplex.utils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {
    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun <T> listen(eventType: Class<T>): Observable<T> = publisher.ofType(eventType)
}
