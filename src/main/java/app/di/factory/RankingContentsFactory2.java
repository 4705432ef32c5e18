/*
 * Publishes the injected RankingFragment itself under the RankingView type, after first passing it
 * to RankingContentsFactories.asRankingContentsHost.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingView;

public final class RankingContentsFactory2
  implements dagger.internal.Factory<RankingView>
{
  private final javax.inject.Provider<RankingFragment> factoryProvider;
  
  public RankingContentsFactory2(javax.inject.Provider<RankingFragment> paramProvider)
  {
    this.factoryProvider = paramProvider;
  }
  
  public static RankingContentsFactory2 create(javax.inject.Provider<RankingFragment> paramProvider)
  {
    return new RankingContentsFactory2(paramProvider);
  }
  
  public static RankingView provide(RankingFragment paramRankingFragment)
  {
    // the fragment itself is handed out as the view
    RankingContentsFactories.asRankingContentsHost(paramRankingFragment);
    dagger.internal.Preconditions.checkNotNull(paramRankingFragment);
    // A RankingFragment whose class does not implement RankingView makes this cast throw
    // ClassCastException, and checkNotNull above has already turned a null into a
    // NullPointerException.
    return (RankingView)paramRankingFragment;
  }
  
  @Override
  public RankingView get()
  {
    return provide(this.factoryProvider.get());
  }
}
