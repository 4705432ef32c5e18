/*
 * Exposes the news list from the repository, both as a direct read and as LiveData. The LiveData
 * subscribes lazily to newsStream on the io scheduler and delivers each value on the main thread,
 * unwrapped with valueOrNull. Its subscription is disposed when the ViewModel is cleared.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.BrowseRepository
import io.reactivex.disposables.CompositeDisposable
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseDataResult as NewsItem

class CDJournalListViewModel(
    private val cdJournalRepository: BrowseRepository,
    private val schedulerProvider: SchedulerProvider
): ViewModel(), NewsViewModel {

    private val disposables = CompositeDisposable()

    /**
     * Reads repository.containers directly each time; this property never returns null.
     */
    override val newsList: List<NewsItem>
        get() = cdJournalRepository.containers

    /**
     * The first read subscribes once; later reads share the same LiveData.
     */
    override val newsListLiveData: LiveData<List<NewsItem>?> by lazy {
        MutableLiveData<List<NewsItem>?>().also {
            disposables.add(cdJournalRepository.newsStream
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { k ->
                    it.value = k.valueOrNull()
                })

        }
    }

    /**
     * Stops the news subscription before the ViewModel is discarded.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
