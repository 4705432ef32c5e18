/*
 * Supplies a SmartPlaylistSearchCondition built from an Android Context. get() fetches the
 * context, and provideContextService returns SearchConditionProviders.createDefaultCondition for
 * it after a non-null check.
 */
package app.di.factory;

import android.content.Context;
import app.data.json.SmartPlaylistSearchCondition;

public final class SearchConditionProviders_Companion_ProvideContextServiceFactory
    implements dagger.internal.Factory<SmartPlaylistSearchCondition> {
  private final javax.inject.Provider<Context> contextProvider;

  public SearchConditionProviders_Companion_ProvideContextServiceFactory(
      javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SmartPlaylistSearchCondition get() {
    // Each call fetches the context and calls createDefaultCondition again; nothing is cached
    // here.
    return provideContextService(contextProvider.get());
  }

  public static SearchConditionProviders_Companion_ProvideContextServiceFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new SearchConditionProviders_Companion_ProvideContextServiceFactory(contextProvider);
  }

  public static SmartPlaylistSearchCondition provideContextService(Context context) {
    // A null condition makes checkNotNull throw NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(SearchConditionProviders.createDefaultCondition(context));
  }
}
