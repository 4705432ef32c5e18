/*
 * Exposes the selected renderer to the playlist pane as two LiveData values: its friendly name as
 * the title, and a PlaylistSource for the kind of device. Each LiveData is created lazily on its
 * first read and then subscribes to its own getSelectedRenderer() stream. That stream runs on the
 * io scheduler and delivers values on the main thread. Both subscriptions go into one
 * CompositeDisposable, which onCleared clears.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.preferences.PlayerController as ControllerRepository
import io.reactivex.disposables.CompositeDisposable
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHLocalPlayer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHMediaRenderer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHSource

class PlaylistViewModel2(private val fidataControllerRepository: ControllerRepository,
                         private val schedulerProvider: SchedulerProvider) : ViewModel(), PlaylistLiveDataSource {

    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Nothing subscribes until titleLiveData is first read; later reads return this same instance.
     */
    private val deviceNameData: MutableLiveData<Option<String>> by lazy {
        val data = MutableLiveData<Option<String>>()
        val disposable = fidataControllerRepository.getSelectedRenderer()
                .subscribeOn(schedulerProvider.io())
                .map { it.mapToDeviceName() }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { data.value = it }
        compositeDisposable.add(disposable)
        data
    }

    /**
     * A separate subscription from deviceNameData, started on the first read of albumsLiveData.
     */
    private val deviceTypeData: MutableLiveData<Option<PlaylistPresenter.PlaylistSource>> by lazy {
        val data = MutableLiveData<Option<PlaylistPresenter.PlaylistSource>>()
        val disposable = fidataControllerRepository.getSelectedRenderer()
                .subscribeOn(schedulerProvider.io())
                .map { it.mapToDeviceType() }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { data.value = it }
        compositeDisposable.add(disposable)
        data
    }

    override val albumsLiveData: LiveData<Option<PlaylistPresenter.PlaylistSource>>
        get() = deviceTypeData

    override val titleLiveData: LiveData<Option<String>>
        get() = deviceNameData

    /**
     * A Some holding an OHDevice gives Option.of(friendlyName), and any other Option passes null
     * to Option.of. A Some holding a value that is not an OHDevice throws ClassCastException.
     */
    private fun Option<*>.mapToDeviceName() = Option.of(((this as? Option.Some)?.value as OHDevice?)?.friendlyName)

    /**
     * The first matching branch wins: OHSource maps to OPEN_HOME, OHMediaRenderer to DMR,
     * OHLocalPlayer to LOCAL_PLAYER, and anything else to null.
     */
    private fun Option<*>.mapToDeviceType() = Option.of(
            when (val device = (this as? Option.Some)?.value as OHDevice?) {
                is OHSource -> PlaylistPresenter.PlaylistSource.OPEN_HOME
                is OHMediaRenderer -> PlaylistPresenter.PlaylistSource.DMR
                is OHLocalPlayer -> PlaylistPresenter.PlaylistSource.LOCAL_PLAYER
                else -> null
            }
    )
}
