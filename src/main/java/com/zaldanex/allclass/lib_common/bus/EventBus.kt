package com.zaldanex.allclass.lib_common.bus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlin.reflect.KClass

/**
 * The app's one event bus: [post] any event, [subscribe] by event class. Subscribers are called on
 * the main thread.
 */
class EventBus {
    companion object {
        private val subject = PublishSubject.create<Any>().toSerialized()

        fun post(event: Any) = subject.onNext(event)

        fun <T : Any> subscribe(type: KClass<T>, onEvent: (T) -> Unit): Disposable =
            subject.ofType(type.java).observeOn(AndroidSchedulers.mainThread()).subscribe({ onEvent(it) }, { it.printStackTrace() })
    }
}
