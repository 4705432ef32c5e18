/*
 * Receives the full news list to display.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseDataResult as NewsItem

interface NewsView {

    fun showNewsList(list: List<NewsItem>)
}
