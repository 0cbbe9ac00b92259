package com.velvovik.mediation

/**
 * A request or listener of the mediation host that can take an adapter's debug reports.
 */
interface DebugUnit
