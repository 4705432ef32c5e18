/*
 * Shows a vertical list of news items, each with a heading and body text tinted by the current app
 * theme. The presenter is injected lazily and first used in onViewCreated. There the list is set
 * up, loadNews pushes the current items, and the presenter is added as a lifecycle observer so
 * that its ON_CREATE handlers subscribe to news and theme updates. showNewsList and
 * applyThemeColor both write to the adapter and then rebind every row.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponseDataResult as NewsItem
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class CDJournalNewsFragment : DaggerFragment(), NewsView, CDJournalThemeColorListener {

    @Inject
    lateinit var lazyPresenter: Lazy<NewsPresenter>

    /**
     * Resolved on first access, which must come after injection has filled lazyPresenter.
     */
    private val presenter by lazy { lazyPresenter.get() }

    private val newsAdapter: NewsAdapter = NewsAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view.findViewById<RecyclerView>(R.id.list)) {
            layoutManager = LinearLayoutManager(this@CDJournalNewsFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = newsAdapter
        }
        // The current list is shown first, and the observers then deliver later changes. An
        // observer added here still gets ON_CREATE, because the lifecycle replays events up to its
        // current state.
        presenter.loadNews()

        lifecycle.addObserver(presenter)
    }

    override fun showNewsList(list: List<NewsItem>) {
        newsAdapter.news = list
        // The new list may replace, shrink or extend the old one, so all rows are rebound.
        newsAdapter.notifyDataSetChanged()
    }

    override fun applyThemeColor(themeColorInfo: Pair<AppTheme, Int>) {
        // Only the theme is used here, and the Int in the pair is ignored.
        newsAdapter.theme = themeColorInfo.first
        // Every row holds theme-coloured text, so all rows are rebound.
        newsAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cd_journal_news, container, false)
    }

    companion object CDJournalNewsFragmentFactory {

        fun newInstance(): Fragment = CDJournalNewsFragment()
    }

    private class NewsAdapter : RecyclerView.Adapter<NewsAdapter.NewsViewHolder>() {

        var news: List<NewsItem> = emptyList()
        var theme: AppTheme = AppTheme.default

        fun newsCount() = news.size

        override fun onBindViewHolder(holder: NewsViewHolder, position: Int) = holder.bind(news[position], theme)

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): NewsViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.parts_fragment_cd_journal_news_list_item, viewGroup, false)
            return NewsViewHolder(view)
        }

        override fun getItemCount() = news.size

        /**
         * Each ID is the row position, so the ID follows the position and not the news item.
         */
        override fun getItemId(position: Int) = position.toLong()

        class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val title: ThemeColorSwitchableTextView = itemView.findViewById(R.id.title)
            private val newsText: ThemeColorSwitchableTextView = itemView.findViewById(R.id.news)

            // Sets both texts and then applies the theme colour to each view.
            fun bind(info: NewsItem, theme: AppTheme) {
                title.text = info.newsm
                newsText.text = info.newsh

                title.setThemeColor(theme)
                newsText.setThemeColor(theme)
            }
        }
    }
}
