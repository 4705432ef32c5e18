/*
 * Provides a String binding derived from an Android Context by passing the resolved context to
 * ServerListContentsFragmentViewModels.localPlaylistLabel.
 */
package app.di.factory;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextNameFactory implements Factory<String> {
  private final Provider<Context> contextProvider;

  public ContextNameFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provideInstance(contextProvider.get());
  }

  /**
   * Wraps the provider only; the context is not touched until get().
   */
  public static ContextNameFactory create(Provider<Context> contextProvider) {
    return new ContextNameFactory(contextProvider);
  }

  public static String provideInstance(Context context) {
    String label = ServerListContentsFragmentViewModels.localPlaylistLabel(context);
    // Rejects a null label with NullPointerException, so this String binding is never null.
    Preconditions.checkNotNull(label);
    return label;
  }
}
