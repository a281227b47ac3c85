/*
 * Wraps the supported_states JSON list.
 */
package com.valtavik.template.model

import com.google.gson.annotations.SerializedName

data class SupportedStates(
    @SerializedName("supported_states") val supportedStates: Array<String>
) {
    /**
     * Generated data-class equality compares arrays by identity, so equals and hashCode compare
     * contents instead: two instances holding separate arrays of the same strings in the same
     * order are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SupportedStates

        if (!supportedStates.contentEquals(other.supportedStates)) return false

        return true
    }

    override fun hashCode(): Int {
        return supportedStates.contentHashCode()
    }
}
