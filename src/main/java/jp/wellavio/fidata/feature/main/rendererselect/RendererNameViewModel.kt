/*
 * Follows the current renderer from the player controller and publishes its friendly name as an
 * Option in LiveData. Mapping runs on the io scheduler and the value is set on the main thread.
 * The subscription starts on first access of rendererNameLiveData and is disposed when the
 * ViewModel is cleared.
 */
package jp.wellavio.fidata.feature.main.rendererselect

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.preferences.PlayerController
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

internal class RendererNameViewModel @Inject constructor(
  private val fidataControllerRepository: PlayerController,
  private val schedulerProvider: SchedulerProvider
) : ViewModel(), RendererNameSource {

  private val disposables = CompositeDisposable()

  override val rendererNameLiveData: LiveData<Option<String>> by lazy {
    MutableLiveData<Option<String>>().apply {
      fidataControllerRepository.getCurrentRenderer().subscribeOn(schedulerProvider.io())
        .map {
          // Anything other than Option.Some gives a null device, so a missing renderer or name
          // reaches Option.of as null.
          val device: OHDevice? = (it as? Option.Some)?.value
          Option.of(device?.friendlyName)
        }.observeOn(schedulerProvider.mainThread())
        .subscribe { name ->
          value = name
        }.addTo(disposables)
    }
  }

  override fun onCleared() {
    disposables.clear()
    super.onCleared()
  }
}
