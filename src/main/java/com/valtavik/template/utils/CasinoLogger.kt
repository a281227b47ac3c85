/*
 * Wraps Timber's verbose, debug, info, warning and error overloads in static companion methods, so
 * LocationUtils, TimeParsers and other callers log through one place. Each wrapper passes its
 * arguments unchanged to the Timber call of the same level and shape. An exception from that call
 * is caught and sent to e(Throwable) instead of reaching the caller.
 */
package com.valtavik.template.utils

import timber.log.Timber

class CasinoLogger {
    companion object {
        fun init() {
        }

        /**
         * The spread operator passes args on as Timber's own vararg, so message acts as a format
         * string when args are given.
         */
        fun v(message: String?, vararg args: Any?) {
            try {
                Timber.v(message, *args)
            } catch (e: Exception) {
                // Inside the catch, e(e) calls the Throwable overload with the caught exception,
                // so a failed log call is itself logged at error level.
                e(e)
            }
        }

        /**
         * Works like the message-only form, but t goes first so that Timber logs it along with the
         * message.
         */
        fun v(t: Throwable?, message: String?, vararg args: Any?) {
            try {
                Timber.v(t, message, *args)
            } catch (e: Exception) {
                e(e)
            }
        }

        /**
         * Logs only the throwable, and t is passed through as it is, even when null.
         */
        fun v(t: Throwable?) {
            try {
                Timber.v(t)
            } catch (e: Exception) {
                e(e)
            }
        }

        fun d(message: String?, vararg args: Any?) {
            try {
                Timber.d(message, *args)
            } catch (e: Exception) {
                e(e)
            }
         }

        fun d(t: Throwable?, message: String?, vararg args: Any?) {
            try {
                Timber.d(t, message, *args)
            } catch (e: Exception) {
                e(e)
            }
        }

        fun d(t: Throwable?) {
            try {
                Timber.d(t)
            } catch (e: Exception) {
                e(e)
            }
        }

        fun i(message: String?, vararg args: Any?) {
            try {
                Timber.i(message, *args)
            } catch (e: Exception) {
                e(e)
            }
        }

        fun i(t: Throwable?, message: String?, vararg args: Any?) {
            try {
                Timber.i(t, message, *args)
            } catch (e: Exception) {
                e(e)
            }
        }

        fun i(t: Throwable?) {
            try {
                Timber.i(t)
            } catch (e: Exception) {
                e(e)
            }
        }

        fun w(message: String?, vararg args: Any?) {
            try {
                Timber.w(message, *args)
            } catch (e: Exception) {
                e(e)
            }
        }

        fun w(t: Throwable?, message: String?, vararg args: Any?) {
            try {
                Timber.w(t, message, *args)
            } catch (e: Exception) {
                e(e)
            }
        }

        fun w(t: Throwable?) {
            try {
                Timber.w(t)
            } catch (e: Exception) {
                e(e)
            }
        }

        /**
         * An exception here also goes to e(Throwable), which drops any further failure, so at most
         * one more log attempt follows.
         */
        fun e(message: String?, vararg args: Any?) {
            try {
                Timber.e(message, *args)
            } catch (e: Exception) {
                e(e)
            }
        }

        fun e(t: Throwable?, message: String?, vararg args: Any?) {
            try {
                Timber.e(t, message, *args)
            } catch (e: Exception) {
                e(e)
            }
        }

        /**
         * Every wrapper's catch block routes its exception here. This one's own failure is dropped.
         */
        fun e(t: Throwable?) {
            try {
                Timber.e(t)
            } catch (e: Exception) {
            }
        }
    }
}
