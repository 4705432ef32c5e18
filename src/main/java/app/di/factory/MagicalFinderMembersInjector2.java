/*
 * Dagger factory that exposes a DeviceDetailFragment under its DeviceDetailView type. get()
 * fetches the fragment and passes it to injectMagicalFinder, which calls the binder, null-checks
 * the fragment and returns it.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailFragment;
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailView;

public final class MagicalFinderMembersInjector2 implements dagger.internal.Factory<DeviceDetailView> {
  private final javax.inject.Provider<DeviceDetailFragment> sourceProvider;

  public MagicalFinderMembersInjector2(javax.inject.Provider<DeviceDetailFragment> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public DeviceDetailView get() {
    return injectMagicalFinder(sourceProvider.get());
  }

  public static MagicalFinderMembersInjector2 create(
      javax.inject.Provider<DeviceDetailFragment> sourceProvider) {
    return new MagicalFinderMembersInjector2(sourceProvider);
  }

  /**
   * Returns the same instance it receives; NullPointerException for null, ClassCastException if
   * the fragment does not implement DeviceDetailView.
   */
  public static DeviceDetailView injectMagicalFinder(DeviceDetailFragment source) {
    // the fragment itself is bound as the view
    MagicalFinderFragmentBinder.asFinderView(source);
    dagger.internal.Preconditions.checkNotNull(source);
    return (DeviceDetailView) source;
  }
}
