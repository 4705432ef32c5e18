package jp.wellavio.fidata.feature.main.rendererselect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.preferences.PlayerController
import h.a.j0.a
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

internal class RendererNameViewModel(
  private val fidataControllerRepository: PlayerController,
  private val schedulerProvider: SchedulerProvider
) : ViewModel(), RendererNameSource {

  private val disposables = h.a.b0.a()

  /**
   * Lazy, so the upstream is subscribed only when the name is first requested.
   */
  override val rendererNameLiveData: LiveData<Option<String>> by lazy {
    MutableLiveData<Option<String>>().apply {
      fidataControllerRepository.observeCurrentRenderer().q0(schedulerProvider.io2())
        .X {
          // A missing device and a device with no friendly name are both passed on as
          // Option.of(null).
          val device: OHDevice? = (it as? Option.Some)?.value
          Option.of(device?.friendlyName)
        }.Z(schedulerProvider.mainThread2())
        .l0 { name ->
          value = name
        }.a(disposables)
    }
  }

  override fun onCleared() {
    disposables.d()
    super.onCleared()
  }
}
