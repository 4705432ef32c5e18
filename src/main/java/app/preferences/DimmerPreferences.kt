/*
 * Keeps a map from device UDN to DimmerSetting as one JSON string in SharedPreferences, converted
 * with the injected Moshi adapter. Every get or set decodes the whole map, changes one entry, then
 * encodes and writes the whole map back. Each change emits true on a subject so observers can
 * reload. The emitted value carries no data about what changed.
 */
package app.preferences

import android.content.SharedPreferences
import app.data.json.DimmerSetting
import app.data.json.DimmerSettings
import com.squareup.moshi.JsonAdapter
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class DimmerPreferences (private val prefs: SharedPreferences, private val dimmerSettingsAdapter: JsonAdapter<DimmerSettings>): DimmerRepository {
    /**
     * Starts at false, and after any change a new subscriber is replayed true. Every change emits,
     * even when the value is the same.
     */
    private val changedSubject = BehaviorSubject.createDefault<Boolean>(false).toSerialized()
    private val changedObservable: Observable<Boolean> = changedSubject

    override fun setDimmerSetting(udn: String, setting: DimmerSetting){
        val map = loadDimmerSettings().toMutableMap()
        map[udn] = setting
        saveDimmerSettings(map)
        // Emitted after the save, so a listener that calls getDimmerSetting reads the new value.
        changedSubject.onNext(true)
    }

    override fun observeDimmerChanged(): Observable<Boolean> = changedObservable

    override fun getDimmerSetting(udn: String): DimmerSetting {
        val map = loadDimmerSettings().toMutableMap()
        var setting = map[udn]
        // 未保存なら初期値を保存する
        if (setting == null) {
            setting = DimmerSetting(false, 100)
            map[udn] = setting
            saveDimmerSettings(map)
        }
        return setting
    }

    override fun reset(): Completable {
        // The clear happens when reset() is called, and only the change notification waits for
        // subscription. Calling reset() without subscribing wipes the settings without telling
        // observers.
        prefs.edit().clear().apply()
        return Completable.create { persistReset(it) }
    }

    private fun persistReset(emitter: CompletableEmitter) {
        changedSubject.onNext(true)
        emitter.onComplete()
    }

    private fun loadDimmerSettings(): Map<String, DimmerSetting>{
        return prefs.getString(KEY_DIMMER_SETTINGS, null)?.run {
            // fromJson throws on malformed JSON and !! throws if it yields null; neither exception
            // is caught here.
            dimmerSettingsAdapter.fromJson(this)!!.settings
        } ?:mapOf<String, DimmerSetting>()
    }
    private fun saveDimmerSettings(map: Map<String, DimmerSetting>){
        val settings = DimmerSettings(map)
        val json = dimmerSettingsAdapter.toJson(settings)
        prefs.edit().putString(KEY_DIMMER_SETTINGS, json).apply()
    }

    companion object{
        private const val KEY_DIMMER_SETTINGS = "KEY_DIMMER_SETTINGS"
    }
}
