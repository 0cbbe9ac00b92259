package com.velvovik.sdk.base

import android.os.Handler
import android.os.Looper

object CASHandler {
    /**
     * Runs the task on the main thread: at once when called there, else posted to it.
     */
    @JvmStatic
    fun main(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else Handler(Looper.getMainLooper()).post(task)
    }
}
