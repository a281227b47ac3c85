/*
 * Builds the app's layered event bus: a core bus is wrapped by a sticky bus, then by a layer that
 * hands posts to the background executor, then by a future-based bus, and finally by a
 * null-swallowing bus that is returned. All layers share one scheduled executor and one handler
 * that logs each exception it receives together with its cause.
 */
package com.valtavik.template.eventBus

import com.valtavik.template.bus.DefaultFutureFactory
import com.valtavik.template.bus.DefaultThreadDispatchers
import com.valtavik.template.bus.DispatchPostsToBackground
import com.valtavik.template.utils.CasinoLogger
import com.cylanix.android.core.CoreEventBus
import com.cylanix.android.core.CoreFutureEventBus
import com.cylanix.android.core.CoreStickyEventBus
import com.cylanix.android.core.FutureEventBus
import com.cylanix.android.core.InvocationExceptionHandler
import com.cylanix.android.core.StickyEventBus
import com.cylanix.android.core.SwallowNullEventBus
import com.cylanix.android.core.ThreadDispatchers
import java.util.concurrent.ScheduledThreadPoolExecutor

object EventBus {
    /**
     * A computed getter, so every read calls initAndProvideBus and gets a new bus with its own
     * executor; callers needing one shared bus must read it once, as the singleton provider in
     * AppModule does.
     */
    val bus: FutureEventBus get() = this.initAndProvideBus()

    fun initAndProvideBus(): FutureEventBus {
        // Core pool size four; this same executor is used for dispatch, background posting and
        // future scheduling below.
        val scheduledService = ScheduledThreadPoolExecutor(4)

        val dispatchers: ThreadDispatchers = DefaultThreadDispatchers(scheduledService)

        val exceptionHandler = object : InvocationExceptionHandler {
            override fun handle(e: Exception) {
                CasinoLogger.e(e, "Consumed exception " + e + " " + e.cause)
            }
        }

        val eventBus: com.cylanix.android.core.EventBus =
            CoreEventBus(dispatchers, exceptionHandler)

        val stickyEventBus: StickyEventBus =
            CoreStickyEventBus(eventBus, dispatchers, exceptionHandler)

        val bgStickyEventBus: StickyEventBus =
            DispatchPostsToBackground(stickyEventBus, scheduledService)

        val futureEventBus: FutureEventBus = CoreFutureEventBus(
            bgStickyEventBus,
            scheduledService,
            DefaultFutureFactory()
        )

        return SwallowNullEventBus(futureEventBus, exceptionHandler)
    }

}
