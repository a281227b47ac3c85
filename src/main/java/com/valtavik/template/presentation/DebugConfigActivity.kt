/*
 * Lets the user pick or type a web app base URL, store it in CasinoConfig and restart the app from
 * the landing screen. Views are wired in onResume, not onCreate, so the dropdown adapter and
 * listeners are rebuilt each time the screen comes back to the foreground. The Apply button writes
 * the field's text to the config and relaunches LandingActivity in a cleared task. Back presses
 * are swallowed, so the only way out is Apply.
 */
package com.valtavik.template.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valtavik.template.CasinoApp
import com.valtavik.template.CasinoConfig
import com.valtavik.template.R
import com.valtavik.template.presentation.common.view.ClearableAutoCompleteTextView
import com.valtavik.template.utils.CasinoLogger
import javax.inject.Inject

class DebugConfigActivity : AppCompatActivity() {

    init {
        // The injected property below is lateinit with no initializer, so declaring it after this
        // block does not reset what the injection sets here.
        CasinoApp.appComponent.inject(this)
    }

    @Inject
    lateinit var casinoConfig: CasinoConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_config)
    }

    override fun onResume() {
        super.onResume()
        setupViews()
    }

    private fun setupViews() {
        val webAppUrlsList = resources.getStringArray(R.array.debug_web_app_urls)

        val edtDebugAppBaseUrl = findViewById<ClearableAutoCompleteTextView>(R.id.edt_debug_app_base_url)
        // Opening the dropdown as soon as the field gains focus shows the preset URLs before
        // anything is typed.
        edtDebugAppBaseUrl.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                edtDebugAppBaseUrl.showDropDown()
            }
        }

        // Each preset URL from the string array is rendered in debug_txt_list_item inside the
        // custom row layout.
        val arrayAdapter =
            ArrayAdapter(this, R.layout.debug_dropdown_list_item, R.id.debug_txt_list_item, webAppUrlsList)
        edtDebugAppBaseUrl.setAdapter(arrayAdapter)

        val btnApplyDebugChanges = findViewById<TextView>(R.id.btn_apply_debug_changes)
        btnApplyDebugChanges.setOnClickListener { applyChangesAndRestart() }
    }

    private fun applyChangesAndRestart() {
        // The view is looked up again, and its current text goes to setWebAppUrl unchanged, with
        // no validation here. The log line reads the stored value back.
        val debugAutoCompleteTextView = findViewById<ClearableAutoCompleteTextView>(R.id.edt_debug_app_base_url)

        casinoConfig.setWebAppUrl(debugAutoCompleteTextView.text.toString())
        CasinoLogger.d(casinoConfig.getWebAppUrl())
        LandingActivity.startActivityClearStack(this@DebugConfigActivity)
    }

    /**
     * Back does nothing, so this screen cannot be left without applying a URL.
     */
    override fun onBackPressed() = Unit

    companion object {

        fun startActivity(context: Activity) {
            val intent = Intent(context, DebugConfigActivity::class.java)

            // Together these flags start a fresh task and clear the old one, so this screen
            // becomes the only activity in it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(intent)
        }
    }
}
