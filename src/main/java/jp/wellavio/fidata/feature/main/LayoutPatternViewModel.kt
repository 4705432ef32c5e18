/*
 * The first read of selectedItemLive subscribes to the stored pattern's changes on the io
 * scheduler and posts them on the main thread. getSelectedItem reads the stored value directly.
 * setSelectedItem writes on the io scheduler without waiting. All subscriptions end in onCleared.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.SchedulerProvider
import app.preferences.SettingRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * The stored layout pattern of the main screen, followed as it changes.
 */
class LayoutPatternViewModel(
    private val settingRepository: SettingRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), SelectedItemControl {

    private val disposables = CompositeDisposable()

    /**
     * Nothing is subscribed until the first read; from then on the subscription lives until
     * onCleared.
     */
    override val selectedItemLive: LiveData<LayoutPattern> by lazy {
        MutableLiveData<LayoutPattern>().also { liveData ->
            settingRepository.observeLayoutPattern()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { liveData.value = it }
                .addTo(disposables)
        }
    }

    override fun getSelectedItem(): LayoutPattern = settingRepository.getLayoutPattern()

    /**
     * Returns at once: the write runs on the io scheduler, and nothing here waits for it to
     * finish.
     */
    override fun setSelectedItem(layoutPattern: LayoutPattern) {
        settingRepository.setLayoutPattern(layoutPattern)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
