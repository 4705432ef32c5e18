/*
 * A presenter the help fragment registers as a lifecycle observer.
 */
package jp.wellavio.fidata.feature.main.help

import androidx.lifecycle.LifecycleObserver

interface HelpPresenter: LifecycleObserver
