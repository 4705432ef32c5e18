package jp.wellavio.fidata.feature.main.largeplayer;

import io.reactivex.functions.Function;

// Hands the value to the view model and passes it through unchanged.
public final class BooleanCheck implements Function {
  /**
   * Holds no state, so this one instance can serve every stream.
   */
  public static final BooleanCheck INSTANCE = new BooleanCheck();

  private BooleanCheck() {}

  @Override public final Object apply(Object param) {
    // Any item that is not a Boolean throws ClassCastException here.
    Boolean it = (Boolean) param;
    LargePlayerViewModel.ShowRecommendSource.keepBoolean(it) ;
    return it ;
  }
}
