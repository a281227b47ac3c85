/*
 * Presenter that holds the visible view and starts update checks for it.
 */
package com.valtavik.template.bll.update

import android.content.Context
import com.valtavik.template.presentation.update.AppUpdatesPresenterView

interface AppUpdatesPresenter {
    fun becomeVisible(view: AppUpdatesPresenterView)
    fun noLongerVisible(view: AppUpdatesPresenterView)
    fun checkForUpdates(context: Context)
}
