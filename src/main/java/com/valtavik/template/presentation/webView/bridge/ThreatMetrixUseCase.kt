/*
 * Turns ThreatMetrix profiling results from the event bus into JavaScript calls on the wrapper.
 * Each result event posts an ExecuteJavascript that calls FD_AW_Wrapper.tmxProfilingSuccess or
 * tmxProfilingFailure with the session id. ExecuteJavaScripts then runs that script in the
 * WebView. Injection must happen before registration, because registration uses the injected bus.
 */
package com.valtavik.template.presentation.webView.bridge

import com.valtavik.template.CasinoApp
import com.valtavik.template.presentation.webView.CasinoWebApp
import com.cylanix.android.core.FutureEventBus
import com.cylanix.android.core.Subscribe
import com.google.gson.Gson
import javax.inject.Inject

class ThreatMetrixUseCase {

  @Inject lateinit var eventBus: FutureEventBus

  init {
    CasinoApp.appComponent.inject(this)
    eventBus.register(this)
  }

  @Subscribe
  fun on(event: CasinoWebApp.ThreatMetrixProfilingSuccess) {
    eventBus.post(
        CasinoApp.Companion.ExecuteJavascript("FD_AW_Wrapper.tmxProfilingSuccess(${toJsLiteral(event.sessionId)});")
    )
  }

  @Subscribe
  fun on(event: CasinoWebApp.ThreatMetrixProfilingFailure) {
    eventBus.post(
        CasinoApp.Companion.ExecuteJavascript("FD_AW_Wrapper.tmxProfilingFailure(${toJsLiteral(event.sessionId)});")
    )
  }

  /**
   * Gson encodes the value as JSON, so a string becomes a quoted, escaped JS literal, e.g. abc"1
   * becomes "abc\"1", and null becomes null.
   */
  private fun toJsLiteral(value: Any?): String = Gson().toJson(value)
}
