package jp.wellavio.fidata.feature.main.player;

import h.a.d0.i_2;

import app.core.Option;

/**
 * Hands the received value together with the stored settings and view model to
 * {@link PlayerViewModel.VolumeSettingsFactory} and returns the settings.
 */
public final class PlayerEventHandler
        implements i_2 {
    
    public final PlayerControl.VolumeSettings target;
    public final PlayerViewModel presenter;
    
    /**
     * Both references are fixed at construction, so every call reuses the same settings object.
     */
    public PlayerEventHandler(PlayerControl.VolumeSettings target, PlayerViewModel presenter) {
        this.target = target;
        this.presenter = presenter;
    }
    
    @Override
    public final Object b(Object value) {
        PlayerControl.VolumeSettings target = this.target;
        // A value that is not an Option throws ClassCastException before anything is applied.
        PlayerViewModel.VolumeSettingsFactory.applyDeviceVolumeAndPass(target, this.presenter, (Option) value);
        // The incoming value is dropped. The result is always the stored settings.
        return target;
    }
}
