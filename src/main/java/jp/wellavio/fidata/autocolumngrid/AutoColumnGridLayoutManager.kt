/*
 * Sizes grid items from a per-scale maximum column count, fits as many of them as the RecyclerView
 * width allows, and reports the result to the adapter. attachRecyclerView must run first. It
 * captures padding and available width, computes the item width, binds the adapter as listener and
 * applies the initial scale. After that, setScale recomputes item width and column count and
 * notifies with isScaleChanged true. onMeasure recomputes only the column count when the content
 * width changes and notifies with false. The item-width formula is chosen once, from the
 * orientation at construction time.
 */
package jp.wellavio.fidata.autocolumngrid

import android.content.Context
import android.content.res.Configuration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil
import kotlin.math.min

/**
 * RecyclerView向けの自動カラムグリッドレイアウトマネージャーです。
 *
 * 本クラスは [androidx.recyclerview.widget.GridLayoutManager] を継承し、
 * スケールに応じてアイテム幅を可変にしつつ、
 * スパン数（カラム数）を自動的に変化させる機能を提供します。
 *
 * ---
 *
 * ## 設計概要
 *
 * 本実装では「アイテム幅を最も優先し、余剰分をスペーシングとして均等分配する」
 * というポリシーをとります。
 *
 * つまり、スパン数は以下の条件を同時に満たす最大値とします：
 *
 * `maxWidth = itemWidth * N + spacing(N)`
 */
