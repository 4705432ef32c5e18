package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingView;

/**
 * Each get() reads the fragment provider again. The provider is the only thing this class stores.
 */
public final class RankingContentsFactory2
  implements g.c.d_2<RankingView>
{
  private final i.a.a<RankingFragment> factoryProvider;
  
  public RankingContentsFactory2(i.a.a<RankingFragment> paramProvider)
  {
    this.factoryProvider = paramProvider;
  }
  
  public static RankingContentsFactory2 create(i.a.a<RankingFragment> paramProvider)
  {
    return new RankingContentsFactory2(paramProvider);
  }
  
  /**
   * Any result of asRankingContentsHost is ignored. The cast on return throws ClassCastException
   * when the fragment does not implement RankingView.
   */
  public static RankingView provide(RankingFragment paramRankingFragment)
  {
    // the fragment itself is handed out as the view
    RankingContentsFactories.asRankingContentsHost(paramRankingFragment);
    g.c.h_2.e(paramRankingFragment);
    return (RankingView)paramRankingFragment;
  }
  
  @Override
  public RankingView get()
  {
    return provide(this.factoryProvider.get());
  }
}
