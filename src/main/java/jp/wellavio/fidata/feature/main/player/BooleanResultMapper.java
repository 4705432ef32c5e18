package jp.wellavio.fidata.feature.main.player;

import io.reactivex.functions.Function;

/**
 * Passes each received boolean to
 * {@link PlayerViewModel.ShowRepeatFactory} and returns it unchanged.
 */
public final class BooleanResultMapper
        implements Function {
    
    public static final BooleanResultMapper INSTANCE = new BooleanResultMapper();
    
    /**
     * Private, so INSTANCE is the only instance. The mapper holds no state to share.
     */
    private BooleanResultMapper() {
    }
    
    @Override
    public final Object apply(Object value) {
        // A non-Boolean value throws ClassCastException here. Null passes the cast and reaches
        // passValue.
        Boolean param = (Boolean) value;
        PlayerViewModel.ShowRepeatFactory.passValue(param);
        return param;
    }
}
