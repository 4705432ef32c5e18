/*
 * Supplies the auto-column grid configuration to Dagger by passing a Context, fetched from its
 * provider on every get(), to MainActivityModule.gridLayoutConfig.
 */
package app.di.factory;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.autocolumngrid.AutoColumnGridLayoutManager;

public final class AutoColumnGridLayoutManagerFactory implements Factory<AutoColumnGridLayoutManager.GridConfig> {
  private final Provider<Context> contextProvider;

  public AutoColumnGridLayoutManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AutoColumnGridLayoutManager.GridConfig get() {
    return provide(contextProvider.get());
  }

  public static AutoColumnGridLayoutManager.GridConfig provide(Context context) {
    AutoColumnGridLayoutManager.GridConfig config = MainActivityModule.gridLayoutConfig(context);
    // A null config stops injection here with a NullPointerException instead of reaching the class
    // that receives it.
    dagger.internal.Preconditions.checkNotNull(config);
    return config;
  }
}
