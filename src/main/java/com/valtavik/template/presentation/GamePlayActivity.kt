package com.valtavik.template.presentation

/**
 * Intent extra key for the game URL; writer and reader must use the same text.
 */
private const val ARG_GAME_URL = "argGameUrl"
