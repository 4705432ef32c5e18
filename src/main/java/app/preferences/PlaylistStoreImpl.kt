/*
 * Persists the smart playlist in two places: its search conditions go to SharedPreferences as a
 * JSON list plus an int match mode, and its tracks go to a text file with one OHItem XML per line.
 * The public overrides wrap private read and write helpers in RxJava sources on the io or
 * computation scheduler. reset is the exception and runs on the subscribing thread. Every file
 * access locks playlistFile and every preferences access locks preferences, so within one instance
 * a read never overlaps a write to the same store.
 */
package app.preferences

import android.content.SharedPreferences
import app.core.Option
import app.core.SchedulerProvider
import app.data.json.ConditionFilter
import app.data.json.ConditionFilter.MatchMode
import app.data.json.SmartPlaylistSearchCondition
import app.data.json.SmartPlaylistSearchCondition.SearchPredicate
import app.data.json.SmartPlaylistSearchCondition.SearchProperty
import app.json.adapter.SmartPlaylistSearchConditionEntity
import com.squareup.moshi.JsonAdapter
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import java.util.ArrayList
import java.util.Date
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import okio.buffer
import okio.sink
import okio.source
import timber.log.Timber

/**
 * Smart Playlistの設定と再生リストを保存する実装。
 */
class PlaylistStoreImpl(
    private val preferences: SharedPreferences,
    playlistDir: File,
    private val schedulerProvider: SchedulerProvider,
    private val entityJsonAdapter: JsonAdapter<List<SmartPlaylistSearchConditionEntity>>
) : SmartPlaylistRepository {
    /**
     * Fixed at smart_playlist.dat in playlistDir. init only creates the directory, so the file
     * first appears on savePlaylist, and loadPlaylist before that errors because opening a missing
     * file throws.
     */
    private val playlistFile: File
    init {
        synchronized(playlistDir) {
            if(!playlistDir.exists()){
                val result = playlistDir.mkdirs()
                Timber.d("Result of local playlist dir made: $result")
            }else{
                Timber.d("Local playlist dir already exists.")
            }
        }
        playlistFile = File(playlistDir, "smart_playlist.dat")
    }

    /**
     * SharedPreferencesから検索条件を取得する。
     *
     * @return 検索条件。検索条件がなければ[Option.None]を返す。
     */
    private fun readSearchCriteria(): Option<ConditionFilter> {
        // Both keys are read under one lock so the conditions and match mode come from the same
        // saved edit; -1 marks a missing mode, and either key missing gives Option.None.
        val values: Pair<String?, Int>
        synchronized(preferences) {
            values = Pair(
                preferences.getString(KEY_SEARCH_CONDITIONS, null),
                preferences.getInt(KEY_SEARCH_OPTION, -1)
            )
        }
        val (serialisedConditions, serialisedOption) = values
        return if(serialisedConditions != null && serialisedOption != -1){
            //JSONから値を復元
            val conditionEntityList = entityJsonAdapter.fromJson(serialisedConditions)!!
            val pojoConditionList = ArrayList<SmartPlaylistSearchCondition>(conditionEntityList.size)
            for (conditionEntity in conditionEntityList) {
                pojoConditionList.add(SmartPlaylistSearchCondition(
                    isEnabled = conditionEntity.isEnabled,
                    property = SearchProperty.fromRawValue(conditionEntity.property),
                    predicate = SearchPredicate.fromRawValue(conditionEntity.predicate),
                    keyword = conditionEntity.keyword,
                    startOfAge = Date(conditionEntity.startOfAgeMillis)
                ))
            }
            val pojoOption = MatchMode.fromRawValue(serialisedOption)
            Option.Some(ConditionFilter(pojoConditionList, pojoOption))
        }else{
            //JSONと設定値がなければ空欄を返す
            Option.None
        }
    }

    /**
     * ファイルから再生リストを読み込む。
     *
     * @return 再生リスト。
     */
    private fun readPlaylist(): List<OHItem> {
        val results = ArrayList<OHItem>()
        synchronized(playlistFile) {
            playlistFile.source().buffer().use { source ->
                var line: String? = ""
                // readUtf8Line returns null only at end of input, so N stored lines give N items
                // and an empty file gives an empty list.
                while (source.readUtf8Line().also({ line = it }) != null) {
                    results.add(OHItem(line!!))
                }
            }
        }
        return results
    }

    /**
     * 再生リストと設定を削除する。
     */
    private fun clearStorage() {
        synchronized(playlistFile) {
            if (playlistFile.exists()) {
                playlistFile.delete()
            }
        }
        // clear() removes every key in these preferences, not only the two search keys, and
        // apply() writes to disk asynchronously.
        synchronized(preferences) { preferences.edit().clear().apply() }
    }

    /**
     * [searchCriteria]をSharedPreferencesに保存する。
     *
     * @param searchCriteria 保存する設定内容。
     */
    private fun writeSearchCriteria(searchCriteria: ConditionFilter) {
        //JSONに出力する情報を設定
        val conditionEntityList = ArrayList<SmartPlaylistSearchConditionEntity>(
            searchCriteria.conditions.size
        )
        for (condition in searchCriteria.conditions) {
            val enabled = condition.isEnabled
            val property = condition.property.rawValue
            val predicate = condition.predicate.rawValue
            val keyword = condition.keyword
            val ageInMillis = condition.startOfAge.time
            // The entity constructor is positional: keyword comes before the age in millis and
            // predicate comes last, unlike the order of the locals above.
            conditionEntityList.add(SmartPlaylistSearchConditionEntity(
                enabled, property, keyword, ageInMillis, predicate
            ))
        }
        //JSONを直列化
        val serialisedConditions = entityJsonAdapter.toJson(conditionEntityList)
        val serialisedCMatch = searchCriteria.option.rawValue
        //検索条件を保存する
        synchronized(preferences) {
            preferences.edit()
                .putString(KEY_SEARCH_CONDITIONS, serialisedConditions)
                .putInt(KEY_SEARCH_OPTION, serialisedCMatch)
                .apply()
        }
    }

    /**
     * ファイルに再生リストを1行1件のXMLで保存する。
     *
     * @param tracks 再生リスト。
     */
    private fun writePlaylist(tracks: List<OHItem>) {
        // Opening the sink truncates the file. Each item's XML is flattened to one line, and a
        // newline is written only between items, so 3 items give 2 newlines and readPlaylist reads
        // back 3 items. An empty list leaves a zero-length file.
        synchronized(playlistFile) { playlistFile.sink().buffer().use { sink ->
            if (!tracks.isEmpty()) {
                val lastIndex = tracks.lastIndex
                tracks.forEachIndexed { index, ohItem ->
                    sink.writeUtf8(ohItem.toXML().lines().joinToString(""))
                    if (index != lastIndex) {
                        sink.writeUtf8("\n")
                    }
                }
            } else {
                sink.writeUtf8("")
            }
        } }
    }

    override fun saveSearchCriteria(searchCriteria: ConditionFilter): Completable =
        Completable.fromAction { writeSearchCriteria(searchCriteria) }
            .subscribeOn(schedulerProvider.io())

    override fun loadPlaylist(): Single<List<OHItem>> =
        Single.fromCallable { readPlaylist() }
            .subscribeOn(schedulerProvider.computation())

    override fun savePlaylist(tracks: List<OHItem>): Completable =
        Completable.fromAction { writePlaylist(tracks) }
            .subscribeOn(schedulerProvider.computation())

    /**
     * Has no subscribeOn, so the file deletion and the preference clear run on whichever thread
     * subscribes.
     */
    override fun reset(): Completable = Completable.fromAction { clearStorage() }

    /**
     * Reads once per subscription and does not emit later changes.
     */
    override fun observeSearchCriteria(): Single<Option<ConditionFilter>> =
        Single.fromCallable { readSearchCriteria() }
            .subscribeOn(schedulerProvider.io())

    /**
     * Smart Playlist用の設定保存用キー。
     */
    companion object {
        private const val KEY_SEARCH_CONDITIONS = "KEY_SEARCH_CONDITIONS"
        private const val KEY_SEARCH_OPTION = "KEY_SEARCH_OPTION"
    }
}
