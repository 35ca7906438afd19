// Stand-in for Play services' tasks: a task here is already complete, so its listeners run at once.
package com.google.android.gms.tasks

import android.app.Activity

class Task<T> internal constructor(private val result: T?, val exception: Exception?) {
    val isSuccessful
        get() = exception == null

    /**
     * Calls back inline; Play services posts the listener to the main thread.
     */
    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<T>) = apply {
        listener.onComplete(this)
    }

    fun addOnSuccessListener(listener: OnSuccessListener<T>) = apply {
        if (isSuccessful) listener.onSuccess(result)
    }

    fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<T>) = addOnSuccessListener(listener)
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T?)
}
