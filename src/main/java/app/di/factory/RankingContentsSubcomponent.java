package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;

/**
 * Dagger injector for RankingFragment, whose Builder creates one per fragment instance.
 */
public interface RankingContentsSubcomponent extends AndroidInjector<RankingFragment> {
  public interface Builder extends AndroidInjector.Factory<RankingFragment> {
  }
}
