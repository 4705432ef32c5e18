/*
 * Connects album view-model data to the album screen. The load methods push the view model's
 * current values straight into the view. The ON_CREATE handlers subscribe to LiveData so that
 * later changes reach the same view callbacks. Theme colours go only to a view that also
 * implements CDJournalThemeColorListener. Store selection picks the primary or secondary album
 * from a flag and hands it back to the view to open.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult
import jp.wellavio.fidata.feature.main.AppTheme

internal class CDJournalAlbumPresenterImpl(
    view: DiscographyViewCallbacks,
    private val myViewModel: DiscographyViewModelBase,
    private val appThemeViewModel: CDJournalColorSource
) : DiscographyFragmentView {
    private val view: DiscographyViewCallbacks = view

    /**
     * Null when the view does not implement the listener, and then every theme update is skipped.
     */
    val themeView = view as? CDJournalThemeColorListener

    /**
     * Reads the current values directly, which may still be null; the view's show methods accept
     * null.
     */
    override fun loadPrimaryAlbum() {
        with(view) {
            showPrimaryDetails(myViewModel.detail)
            showPrimaryArt(myViewModel.title)
        }
    }

    override fun loadSecondaryAlbum() {
        with(view) {
            showSecondaryDetails(myViewModel.secondaryAlbum)
            showSecondaryArt(myViewModel.secondaryArt)
        }
    }

    /**
     * The flag picks secondaryAlbum over detail; the view then ignores a null result.
     */
    override fun selectEonkyo(isSecondaryInfo: Boolean) {
        val detail =
            if (isSecondaryInfo) {
                myViewModel.secondaryAlbum
            } else {
                myViewModel.detail
            }
        view.openEonkyoStore(detail)
    }

    override fun selectMora(isSecondaryInfo: Boolean) {
        val detail =
            if (isSecondaryInfo) {
                myViewModel.secondaryAlbum
            } else {
                myViewModel.detail
            }
        view.openMoraStore(detail)
    }

    override fun onSearchMenuClicked() {
        view.showSearchMenu()
    }

    // 前回と同じ値のときは通知しない
    class ArtChangeObserver(
        private var lastValue: Any?,
        private val presenter: CDJournalAlbumPresenterImpl
    ) : Observer<Any?> {
        /**
         * The check is by reference (!==), so an equal but distinct String is still forwarded. A
         * change from non-null to null is forwarded as showPrimaryArt(null). lastValue is updated
         * in every case.
         */
        override fun onChanged(value: Any?) {
            if (lastValue !== value) {
                presenter.view.showPrimaryArt(value as String?)
            }
            lastValue = value
        }
    }

    /**
     * Registers for later theme changes, then applies the current themeColorInfo at once. LiveData
     * only calls observers after the owner becomes active, so without this step the views would
     * start uncoloured.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        with(appThemeViewModel) {
            themeColorInfoLiveData.observe(
                lifecycleOwner,
                object : Observer<Any?> {
                    override fun onChanged(value: Any?) {
                        if (value != null) {
                            // Null emissions are skipped, so the last applied colours stay.
                            themeView?.applyThemeColor(value as Pair<AppTheme, Int>)
                        }
                    }
                }
            )

            themeView?.apply {
                applyThemeColor(themeColorInfo)
            }
        }
    }

    /**
     * Routes each of the four LiveData sources to its matching view callback. Detail, secondary
     * album and secondary art skip nulls, while title goes through ArtChangeObserver, which passes
     * nulls on.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCDJournalAlbumViewModel(lifecycleOwner: LifecycleOwner) {
        with(myViewModel) {
            detailLiveData.observe(
                lifecycleOwner,
                object : Observer<Any?> {
                    override fun onChanged(value: Any?) {
                        if (value != null) {
                            this@CDJournalAlbumPresenterImpl.view.showPrimaryDetails(
                                value as CDRecoApiAlbumResponseResult
                            )
                        }
                    }
                }
            )

            // Starting lastValue at null means a first null title is not shown, but the first
            // non-null title is.
            titleLiveData.observe(
                lifecycleOwner,
                ArtChangeObserver(
                    null,
                    this@CDJournalAlbumPresenterImpl
                )
            )

            secondaryAlbumLiveData.observe(
                lifecycleOwner,
                object : Observer<Any?> {
                    override fun onChanged(value: Any?) {
                        if (value != null) {
                            this@CDJournalAlbumPresenterImpl.view.showSecondaryDetails(
                                value as CDRecoApiAlbumResponseResult
                            )
                        }
                    }
                }
            )
            secondaryArtLiveData.observe(
                lifecycleOwner,
                object : Observer<Any?> {
                    override fun onChanged(value: Any?) {
                        if (value != null) {
                            this@CDJournalAlbumPresenterImpl.view.showSecondaryArt(
                                value as String
                            )
                        }
                    }
                }
            )
        }
    }
}
