package com.valtavik.template.presentation

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Keys for intent extras; every sender and reader must use the same text.
 */
private const val ARG_BASE_URL = "argUrl"
private const val KEY_DISTRIBUTION_TYPE = "distributionType"
private const val KEY_DISTRIBUTION_METHOD = "distributionMethod"

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
private lateinit var firebaseAnalytics: FirebaseAnalytics
