/*
 * Compares two dotted numeric version strings one segment at a time and returns 1 if v1 is higher,
 * -1 if v2 is higher, and 0 if they are equal.
 */
package com.valtavik.template.utils

object AppVersionComparator {
    fun versionCompare(v1: String, v2: String): Int {
        // Compare versions by splitting into individual versions and convert to numbers before comparing.
        var i = 0
        var j = 0
        while (i < v1.length || j < v2.length) {
            var segment1 = 0
            while (i < v1.length && v1[i] != '.') {
                // Each segment is built digit by digit, and a side with no segments left counts as
                // 0: "1.10" vs "1.9" gives 10 > 9, so 1, and "1.0" vs "1" gives 0.
                segment1 = segment1 * 10 + (v1[i] - '0')
                i++
            }
            var segment2 = 0
            while (j < v2.length && v2[j] != '.') {
                segment2 = segment2 * 10 + (v2[j] - '0')
                j++
            }

            if (segment1 > segment2) return 1 else if (segment2 > segment1) return -1
            i++
            j++
        }
        return 0
    }
}
