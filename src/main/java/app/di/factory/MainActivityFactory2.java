/*
 * Supplies the CdJournalSearchView for the main activity. On each call, get() resolves the
 * MainActivity and MapViewModelFactory providers and hands both to provide. That method obtains
 * the object from MainActivityModule.contentsViewModel and throws a NullPointerException if it is
 * null.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.CdJournalSearchView;

public final class MainActivityFactory2 implements Factory<CdJournalSearchView> {
  private final Provider<MainActivity> activityProvider;

  /**
   * Supplies the view-model factory that is passed with the activity to
   * MainActivityModule.contentsViewModel.
   */
  private final Provider<MapViewModelFactory> appComponentProvider;

  public MainActivityFactory2(Provider<MainActivity> activityProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    this.activityProvider = activityProvider;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public CdJournalSearchView get() {
    return provide(activityProvider.get(), appComponentProvider.get());
  }

  /**
   * Builds the factory from providers alone; the activity is not needed until get() runs.
   */
  public static MainActivityFactory2 create(Provider<MainActivity> activityProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    return new MainActivityFactory2(activityProvider, appComponentProvider);
  }

  public static CdJournalSearchView provide(MainActivity activity, MapViewModelFactory appComponent) {
    CdJournalSearchView view = MainActivityModule.contentsViewModel(activity, appComponent);
    dagger.internal.Preconditions.checkNotNull(view);
    return view;
  }
}
