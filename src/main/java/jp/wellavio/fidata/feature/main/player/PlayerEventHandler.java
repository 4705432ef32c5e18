package jp.wellavio.fidata.feature.main.player;

import io.reactivex.functions.Function;

import app.core.Option;

/**
 * Hands the received value together with the stored settings and view model to
 * {@link PlayerViewModel.VolumeSettingsFactory} and returns the settings.
 */
public final class PlayerEventHandler
        implements Function {
    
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
    public final Object apply(Object value) {
        PlayerControl.VolumeSettings target = this.target;
        // A value that is not an Option throws ClassCastException before anything is applied.
        PlayerViewModel.VolumeSettingsFactory.applyDeviceVolumeAndPass(target, this.presenter, (Option) value);
        // The incoming value is dropped. The result is always the stored settings.
        return target;
    }
}
