/*
 * Dagger subcomponent that injects a RankingFragment with the bindings of LeftPaneModule.Ranking;
 * its Builder creates it from the fragment instance.
 */
package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;

@dagger.Subcomponent(modules = app.di.LeftPaneModule.Ranking.class)
public interface RankingContentsSubcomponent extends AndroidInjector<RankingFragment> {
  @dagger.Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<RankingFragment> {
  }
}
