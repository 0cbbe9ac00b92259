/*
 * Holds integer keys for the ad networks and sources in mediation; @IntDef with source retention
 * lets lint check that an Int marked @AdSourceId takes one of these values, and every constant has
 * a distinct value. The numbers are not contiguous: 17 and 25 to 29 are unassigned, so a value
 * cannot serve as an index into a dense array.
 */
package com.velvovik.sdk

import androidx.annotation.IntDef

/**
 * Advertising source identification key to identify source in mediation or waterfall.
 */
@IntDef(
    AdSourceId.GOOGLE_ADS,
    AdSourceId.LIFTOFF_MONETIZE,
    AdSourceId.KIDOZ,
    AdSourceId.CHARTBOOST,
    AdSourceId.UNITY_ADS,
    AdSourceId.APPLOVIN,
    AdSourceId.SUPER_AWESOME,
    AdSourceId.STARTIO,
    AdSourceId.CAS_EXCHANGE,
    AdSourceId.AUDIENCE_NETWORK,
    AdSourceId.INMOBI,
    AdSourceId.DT_EXCHANGE,
    AdSourceId.MYTARGET,
    AdSourceId.CROSSPROMO,
    AdSourceId.IRONSOURCE,
    AdSourceId.YANDEX_ADS,
    AdSourceId.HYPRMX,
    AdSourceId.SMAATO,
    AdSourceId.BIGO,
    AdSourceId.OGURY,
    AdSourceId.MADEX,
    AdSourceId.LOOPME,
    AdSourceId.MINTEGRAL,
    AdSourceId.PANGLE,
    AdSourceId.CUSTOM,
    AdSourceId.LAST_PAGE_AD,
    AdSourceId.DSP_EXCHANGE,
    AdSourceId.UNKNOWN
)
@Retention(AnnotationRetention.SOURCE)
annotation class AdSourceId {

    companion object {
        const val GOOGLE_ADS = 0

        const val LIFTOFF_MONETIZE = 1

        const val KIDOZ = 2

        const val CHARTBOOST = 3

        const val UNITY_ADS = 4

        const val APPLOVIN = 5

        const val SUPER_AWESOME = 6

        const val STARTIO = 7

        const val CAS_EXCHANGE = 8

        const val AUDIENCE_NETWORK = 9

        const val INMOBI = 10

        const val DT_EXCHANGE = 11

        const val MYTARGET = 12

        const val CROSSPROMO = 13

        const val IRONSOURCE = 14

        const val YANDEX_ADS = 15

        const val HYPRMX = 16

        /**
         * Value 17 is skipped, so SMAATO follows HYPRMX with 18.
         */
        const val SMAATO = 18

        const val BIGO = 19

        const val OGURY = 20

        const val MADEX = 21

        const val LOOPME = 22

        const val MINTEGRAL = 23

        const val PANGLE = 24

        /**
         * CUSTOM, LAST_PAGE_AD and DSP_EXCHANGE are declared in descending order, 32, 31 and 30,
         * so declaration order does not match numeric order.
         */
        const val CUSTOM = 32

        const val LAST_PAGE_AD = 31

        const val DSP_EXCHANGE = 30

        /**
         * UNKNOWN, at 33, is the highest value.
         */
        const val UNKNOWN = 33

    }

}
