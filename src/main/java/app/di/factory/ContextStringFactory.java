/*
 * Dagger factory for a String produced by UploadPlaylistHelper.getFileExtension from the injected
 * Context. Each get() fetches the Context again and recomputes the value, with no caching.
 */
package app.di.factory;

import android.content.Context;

public final class ContextStringFactory implements dagger.internal.Factory<String> {
  private final javax.inject.Provider<Context> contextProvider;

  public ContextStringFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provideContextString(contextProvider.get());
  }

  public static ContextStringFactory create(javax.inject.Provider<Context> contextProvider) {
    return new ContextStringFactory(contextProvider);
  }

  public static String provideContextString(Context context) {
    String value = UploadPlaylistHelper.getFileExtension(context);
    // A null from the helper stops here with NullPointerException instead of being injected; an
    // empty string passes.
    dagger.internal.Preconditions.checkNotNull(value);
    return value;
  }
}
