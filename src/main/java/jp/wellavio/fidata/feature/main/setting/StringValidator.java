package jp.wellavio.fidata.feature.main.setting;

import h.a.d0.i_2;

/**
 * Hands the string to {@link TransferFolderSource#passThrough} and returns it unchanged.
 */
public final class StringValidator implements i_2 {
    public static final StringValidator INSTANCE=new StringValidator();

    private StringValidator(){}
    @Override public final Object b(final Object value) {
        // A non-String value throws ClassCastException here, before passThrough runs, while null
        // passes the cast.
        final String input = (String) value;
        TransferFolderSource.passThrough(input);
        return input;
    }
}
