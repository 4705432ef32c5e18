/*
 * refreshList subscribes to two repository streams on the io scheduler and delivers their values
 * on the main thread. Each reported step appends one line to items, and each operation state sets
 * done. The container is cleared before each refresh and disposed in onCleared, so at most one
 * pair of subscriptions feeds the LiveData at a time.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.preferences.FileOperationRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2

/**
 * Follows a file transfer on the device: one line per step it reports (its action and path), and
 * whether it is done. refreshList starts following it, again after a finished transfer.
 */
class FileOperationViewModel(
    private val fileOperationRepository: FileOperationRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), ListControl {

    private val disposables = CompositeDisposable()

    private val items = MutableLiveData<List<String>>()
    private val done = MutableLiveData<Boolean>()

    override fun getItemsLive(): LiveData<List<String>> = items

    override fun getLoadingLive(): LiveData<Boolean> = done

    override fun refreshList() {
        // clear, not dispose, ends the previous pair of subscriptions but keeps the container
        // usable. Without it, a second refreshList would append each step twice.
        disposables.clear()
        // The value is set directly, so refreshList has to be called on the main thread.
        items.value = emptyList()
        // None values are dropped. Each Some adds one line: action, then path, joined by a space,
        // with a null part left out. For example, action "A" and path "/m/b" give "A /m/b"; action
        // "A" and a null path give "A".
        fileOperationRepository.getProcessStatus()
            .filter { it is Option.Some }
            .map { (it as Option.Some).value }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe { detail ->
                items.value = items.value.orEmpty() + listOfNotNull(detail.action, detail.path).joinToString(" ")
            }
            .addTo(disposables)
        // done is true only for DONE; every other state sets it back to false.
        fileOperationRepository.getOperationStatus()
            .map { it == FileOperationState2.DONE }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe { done.value = it }
            .addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
