@file:JvmName("CasinoWebAppInterfaceKt")

package com.valtavik.template.presentation.webView

/*
    --> Debug tags

    To show debug logs :
        - open a Terminal ;
        - enter one of those commands :
            - to show all logs of a tag       : adb logcat -s <Tag> ;
            - to show only a certain log type : adb logcat -s <Tag>:<LogType> .
 */

const val AUTH_WRAPPER_TAG = "Wrapper"

/**
 * Per-feature logcat tags; filter on them with adb logcat -s as described above.
 */
const val BIOMETRICS_TAG = "FD_AW_NativeBiometrics"
const val THREAT_METRIX_TAG = "FD_AW_Wrapper"
const val APPSFLYER_TAG = "FD_AW_AppsflyerAnalytics"
const val ACCOUNT_AND_WALLET_TAG = "FD_AW_SBV2"
const val WRAPPER_TAG = "AndroidWrapper"
const val WRAPPER_SERVER_TIME_TAG = "AndroidSTWrapper"
