package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LifecycleObserver

/**
 * Marks the secondary panel's presenter as a lifecycle observer; it declares no members.
 */
interface CDJournalSecondaryPresenter : LifecycleObserver
