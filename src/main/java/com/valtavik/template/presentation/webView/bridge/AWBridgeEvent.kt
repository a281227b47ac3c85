package com.valtavik.template.presentation.webView.bridge

/**
 * A list of events that are triggered by the AW wrapper bridge
 *
 * We generate events from JavaScript in the wrapper, but only pick out specific events that
 * we are interested in tracking.
 * AWBridgeEvent.UNKNOWN is used to denote that event is not applicable for tracking. In order to track
 * an event, listener for the event has to be added in [AWBridgeInterface.logEvent]
 */
enum class AWBridgeEvent {
    /**
     * Returned for any payload that matches no tracked rule; logEvent then sends nothing.
     */
    UNKNOWN,
    LOGIN,
    WITHDRAWAL,
    DEPOSIT,
    RESPONSIBLE_GAMING_SET_TIME_LIMIT,
    BACK_FROM_RESPONSIBLE_GAMING
}
