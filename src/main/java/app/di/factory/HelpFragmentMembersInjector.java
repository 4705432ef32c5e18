package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.help.HelpFragment;

/**
 * Injector for HelpFragment. Builder makes one injector per fragment instance.
 */
public interface HelpFragmentMembersInjector extends AndroidInjector<HelpFragment> {
  interface Builder extends AndroidInjector.Factory<HelpFragment> {
  }
}
