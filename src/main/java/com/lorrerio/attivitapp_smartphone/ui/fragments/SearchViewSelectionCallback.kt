package com.lorrerio.attivitapp_smartphone.ui.fragments

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * Keeps the search field's copy and paste menu from opening, so text only comes from the app's
 * own keyboard.
 */
class SearchViewSelectionCallback : ActionMode.Callback {
    /**
     * Returning false cancels the action mode, so no menu opens and the other methods are never
     * reached.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode) {}
}
