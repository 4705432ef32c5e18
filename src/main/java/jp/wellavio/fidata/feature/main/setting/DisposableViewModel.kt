package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

internal class DisposableViewModel : ViewModel(), SettingsMarker {

    private val disposables = CompositeDisposable()
    /**
     * Disposes every subscription in the set before the base ViewModel cleanup.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
