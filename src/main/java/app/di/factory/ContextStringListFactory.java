/*
 * Provides a List<String> built by FilterProviders.getFilterOptions from the injected Context.
 * get() pulls the Context on each call and delegates to the static provide, which refuses a null
 * list with a NullPointerException.
 */
package app.di.factory;

import android.content.Context;

import java.util.List;

public final class ContextStringListFactory
  implements dagger.internal.Factory<List<String>>
{
  private final javax.inject.Provider<Context> contextProvider;
  
  public ContextStringListFactory(javax.inject.Provider<Context> paramProvider)
  {
    this.contextProvider = paramProvider;
  }
  
  public static ContextStringListFactory create(javax.inject.Provider<Context> paramProvider)
  {
    return new ContextStringListFactory(paramProvider);
  }
  
  public static List<String> provide(Context paramContext)
  {
    // An empty list passes the null check and is injected as is.
    List<String> options = FilterProviders.getFilterOptions(paramContext);
    dagger.internal.Preconditions.checkNotNull(options);
    return options;
  }
  
  @Override
  public List<String> get()
  {
    return provide(this.contextProvider.get());
  }
}
