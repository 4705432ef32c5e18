/*
 * Provides the current news list and a LiveData that may emit null.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseDataResult as NewsItem

interface NewsViewModel {

    val newsList: List<NewsItem>

    val newsListLiveData: LiveData<List<NewsItem>?>
}
