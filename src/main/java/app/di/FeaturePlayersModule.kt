/*
 * Registers how dagger-android injects the playback service and the phone status receiver. Each
 * class key maps to that class's subcomponent builder, and the nested module gives the service's
 * graph its Presenter.
 */
package app.di

import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import jp.wellavio.fidata.feature.main.foregroundservice.FidataForegroundService
import jp.wellavio.fidata.feature.main.foregroundservice.PlayCountController
import jp.wellavio.fidata.feature.main.foregroundservice.Presenter
import jp.wellavio.fidata.feature.main.phonestatusreceiver.PhoneStatusReceiver

/**
 * The injectors of the playback service and of the phone state receiver.
 */
@Module(subcomponents = [FidataForegroundServiceSubcomponent::class, PhoneStatusReceiverSubcomponent::class])
abstract class FeaturePlayersModule {

    /**
     * Keyed by the service class, so the injector map returns this builder when that class is
     * looked up.
     */
    @Binds
    @IntoMap
    @ClassKey(FidataForegroundService::class)
    abstract fun bindFidataForegroundServiceInjector(
        factory: FidataForegroundServiceSubcomponent.FidataForegroundServiceSubcomponentBuilder
    ): AndroidInjector.Factory<*>

    /**
     * Same pattern for the receiver. Each class key may appear only once in the map, or Dagger
     * rejects the graph.
     */
    @Binds
    @IntoMap
    @ClassKey(PhoneStatusReceiver::class)
    abstract fun bindPhoneStatusReceiverInjector(
        factory: PhoneStatusReceiverSubcomponent.PhoneStatusReceiverSubcomponentBuilder
    ): AndroidInjector.Factory<*>

    /** The service's presenter: it counts plays and keeps the notification up to date. */
    @Module
    abstract class ForegroundServiceBindings {
        // Wherever this module is installed, a request for Presenter is met with the
        // PlayCountController that Dagger builds.
        @Binds
        abstract fun bindPresenter(playCountController: PlayCountController): Presenter
    }
}
