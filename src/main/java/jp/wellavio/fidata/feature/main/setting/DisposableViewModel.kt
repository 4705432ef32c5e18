/*
 * ViewModel that owns a CompositeDisposable and disposes it when the ViewModel is cleared.
 */
package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

internal class DisposableViewModel @Inject constructor() : ViewModel(), SettingsMarker {

    private val disposables = CompositeDisposable()
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
