package jp.wellavio.fidata.feature.main.largeplayer;

import io.reactivex.functions.Function;

import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo;

// Hands the value to the view model and passes it through unchanged.
public final class ValueCheck implements Function {
  /**
   * Holds no state, so this one instance can be reused everywhere.
   */
  public static final ValueCheck INSTANCE = new ValueCheck();

  private ValueCheck() {}

  @Override public final Object apply(Object param) {
    // Any item that is not a TimeInfo throws ClassCastException here.
    TimeInfo it = (TimeInfo) param;
    LargePlayerViewModel.TimeInfoSource.keepTimeInfo(it) ;
    return it ;
  }
}
