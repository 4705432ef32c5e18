package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.q
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.BrowseRepository
import h.a.b0.a
import jp.wellavio.fidata.data.api.response.NewsItem

/**
 * Offers the news list as a snapshot and as a LiveData fed from the repository stream.
 */
class CDJournalListViewModel(
    private val cdJournalRepository: BrowseRepository,
    private val schedulerProvider: SchedulerProvider
): ViewModel(), NewsViewModel {

    private val disposables = a()

    override val newsList: List<NewsItem>?
        get() = cdJournalRepository.containers

    /**
     * Lazy, so the list stream is subscribed once, on first access. Items are unwrapped with
     * valueOrNull before being set.
     */
    override val newsListLiveData: LiveData<List<NewsItem>?> by lazy {
        q<List<NewsItem>?>().also {
            cdJournalRepository.observeNewsList()
                .q0(schedulerProvider.io2())
                .Z(schedulerProvider.mainThread2())
                .l0 { k ->
                    it.o(k.valueOrNull())
                }

        }
    }

    override fun onCleared() {
        disposables.d()
        super.onCleared()
    }
}
