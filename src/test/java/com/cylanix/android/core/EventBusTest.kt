/*
 * Robolectric tests that drive the shared bus through delivery by event type and generic class,
 * thread choice per Subscribe, and the NoSubscriberEvent fallback. They also cover exception
 * reporting, sticky replay, delayed and unique posts, and null handling. A Timber tree collects
 * every logged throwable so tests can count reported exceptions, and it is uprooted after each
 * test. Waits go through Host.settle, and a false result fails the test with "timed out".
 */
package com.cylanix.android.core

import android.os.Looper
import com.valtavik.template.Host
import com.valtavik.template.eventBus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import timber.log.Timber
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentLinkedQueue

/** The app's bus (EventBus.bus), posting on its pool; handlers record what reached them and on which thread. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class EventBusTest {
    class Ping(val n: Int)
    class Box(clazz: Class<*>) : GenericBase(clazz)

    class Sub {
        val got = ConcurrentLinkedQueue<String>()
        /**
         * Default-thread handlers show pool for plain posts but main for the sticky replay, so
         * they run on whichever thread delivers.
         */
        private fun add(s: String) { got += s + if (Looper.myLooper() == Looper.getMainLooper()) " main" else " pool" }
        @Subscribe fun current(e: Ping) = add("current ${e.n}")
        @Subscribe(thread = ThreadType.Main) fun main(e: Ping) = add("main ${e.n}")
        @Subscribe(thread = ThreadType.Background) fun background(e: Ping) = add("background ${e.n}")
        /**
         * Only a Box whose clazz is String reaches this handler. A Box of any other class finds no
         * taker and returns as NoSubscriberEvent.
         */
        @Subscribe(genericClass = String::class) fun box(e: Box) = add("box")
        @Subscribe fun none(e: NoSubscriberEvent) = add("none " + (e.originalEvent as Box).clazz.simpleName)
    }

    class Thrower {
        /**
         * Every call throws, to check that the failure is reported and the other handlers for the
         * same Ping still run.
         */
        @Subscribe fun fail(e: Ping): Unit = throw IllegalStateException("boom")
    }

    private val bus = EventBus.bus
    private val logged = ConcurrentLinkedQueue<Throwable>()
    /**
     * Keeps only the Throwable of each log call; entries without one are ignored.
     */
    private val tree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { t?.let { logged += it } }
    }.also { Timber.plant(it) }

    @After
    fun uproot() = Timber.uproot(tree)

    private fun await(done: () -> Boolean) = assertTrue("timed out", Host.settle(done))

    @Test
    fun deliversByTypeAndThreadUntilUnregistered() {
        val sub = Sub().also(bus::register)
        assertTrue(bus.isRegistered(sub))
        bus.post(Ping(1))
        bus.post(Box(String::class.java))
        bus.post(Box(Int::class.javaObjectType))
        // Five records: the three Ping handlers, the String box, and the Integer box reported
        // through NoSubscriberEvent.
        val all = setOf("current 1 pool", "main 1 main", "background 1 pool", "box pool", "none Integer pool")
        await { sub.got.toSet() == all }

        bus.unregister(sub)
        assertFalse(bus.isRegistered(sub))
        val other = Sub().also(bus::register)
        bus.post(Ping(2))
        await { other.got.size == 3 }
        // The unregistered sub still has exactly its five earlier records, so Ping(2) reached only
        // the other subscriber.
        assertEquals(5, sub.got.size)
    }

    @Test
    fun throwingHandlerGoesToExceptionHandlerAndOthersStillRun() {
        bus.register(Thrower())
        val sub = Sub().also(bus::register)
        bus.post(Ping(1))
        await { sub.got.size == 3 && logged.isNotEmpty() }
        // The exception is expected wrapped in InvocationTargetException with the original as its
        // cause. single also checks that it was logged exactly once.
        assertEquals("boom", (logged.single() as InvocationTargetException).cause!!.message)
    }

    @Test
    fun registerStickyDeliversNewestKeptEvent() {
        bus.postSticky(Ping(1))
        // postSticky runs on the pool, so the kept event becomes visible only after waiting.
        await { bus.getStickyEvent(Ping::class.java)?.n == 1 }
        bus.postSticky(Ping(2))
        await { bus.getStickyEvent(Ping::class.java)?.n == 2 }
        val sub = Sub()
        bus.registerSticky(sub)
        // The replay runs inside registerSticky on the main test thread, so the default-thread
        // handler has recorded before the call returns. Only Ping(2) is replayed, because the
        // newer sticky replaced Ping(1).
        assertEquals("current 2 main", sub.got.first())
        await { sub.got.toSet() == setOf("current 2 main", "main 2 main", "background 2 pool") }
        assertTrue(bus.isRegistered(sub))

        bus.removeStickyEvent(Ping::class.java)
        assertNull(bus.getStickyEvent(Ping::class.java))
    }

    @Test
    fun futurePostsRunLateUnlessCancelledOrReplaced() {
        val sub = Sub().also(bus::register)
        bus.postFuture(Ping(1), 500)
        bus.cancelFuture(bus.postFuture(Ping(2), 500))
        bus.postFutureUnique(Ping(3), 500, "u")
        bus.postFutureUnique(Ping(4), 500, "u")
        bus.postFutureUnique(Ping(5), 500, "v")
        bus.cancelFuture("v")
        assertTrue(sub.got.isEmpty())
        // Six records means two Pings with three handlers each. Ping(2) was cancelled through its
        // handle, Ping(3) was replaced by Ping(4) under "u", and Ping(5) was cancelled by id "v".
        await { sub.got.size >= 6 }
        // Gives any further post time to arrive before checking that there are exactly six
        // records.
        Thread.sleep(300)
        assertEquals(setOf("current 1 pool", "current 4 pool"), sub.got.filter { it.startsWith("current") }.toSet())
        assertEquals(6, sub.got.size)
    }

    @Test
    fun nullIsSwallowedAndReported() {
        val sub = Sub().also(bus::register)
        (bus as SwallowNullEventBus).post(null)
        // The null event and the null unique id are each expected to be logged as a
        // NullPointerException, not thrown to the caller.
        bus.postUnique(Ping(1), null)
        assertEquals(2, logged.count { it is NullPointerException })
        // Waits so that any late delivery would have shown up in the records.
        Thread.sleep(300)
        assertTrue(sub.got.isEmpty())
    }
}
