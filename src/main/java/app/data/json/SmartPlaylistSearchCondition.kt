/*
 * Holds one smart-playlist rule and turns it into an item predicate. createFilter picks the filter
 * by property. Text properties get a KeywordFilter, with the keyword normalised once up front and
 * a reader for the matching OHItem field. RELEASE_YEAR gets a ReleaseYearFilter built from
 * startOfAge, which leaves keyword unused. The rawValue enums convert to and from stored integers.
 */
package app.data.json

import app.ui.ext.normalizeNfkc
import java.util.Date
import java.util.UUID
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

/**
 * スマートプレイリストの検索条件を保持するためのデータモデルです
 *
 * @param id 一意なID
 * @param isEnabled 条件の有効無効
 * @param property 検索する項目プロパティ
 * @param predicate 指定キーワードに対する項目の述語
 * @param keyword 検索するキーワード
 * @param startOfAge 検索する年代に含まれる日付
 */
data class SmartPlaylistSearchCondition(
    val id: String = UUID.randomUUID().toString(),
    val isEnabled: Boolean,
    val property: SearchProperty,
    val predicate: SearchPredicate,
    val keyword: String,
    val startOfAge: Date
) {
    enum class SearchProperty(val rawValue: Int) {
        TITLE(0),
        ALBUM(1),
        ARTIST(2),
        GENRE(3),
        RELEASE_YEAR(4);

        companion object {
            /**
             * first throws NoSuchElementException when no constant has the given raw value, for
             * example 7.
             */
            fun fromRawValue(value: Int) = values().first { it.rawValue == value }
        }
    }

    enum class SearchPredicate(val rawValue: Int) {
        CONTAINS(0),
        NOT_CONTAINS(1),
        EQUALS(2),
        NOT_EQUALS(3);

        companion object {
            fun fromRawValue(value: Int) = values().first { it.rawValue == value }
        }
    }

    /**
     * With RELEASE_YEAR, only EQUALS and NOT_EQUALS are accepted, and any other predicate makes
     * ReleaseYearFilter throw here.
     */
    fun createFilter(): ConditionFilter.ItemPredicate = when (property) {
        SearchProperty.TITLE -> {
            KeywordFilter(
                keyword.normalizeNfkc(),
                predicate,
                OHItem::title
            )
        }
        SearchProperty.ALBUM -> {
            KeywordFilter(
                keyword.normalizeNfkc(),
                predicate,
                OHItem::album
            )
        }
        SearchProperty.ARTIST -> {
            KeywordFilter(
                keyword.normalizeNfkc(),
                predicate,
                OHItem::artist
            )
        }
        SearchProperty.GENRE -> {
            KeywordFilter(
                keyword.normalizeNfkc(),
                predicate,
                { it.genre.joinToString(",") }
            )
        }
        SearchProperty.RELEASE_YEAR -> {
            ReleaseYearFilter(
                startOfAge,
                predicate
            )
        }
    }
}
