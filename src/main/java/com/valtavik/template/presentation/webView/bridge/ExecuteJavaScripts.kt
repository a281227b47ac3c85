/*
 * Runs JavaScript posted on the event bus inside the given WebView. The constructor injects the
 * bus and then registers the instance, so ExecuteJavascript events are received from construction
 * onward.
 */
package com.valtavik.template.presentation.webView.bridge

import android.webkit.WebView
import com.valtavik.template.CasinoApp
import com.cylanix.android.core.FutureEventBus
import com.cylanix.android.core.Subscribe
import com.cylanix.android.core.ThreadType
import javax.inject.Inject

class ExecuteJavaScripts(val webView: WebView) {
  @Inject lateinit var eventBus: FutureEventBus

  init {
    CasinoApp.appComponent.inject(this)
    eventBus.register(this)
  }

  /**
   * Delivered on the main thread because WebView calls must run on the UI thread.
   */
  @Subscribe(thread = ThreadType.Main)
  fun on(event: CasinoApp.Companion.ExecuteJavascript) {
    // The result callback is null, so any value the script returns is discarded.
    webView.evaluateJavascript(event.script, null)
  }
}
