package app.di.factory;

import jp.wellavio.fidata.feature.main.help.HelpFragment;
import jp.wellavio.fidata.feature.main.help.HelpView;

public final class HelpFactory2 implements g.c.d_2<HelpView> {
  private final i.a.a<HelpFragment> helpProvider;

  public HelpFactory2(i.a.a<HelpFragment> helpProvider) {
    this.helpProvider = helpProvider;
  }

  public static HelpFactory2 create(i.a.a<HelpFragment> helpProvider) {
    return new HelpFactory2(helpProvider);
  }

  /**
   * The fragment must implement HelpView, or the cast below throws ClassCastException.
   */
  public static HelpView provide(HelpFragment help) {
    // The fragment itself serves as the view.
    HelpFactories.asHelpHost(help);
    g.c.h_2.e(help);
    return (HelpView) help;
  }

  @Override
  public HelpView get() {
    return provide(helpProvider.get());
  }
}
