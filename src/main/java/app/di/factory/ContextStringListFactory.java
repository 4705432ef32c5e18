package app.di.factory;

import android.content.Context;

import java.util.List;

/**
 * The list comes from FilterProviders for the context. Each get() reads the context provider again
 * and asks for the options again.
 */
public final class ContextStringListFactory
  implements g.c.d_2<List<String>>
{
  private final i.a.a<Context> contextProvider;
  
  public ContextStringListFactory(i.a.a<Context> paramProvider)
  {
    this.contextProvider = paramProvider;
  }
  
  public static ContextStringListFactory create(i.a.a<Context> paramProvider)
  {
    return new ContextStringListFactory(paramProvider);
  }
  
  public static List<String> provide(Context paramContext)
  {
    List<String> options = FilterProviders.getFilterOptions(paramContext);
    g.c.h_2.e(options);
    return options;
  }
  
  @Override
  public List<String> get()
  {
    return provide(this.contextProvider.get());
  }
}
