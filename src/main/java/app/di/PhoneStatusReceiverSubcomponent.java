package app.di;

import jp.wellavio.fidata.feature.main.phonestatusreceiver.PhoneStatusReceiver;

/**
 * Adds no members; it only binds g.b.b and its builder to PhoneStatusReceiver.
 */
public interface PhoneStatusReceiverSubcomponent extends g.b.b<PhoneStatusReceiver> {

    interface PhoneStatusReceiverSubcomponentBuilder extends g.b.b.a<PhoneStatusReceiver> {
    }
}
