/*
 * Dagger factory that yields an AppInitializer from the Context its provider supplies; get()
 * fetches a Context on each call and passes it to the static provide, which builds a new
 * AppInitializer every time.
 */
package app.di2;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppContextFactory implements Factory<AppInitializer> {
  private final Provider<Context> contextProvider;

  public AppContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppInitializer get() {
    return provide(contextProvider.get());
  }

  public static AppContextFactory create(Provider<Context> contextProvider) {
    return new AppContextFactory(contextProvider);
  }

  public static AppInitializer provide(Context context) {
    return new AppInitializer(context);
  }
}
