/*
 * Sends events and person data to the Apptentive SDK. init registers the SDK with the app key and
 * signature from string resources and sets Google Play as the rating provider. trackEvent copies
 * the event's ApptentiveUserData into Apptentive's person profile, then engages the event by name
 * with its properties and logs the name. The private constants are the keys of the custom person
 * fields.
 */
package com.valtavik.template.analytics.providers.apptentive

import android.app.Application
import android.content.Context

import com.apptentive.android.sdk.Apptentive
import com.apptentive.android.sdk.ApptentiveConfiguration
import com.apptentive.android.sdk.module.rating.impl.GooglePlayRatingProvider
import com.valtavik.template.R
import com.valtavik.template.utils.CasinoLogger

object ApptentiveProvider {
    /**
     * Custom person data keys, each written only when the matching ApptentiveUserData field is
     * non-null.
     */
    private const val PRODUCT_ACCOUNT_ID = "product_account_id"
    private const val DATE_OF_BIRTH = "date_of_birth"
    private const val GENDER = "gender"
    private const val FIRST_STAKE_DATE = "first_stake_date"
    private const val LAST_ACTIVITY_DATE = "last_activity_date"
    private const val OPT_IN_MARKETING_EMAIL = "opt_in_mkt_email"
    private const val CREATE_DATE = "create_date"
    private const val BALANCE = "balance"
    private const val LAST_THREE_MONTHS_TIER = "last_3_months_tier"
    private const val VIP = "vip"
    private const val LOYALTY_TIER = "loyalty_tier"
    private const val USER_STATE = "state"

    fun init(application: Application) {
        val configuration = ApptentiveConfiguration(
            application.getString(R.string.apptentive_app_key),
            application.getString(R.string.apptentive_app_signature)
        )
        Apptentive.register(application, configuration)
        Apptentive.setRatingProvider(GooglePlayRatingProvider())
    }

    /**
     * A null event is ignored. Person data is applied before engage, so the profile is updated
     * before the event is sent.
     */
    fun trackEvent(context: Context, event: ApptentiveEvent?) {
        event?.let {
            setApptentiveUserData(it.userData)
            Apptentive.engage(context, it.eventName, it.eventProperties)
            CasinoLogger.d("Apptentive log event ${it.eventName}")
        }
    }

    /**
     * A null user changes nothing. For a non-null user, email and name are always set, even when
     * their source fields are null. Each custom field below is written only when it is non-null,
     * so a value added earlier is not overwritten here by a missing one.
     */
    private fun setApptentiveUserData(apptentiveUser: ApptentiveUserData?) {
        apptentiveUser?.let {
            Apptentive.setPersonEmail(it.email)

            // The names are joined with a space, so "Ann" and "Lee" give "Ann Lee". A null part
            // is left out.
            val userName = listOfNotNull(it.firstName, it.lastName).joinToString(" ")
            Apptentive.setPersonName(userName)

            it.productAccountId?.let { productAccountId ->
                Apptentive.addCustomPersonData(
                    PRODUCT_ACCOUNT_ID,
                    productAccountId
                )
            }
            it.birthDay?.let { birthDay -> Apptentive.addCustomPersonData(DATE_OF_BIRTH, birthDay) }
            it.gender?.let { gender -> Apptentive.addCustomPersonData(GENDER, gender) }
            it.firstStakeDate?.let { firstStakeDate ->
                Apptentive.addCustomPersonData(
                    FIRST_STAKE_DATE,
                    firstStakeDate
                )
            }
            it.lastActivityDate?.let { lastActivityDate ->
                Apptentive.addCustomPersonData(
                    LAST_ACTIVITY_DATE,
                    lastActivityDate
                )
            }
            // As with the let blocks, a null Boolean is skipped while false is still sent.
            if (it.hasOptedInMarketingEmail != null) Apptentive.addCustomPersonData(
                OPT_IN_MARKETING_EMAIL,
                it.hasOptedInMarketingEmail
            )
            it.dateCreated?.let { dateCreated ->
                Apptentive.addCustomPersonData(
                    CREATE_DATE,
                    dateCreated
                )
            }
            // balance is passed as a Float, the only numeric custom field here.
            it.balance?.let { balance -> Apptentive.addCustomPersonData(BALANCE, balance) }
            it.lastThreeMonthTier?.let { lastThreeMonthTier ->
                Apptentive.addCustomPersonData(
                    LAST_THREE_MONTHS_TIER,
                    lastThreeMonthTier
                )
            }
            if (it.isVip != null) Apptentive.addCustomPersonData(VIP, it.isVip)
            it.loyaltyTier?.let { loyaltyTier -> Apptentive.addCustomPersonData(LOYALTY_TIER, loyaltyTier) }
            it.userState?.let { userState -> Apptentive.addCustomPersonData(USER_STATE, userState) }
        }
    }
}
