/*
 * Maps each section index label to the first list position whose item name falls under that label,
 * and draws the labels onto the list. buildIndexMap reduces every item to a row header from its
 * first character: kana are grouped by row, characters matching the symbol pattern go to "#", and
 * others are upper-cased. It then looks up each label from a string array in that list, and
 * getIndexMap keeps the result in a field. onDraw takes layout metrics and section strings from
 * the parent and colours them with the theme given to setAppTheme.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import java.util.Locale

// Draws the section index labels of an ItemNameIndexFastScrollRecyclerView
class ItemNameIndexDecoration : RecyclerView.ItemDecoration() {

    /**
     * Filled only by getIndexMap. The same instance is returned to callers, so a later call also
     * changes maps they already hold.
     */
    private var indexMap: MutableMap<String, Int?> = mutableMapOf()

    private fun buildIndexMap(context: Context, itemList: List<String>): Map<String, Int?> {
        val indexMap: MutableMap<String, Int?> = mutableMapOf()

        val indexList = context.resources.getStringArray(R.array.contents_grid_index)
        // There is one header per item, in list order, so a header's position equals the item's
        // adapter position.
        val rowHeaders = itemList.map {
            // Uses the first character only; an empty name goes under "#".
            val c = it.firstOrNull() ?: return@map "#"
            val ub = Character.UnicodeBlock.of(c)
            if (ub == Character.UnicodeBlock.HIRAGANA ||
                ub == Character.UnicodeBlock.KATAKANA ||
                c.toString().contains(Regex("^[0-9!-/:-@¥[-`{-~]+$\"]"))) {
                val rowHeader = c.toString()
                // Characters matching the symbol pattern fall into no kana range, so
                // kanaToRowHeader returns "#" for them.
                kanaToRowHeader(rowHeader)
            } else {
                c.toString().uppercase(Locale.getDefault())
            }
        }
        val otherIndexKey = context.getString(R.string.fragment_item_list_contents_index_summary)
        var lastVisited = 0
        indexList.forEach { indexKey ->
            val indexKeyJp = indexKey.replace(otherIndexKey, "")
            if (rowHeaders.contains(indexKeyJp)) {
                // The search starts at lastVisited and adds it back to give an absolute position.
                // Only the first match is stored. For example, headers ["あ","か","か"] give label
                // "か" the value 1.
                rowHeaders.subList(lastVisited, rowHeaders.size).withIndex().any { (index, rowHeader) ->
                    if (!indexMap.containsKey(indexKey)) {
                        if (rowHeader == indexKeyJp) {
                            if (!indexMap.containsKey(indexKey)) {
                                indexMap[indexKey] = index + lastVisited
                                return@any true
                            }
                            lastVisited = index
                        }
                    } else {
                        lastVisited = index
                    }
                    false
                }
            } else {
                // Labels that no item falls under are still put in the map, with a null value.
                indexMap[indexKey] = null
            }
        }
        return indexMap
    }

    private fun kanaToRowHeader(kana: String): String {
        val kanaToRowHeaderMap = mapOf(
            "^[あ-おア-オ]" to "あ",
            "^[か-こが-ごカ-コガ-ゴ]" to "か",
            "^[さ-そざ-ぞサ-ソザ-ゾ]" to "さ",
            "^[た-とだ-どタ-トダ-ド]" to "た",
            "^[な-のナ-ノ]" to "な",
            "^[は-ほば-ぼぱ-ぽハ-ホバ-ボパ-ポ]" to "は",
            "^[ま-もマ-モ]" to "ま",
            "^[や-よヤ-ヨ]" to "や",
            "^[ら-ろラ-ロ]" to "ら",
            "^[わ-んワ-ン]" to "わ"
        )
        // Ranges are tried in map order and the first match wins. Anything outside every range
        // becomes "#".
        kanaToRowHeaderMap.forEach { (key, value) ->
            if (key.toRegex().containsMatchIn(kana)) return value
        }
        return "#"
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        // The cast throws ClassCastException if this decoration is attached to any other
        // RecyclerView.
        val view = parent as ItemNameIndexFastScrollRecyclerView
        val sectionTxtWidth = view.scaledWidth
        val sectionHoverX = view.sx
        val sectionTxtHeight = view.scaledHeight
        val sectionHoverY = view.sy
        val sections = view.sections

        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        paint.color = ContextCompat.getColor(view.context, appTheme.textColor)

        // With no sections nothing is drawn. A null entry inside the list throws at the !! below.
        if (sections == null) return
        val otherIndexKey = view.context.getString(R.string.fragment_item_list_contents_index_summary)
        for (i in sections.indices) {
            paint.isFakeBoldText = false
            // Half the scaled section width, for example 16f from a width of 32f.
            paint.textSize = sectionTxtWidth / 2
            var rowHeader = sections[i]!!
            if (rowHeader.contains(otherIndexKey)) {
                rowHeader = otherIndexKey
            }
            canvas.drawText(
                rowHeader,
                sectionHoverX + paint.textSize,
                i * sectionHoverY + sectionTxtHeight * (i + 1),
                paint
            )
        }
    }

    fun getIndexMap(context: Context, itemList: List<String>): Map<String, Int?> {
        indexMap.clear()
        indexMap.putAll(buildIndexMap(context, itemList))
        return indexMap
    }

    /**
     * Read on every onDraw, so a new theme shows up at the next redraw.
     */
    private var appTheme: AppTheme = AppTheme.default
    fun setAppTheme(fidataAppTheme: AppTheme) {
        appTheme = fidataAppTheme
    }
}
