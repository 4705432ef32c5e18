package jp.wellavio.fidata.feature.main

import androidx.lifecycle.ViewModel
import app.core.SchedulerProvider
import app.preferences.EulaStore
import app.preferences.WaitingStore
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * What the app start asks before the main screen: whether the EULA is accepted (isRepeat) and
 * whether the wizard was already shown (isShuffle). pausePlayback accepts the EULA and setRepeat
 * records the wizard as shown.
 */
class EulaWizardViewModel(
    private val eulaRepository: EulaStore,
    private val alreadyDisplayedWizardRepository: WaitingStore,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), RepeatControl {

    private val disposables = CompositeDisposable()

    override fun isRepeat(): Boolean = eulaRepository.isEulaAccepted()

    override fun isShuffle(): Boolean = alreadyDisplayedWizardRepository.isWaiting

    override fun setRepeat(it: Boolean) {
        alreadyDisplayedWizardRepository.setWaiting(it)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    override fun pausePlayback() {
        // Stored at once: the start goes on from the accepted state right after this call.
        eulaRepository.acceptEula().blockingAwait()
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
