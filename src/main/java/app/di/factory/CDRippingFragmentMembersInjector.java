package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.cdripping.CDRippingFragment;

/**
 * Injector for CDRippingFragment. Builder makes one injector per fragment instance.
 */
public interface CDRippingFragmentMembersInjector extends AndroidInjector<CDRippingFragment> {
  interface Builder extends AndroidInjector.Factory<CDRippingFragment> {
  }
}
