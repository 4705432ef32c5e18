/*
 * Stores one boolean in SharedPreferences that decides whether a dialog is shown. Writes are
 * deferred until subscription, but reads and reset happen at call time.
 */
package app.preferences

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.Single

/**
 * ダイアログを表示するか情報を保持するリポジトリ。
 */
class DialogNecessityPreferences(private val prefs: SharedPreferences) :
    DialogNecessityRepository {

    private fun persistNecessityOfShowingDialog(necessity: Boolean) {
        prefs.edit().putBoolean(KEY_NECESSITY_OF_SHOWING_DIALOG, necessity).apply()
    }

    override fun setNecessityOfShowingDialog(necessity: Boolean): Completable {
        return Completable.fromAction { persistNecessityOfShowingDialog(necessity) }
    }

    override fun getNecessityOfShowingDialog(defValue: Boolean): Single<Boolean> {
        // Single.just reads the value when this method is called, not when the Single is
        // subscribed, so a Single kept and subscribed later still holds that earlier value.
        // defValue is returned when nothing is stored.
        return Single.just(prefs.getBoolean(KEY_NECESSITY_OF_SHOWING_DIALOG, defValue))
    }

    override fun reset() {
        // Runs immediately and removes all keys in this preferences file.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_NECESSITY_OF_SHOWING_DIALOG = "KEY_NECESSITY_OF_SHOWING_DIALOG"
    }
}
