/*
 * A stateless RxJava mapping function shared through one instance, so a single object can serve
 * any number of streams.
 */
package jp.wellavio.fidata.feature.main.player;

import io.reactivex.functions.Function;

import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo;

/**
 * Passes each received {@link TimeInfo} to
 * {@link PlayerViewModel.TimeInfoFactory} and returns it unchanged.
 */
public final class PlayerStateResultMapper
        implements Function {
    
    public static final PlayerStateResultMapper INSTANCE = new PlayerStateResultMapper();
    
    private PlayerStateResultMapper() {
    }
    
    @Override
    public final Object apply(Object value) {
        // A value that is not a TimeInfo throws ClassCastException here, which RxJava map delivers
        // downstream as an error.
        TimeInfo param = (TimeInfo) value;
        PlayerViewModel.TimeInfoFactory.passTimeInfo(param);
        return param;
    }
}
