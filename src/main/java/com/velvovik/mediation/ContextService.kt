package com.velvovik.mediation

import android.app.Activity
import android.content.Context

/**
 * The mediation host's view of the app: its context and the activity in front, if any.
 */
interface ContextService {
    val context: Context
    val activity: Activity
    val activityOrNull: Activity?
}