class AutoColumnGridLayoutManager(
    context: Context,
    private val config: GridConfig
) : GridLayoutManager(context, config.spanCountForScale(config.initialScale)) {

    /**
     * グリッドのスケール・スパン表示を管理するための基本設定をまとめたクラスです。
     */
    class GridConfig(

        /**
         * スケールの初期値です。
         */
        val initialScale: Int,

        /**
         * スケールの最大値です。
         */
        val maxScale: Int,

        /**
         * スケールに対応するスパン数です。
         */
        private val spanCountPerScale: IntArray,

        /**
         * アイテム間の余白です。
         * 単位はピクセルです。
         */
        val minSpacePxBetweenItems: Int
    ) {
        /**
         * maxScale must be at least 1 and the array must hold exactly one span count per scale, so
         * spanCountForScale can index scale - 1 for every scale from 1 to maxScale.
         */
        init {
            require(maxScale >= 1)
            require(spanCountPerScale.size == maxScale)
        }

        /**
         * Total gap width for N columns. With minSpacePxBetweenItems 8, N = 4 gives 8 * 3 = 24,
         * and N = 1 still gives 8 because the multiplier is at least 1.
         */
        fun spacingForSpanCount(spanCount: Int): Int {
            return minSpacePxBetweenItems * Math.max(spanCount - 1, 1)
        }

        /**
         * スケールに対応するスパン数を取得します。
         */
        fun spanCountForScale(scale: Int): Int {
            // Scales are 1-based, so scale 1 reads index 0. The constructor calls this with
            // initialScale, so an out-of-range initialScale already throws
            // IllegalArgumentException at construction.
            require(scale in 1..maxScale)
            return spanCountPerScale[scale - 1]
        }
    }

    /**
     * グリッドの状態をまとめたデータクラスです。
     */
    data class GridState(
        val spanCount: Int,
        val itemWidthPx: Int,
        val isMinimumScale: Boolean
    ) {
        /**
         * Same value as spanCount; GroupedGridAdapter reads it to give group headers a full row.
         */
        val columnCount: Int
            get() = spanCount
    }

    /**
     * {{@link GridState}} の更新通知を受け取るリスナーです。
     */
    interface OnGridStateUpdateListener {
        /**
         * attachRecyclerView calls this once, before its first onGridStateChanged call.
         */
        fun bindRecyclerView(rv: RecyclerView, config: GridConfig)
        /**
         * isScaleChanged is true when sent from setScale and false when sent from a width-driven
         * update in onMeasure.
         */
        fun onGridStateChanged(gridState: GridState, isScaleChanged: Boolean)
    }

    /**
     * Content width seen by the previous onMeasure. It starts at -1 so the first measurement with
     * a non-negative width triggers a recompute.
     */
    private var lastWidth: Int = -1
    /**
     * Takes the span count configured for a scale and returns an item width. It reads totalWidth
     * and horizontalPadding, so those must be set before it is called.
     */
    private val itemWidthCalculator: (Int) -> Int

    /**
     * 現在のスケールです。
     */
    var currentScale: Int = config.initialScale
        private set

    /**
     * スケールの設定可能な最大値です。
     */
    val maxScale: Int = config.maxScale

    // コンテナやアイテムなどの幅の計算に必要な各値を保持する変数
    private var totalWidth: Int = -1     // 画面本体の幅
    private var itemWidthPx: Int = -1    // 単一のアイテムの幅
    private var horizontalPadding: Int = 0     // 画面全体のhorizontalパディング
    /**
     * Fractional pixel dropped from the landscape item width. Only the landscape formula writes
     * it, so in portrait it stays 0.0; getContentWidth adds it back per column.
     */
    private var spacingFraction: Double = 0.0
    /**
     * True only at scale 1; passed to the adapter as GridState.isMinimumScale.
     */
    private var isSingleSpan = false

    /**
     * Receives the new scale value, and setScale calls it only when the scale differs from the
     * previous one.
     */
    private var spanCountListener: ((Int) -> Unit)? = null
    /**
     * スパン数の変化をリッスンするリスナーを設定します。
     */
    fun setSpanCountListener(listener: ((Int) -> Unit)?) {
        spanCountListener = listener
    }

    init {
        val currentOrientation = context.resources.configuration.orientation
        // The orientation is read only here, so the chosen formula stays fixed for this instance's
        // lifetime.
        itemWidthCalculator = if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) this::calcItemWidthPxInLandscape else this::calcItemWidthPxInPortrait
    }

    // 横画面のときの itemWidth の計算式
    private fun calcItemWidthPxInLandscape(spanCount: Int): Int {
        // この場合のみ、半ピクセルが出る可能性があるので Double で計算してみる
        val contentWidth = totalWidth.toDouble() / 2 - horizontalPadding
        // Uses half the available width and fits N / 2 + 1 items with N / 2 gaps, using integer
        // division on N. Example: totalWidth 2000, padding 40, minSpace 8, N 4 gives content 960
        // and gaps 16. Then 944 / 3 = 314.67, so 314 is returned and 0.67 goes to spacingFraction.
        val allGapsWidth = config.minSpacePxBetweenItems * (spanCount / 2)
        val ret = (contentWidth - allGapsWidth) / (spanCount / 2 + 1)
        val truncatedRet = ret.toInt()
        spacingFraction = ret - truncatedRet
        return truncatedRet
    }

    private fun calcItemWidthPxInPortrait(spanCount: Int): Int {
        // Splits the width left after padding and gaps evenly, and integer division drops any
        // remainder. Example: totalWidth 1080, padding 32, minSpace 8, N 4 gives (1080 - 32 - 24)
        // / 4 = 256.
        return (totalWidth - horizontalPadding - config.spacingForSpanCount(spanCount)) / spanCount
    }

    /**
     * スパン数 N 個分のアイテム幅とスペーシングの合計を itemWidth を基に算出します。
     */
    private fun measureSpanWidth(spanCount: Int): Int {
        // Uses the itemWidthPx computed by the last setScale or attach.
        return itemWidthPx * spanCount + config.spacingForSpanCount(spanCount)
    }

    private fun computeSpanCount(
        containerWidth: Int,
        itemWidth: Int,
        spacing: Int,
        maxSpanCount: Int
    ): Int {
        // Counts columns that each need one item plus one gap. One more column is allowed when the
        // remainder can hold an item without a trailing gap. Example: width 950, item 200, spacing
        // 50 gives 3 units and remainder 200, so 4 columns. At width 900 the remainder is 150,
        // which is too small, so 3 columns.
        val gridUnitWidth = itemWidth + spacing
        val gridUnitCount = containerWidth / gridUnitWidth
        val gridBalanceSize = containerWidth % gridUnitWidth

        val holeCellCount = when {
            // A container narrower than one unit, including a zero or negative width, still gets
            // one column.
            gridUnitCount == 0 -> 1
            gridBalanceSize < itemWidth -> 0
            else -> 1
        }
        val spanCount = gridUnitCount + holeCellCount
        // Never exceeds the span count configured for the current scale.
        return min(maxSpanCount, spanCount)
    }

    private fun updateGridForWidth(recyclerViewWidth: Int) {
        check(this::recyclerView.isInitialized)

        // Keeps itemWidthPx from the last setScale and only recounts columns for the new width.
        // The false flag makes the adapter refresh with notifyDataSetChanged.
        spanCount = computeSpanCount(
            containerWidth = recyclerViewWidth,
            itemWidth = itemWidthPx,
            spacing = config.minSpacePxBetweenItems,
            maxSpanCount = config.spanCountForScale(currentScale)
        )
        gridStateUpdateListener.onGridStateChanged(GridState(spanCount, itemWidthPx, isSingleSpan), false)
    }

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        super.onMeasure(recycler, state, widthSpec, heightSpec)

        // Reads recyclerView, so attachRecyclerView must have run before the first measure. The
        // lastWidth comparison skips the recompute and the adapter notification when the width is
        // unchanged.
        val contentWidth = recyclerView.measuredWidth - horizontalPadding
        if (lastWidth != contentWidth) {
            updateGridForWidth(contentWidth)
        }
        lastWidth = contentWidth
    }

    private lateinit var gridStateUpdateListener: OnGridStateUpdateListener
    private lateinit var recyclerView: RecyclerView

    /**
     * RecyclerView にこのレイアウトマネージャーを設定し、その adapter をリスナーとして登録します。
     */
    fun attachRecyclerView(
        recyclerView: RecyclerView,
        availableWidth: Int,
    ) {
        // The adapter must already be set and empty. It must also implement
        // OnGridStateUpdateListener, or the cast below throws ClassCastException.
        val adapter = requireNotNull(recyclerView.adapter)
        check(adapter.itemCount == 0)

        // Padding and available width are stored before the item width is computed because both
        // calculators read them.
        horizontalPadding = recyclerView.paddingStart + recyclerView.paddingEnd
        totalWidth = availableWidth
        itemWidthPx = itemWidthCalculator(config.spanCountForScale(currentScale))
        val gridAdapter = recyclerView.adapter as OnGridStateUpdateListener

        // recyclerView and the listener are stored before setScale, which checks the former and
        // notifies the latter.
        this.recyclerView = recyclerView
        gridAdapter.bindRecyclerView(recyclerView, config)
        gridStateUpdateListener = gridAdapter
        // The setScale call that follows does not fire spanCountListener, because currentScale
        // already equals initialScale. If the view has not been laid out, its width is 0 and
        // computeSpanCount yields 1 column until onMeasure recounts.
        recyclerView.layoutManager = this

        // 初期スパン数の設定
        setScale(config.initialScale)
    }

    /**
     * コンテンツ（Adapterの中身）の実際の幅を取得します。
     *
     * @return itemWidth 基準で算出された、実際のアイテム配置に必要な幅(px)
     */
    fun getContentWidth(): Int {
        check(this::recyclerView.isInitialized)
        // Sums item widths and gaps for the current span count, the RecyclerView's left and right
        // padding, and the landscape fractions rounded up. Example: item 314, 4 columns, minSpace
        // 8, fraction 0.67 gives 1256 + 24 + padding + ceil(2.67) = 3.
        return measureSpanWidth(spanCount) + paddingLeft + paddingRight + ceil(spacingFraction * spanCount).toInt()
    }

    fun setScale(scale: Int) {
        check(this::recyclerView.isInitialized)
        // Both bounds are checked before any state is stored.
        require(scale in 1..config.maxScale)
        val prevScale = this.currentScale

        this.currentScale = scale
        // Item width is sized for the scale's configured span count. The column count computed
        // below may be lower if the current width cannot fit that many.
        itemWidthPx = itemWidthCalculator(config.spanCountForScale(scale))
        isSingleSpan = scale == 1

        spanCount = computeSpanCount(
            containerWidth = recyclerView.width - horizontalPadding,
            itemWidth = itemWidthPx,
            spacing = config.minSpacePxBetweenItems,
            maxSpanCount = config.spanCountForScale(scale)
        )

        // isScaleChanged true makes the adapter refresh its rows with notifyItemRangeChanged.
        gridStateUpdateListener.onGridStateChanged(GridState(spanCount, itemWidthPx, isSingleSpan), true)

        if (prevScale != this.currentScale) {
            spanCountListener?.invoke(this.currentScale)
        }
    }
}
