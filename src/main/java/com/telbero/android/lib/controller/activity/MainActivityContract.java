package com.telbero.android.lib.controller.activity;

/**
 * Marks the main activity of the app.
 */
public interface MainActivityContract {
}
