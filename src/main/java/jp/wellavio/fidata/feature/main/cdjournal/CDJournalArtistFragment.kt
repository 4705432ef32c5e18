/*
 * Shows an artist's name, profile and a row of square track images inside a fixed-width strip.
 * After layout, the fragment measures the strip once to work out how many 60dp images fit. It then
 * asks the presenter to retry, so a later setTrackTitles call can fill that many slots. The
 * presenter pushes data back through the CDJournalTrackView and CDJournalThemeColorListener
 * callbacks. Views registered in the DisposableBag are disposed when the view is destroyed.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import app.ui.ext.disposeWith
import app.ui.ext.loadImage
import app.view.DisposableBag
import app.view.GlobalLayoutDisposable
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.drawee.drawable.ScalingUtils
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView
import kotlin.math.min

class CDJournalArtistFragment : DaggerFragment(), CDJournalTrackView, CDJournalThemeColorListener {
    companion object {
        fun newInstance(): Fragment {
            return CDJournalArtistFragment()
        }
    }

    @Inject
    lateinit var lazyPresenter: dagger.Lazy<CDJournalDetailPresenter>

    /**
     * Resolved through dagger.Lazy on first use, which is the refresh call in onViewCreated.
     */
    private val presenter: CDJournalDetailPresenter by lazy {
        lazyPresenter.get()
    }

    private val disposables = DisposableBag()
    /**
     * Stays 0 until the first layout with a non-zero strip width. Until then setTrackTitles adds
     * no images.
     */
    var maxImageCount: Int = 0

    /* Fragment */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cd_journal_artist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback can run on layouts before the strip has a width. Those runs return early
        // and keep the listener attached, so the count is computed exactly once, from a real
        // width.
        GlobalLayoutDisposable(view.findViewById<LinearLayout>(R.id.imageList)) {
            // 最大表示数を計算
            val trackImages = view.findViewById<LinearLayout>(R.id.imageList)
            if (trackImages.width == 0) {
                return@GlobalLayoutDisposable
            }
            it.detach()
            // The width is divided by 60dp in pixels and the result is truncated. For example,
            // 1000px at density 3.0 gives 1000 / 180 = 5.55, so 5 images.
            maxImageCount = (trackImages.width / (60 * resources.displayMetrics.density)).toInt()
            presenter.onRetry()
        }.apply {
            attach()
        }.disposeWith(disposables)
        // This runs before the width is known, so any tracks delivered now are capped at 0 images;
        // the onRetry call above covers that case.
        presenter.refresh()
        lifecycle.addObserver(presenter)
    }

    override fun onDestroyView() {
        disposables.disposeAll()
        super.onDestroyView()
    }

    /**
     * Only the theme part of the pair is used; the colour int is ignored here. If there is no
     * view, nothing happens.
     */
    override fun applyThemeColor(colorInfo: Pair<AppTheme, Int>) {
        val theme = colorInfo.first
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.albumArtistName)?.apply {
            setThemeColor(theme)
        }
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.albumArtistText)?.apply {
            setThemeColor(theme)
        }
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.albumText)?.apply {
            setThemeColor(theme)
        }
    }

    override fun setTrackTitles(tracks: List<String>?) {
        requireView().findViewById<LinearLayout>(R.id.imageList).apply {
            // Existing images are cleared first, so repeated calls replace the row instead of
            // appending to it. A null list leaves the row empty.
            removeAllViewsInLayout()
            tracks ?: return@apply
            val trackImageWidthPx = (60 * this@CDJournalArtistFragment.resources.displayMetrics.density).toInt()
            // Ten tracks with a maxImageCount of 5 draw 5 images; two tracks draw 2.
            val trackCount = min(tracks.size, maxImageCount)
            repeat(trackCount) {
                val drawee = SimpleDraweeView(requireContext()).apply {
                    layoutParams = DrawerLayout.LayoutParams(trackImageWidthPx, trackImageWidthPx)
                    hierarchy.setPlaceholderImage(R.drawable.music)
                    // Each string is handed to loadImage as the image source, requested at the
                    // same square pixel size as the view.
                    loadImage(tracks[it], trackImageWidthPx, trackImageWidthPx)
                    hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                }
                addView(drawee)
            }
        }
    }

    /**
     * Must be called while the view exists, because the !! lookups throw otherwise. Both texts
     * come from the first artist only. A null detail or an empty artists list sets both texts to
     * null.
     */
    override fun setDetail(detail: CDRecoApiAlbumResponseResult?) {
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.albumArtistText)!!.apply {
            text = detail?.artists?.firstOrNull()?.namenm
        }
        view?.findViewById<ThemeColorSwitchableTextView>(R.id.albumText)!!.apply {
            text = detail?.artists?.firstOrNull()?.profile
        }
    }
}
