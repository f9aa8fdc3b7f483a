package com.melvetro.main.core.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * The value of a one-off event, such as a login or logout.
 */
class ActionLiveDataItem

/**
 * LiveData for events: an observer gets only the values set after it started observing, never
 * one from before.
 */
open class EventLiveData<T> : LiveData<T>() {
    private var count = 0

    override fun setValue(value: T) {
        count++
        super.setValue(value)
    }

    private fun onlyNew(observer: Observer<in T>): Observer<T> {
        var seen = count
        return Observer {
            if (count != seen) {
                seen = count
                observer.onChanged(it)
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) = super.observe(owner, onlyNew(observer))

    override fun observeForever(observer: Observer<in T>) = super.observeForever(onlyNew(observer))
}

class MutableEventLiveData<T> : EventLiveData<T>() {
    public override fun setValue(value: T) = super.setValue(value)
}
