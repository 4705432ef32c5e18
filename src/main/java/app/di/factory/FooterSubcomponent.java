package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.footer.FooterFragment;

/**
 * Dagger injector for FooterFragment, whose Builder creates one per fragment instance.
 */
public interface FooterSubcomponent extends AndroidInjector<FooterFragment> {
  public interface Builder extends AndroidInjector.Factory<FooterFragment> {
  }
}
