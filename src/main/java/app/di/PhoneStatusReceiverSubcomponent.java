package app.di;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.phonestatusreceiver.PhoneStatusReceiver;

/**
 * Adds no members; it only binds AndroidInjector and its builder to PhoneStatusReceiver.
 */
@Subcomponent
public interface PhoneStatusReceiverSubcomponent extends AndroidInjector<PhoneStatusReceiver> {

    @Subcomponent.Factory
    interface PhoneStatusReceiverSubcomponentBuilder extends AndroidInjector.Factory<PhoneStatusReceiver> {
    }
}
