/*
 * Outcomes of an update check, as reported to UpdateStatusListener.
 */
package com.valtavik.template.bll.update

enum class AppUpdateStatus {
    UNKNOWN,
    UP_TO_DATE,
    UPDATE_AVAILABLE_FLEXIBLE,
    UPDATE_AVAILABLE_IMMEDIATE,
    MIGRATE_SELF_DIST_TO_PLAY_STORE
}
