package com.cleversolutions.ads

/**
 * What the app tells about its user; 0 means unknown. Gender: 1 male, 2 female.
 */
class TargetingOptions {
    var age: Int = 0
    var gender: Int = 0
}
