package app.di.factory;

import android.content.Context;
import app.data.json.SmartPlaylistSearchCondition;

/**
 * Supplies the default SmartPlaylistSearchCondition that
 * SearchConditionProviders.createDefaultCondition builds from a Context.
 */
public final class SearchConditionProviders_Companion_ProvideContextServiceFactory
    implements g.c.d_2<SmartPlaylistSearchCondition> {
  private final i.a.a<Context> contextProvider;

  public SearchConditionProviders_Companion_ProvideContextServiceFactory(
      i.a.a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SmartPlaylistSearchCondition get() {
    // Each get() reads the Context and calls createDefaultCondition again. Nothing is cached here.
    return provideContextService(contextProvider.get());
  }

  public static SearchConditionProviders_Companion_ProvideContextServiceFactory create(
      i.a.a<Context> contextProvider) {
    return new SearchConditionProviders_Companion_ProvideContextServiceFactory(contextProvider);
  }

  public static SmartPlaylistSearchCondition provideContextService(Context context) {
    return g.c.h_2.e(SearchConditionProviders.createDefaultCondition(context));
  }
}
