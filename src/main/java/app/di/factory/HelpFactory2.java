/*
 * Binds HelpView to the HelpFragment itself. get reads the fragment from its provider, and provide
 * returns the same instance cast to HelpView.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.help.HelpFragment;
import jp.wellavio.fidata.feature.main.help.HelpView;

public final class HelpFactory2 implements dagger.internal.Factory<HelpView> {
  private final javax.inject.Provider<HelpFragment> helpProvider;

  public HelpFactory2(javax.inject.Provider<HelpFragment> helpProvider) {
    this.helpProvider = helpProvider;
  }

  public static HelpFactory2 create(javax.inject.Provider<HelpFragment> helpProvider) {
    return new HelpFactory2(helpProvider);
  }

  public static HelpView provide(HelpFragment help) {
    // The fragment itself serves as the view.
    HelpFactories.asHelpHost(help);
    // A null fragment fails here with NullPointerException. The cast that follows needs
    // HelpFragment to implement HelpView.
    dagger.internal.Preconditions.checkNotNull(help);
    return (HelpView) help;
  }

  @Override
  public HelpView get() {
    return provide(helpProvider.get());
  }
}
