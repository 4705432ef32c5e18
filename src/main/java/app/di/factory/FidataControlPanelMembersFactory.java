/*
 * Presents the FidataControlPanelFragment from its provider as a FidataControlPanelView. The
 * returned object is the fragment itself, after it has been passed to
 * FidataControlPanelFactory.asView and null-checked.
 */
package app.di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelFragment;
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelView;

public final class FidataControlPanelMembersFactory implements Factory<FidataControlPanelView> {
  private final Provider<FidataControlPanelFragment> delegateProvider;

  public FidataControlPanelMembersFactory(Provider<FidataControlPanelFragment> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public FidataControlPanelView get() {
    return provide(delegateProvider.get());
  }

  public static FidataControlPanelMembersFactory create(
      Provider<FidataControlPanelFragment> delegateProvider) {
    return new FidataControlPanelMembersFactory(delegateProvider);
  }

  public static FidataControlPanelView provide(FidataControlPanelFragment delegate) {
    FidataControlPanelFactory.asView(delegate);
    // The cast below lets null through, so this check is what rejects a missing fragment, with
    // NullPointerException.
    dagger.internal.Preconditions.checkNotNull(delegate);
    // Throws ClassCastException if the fragment does not implement the view type.
    return (FidataControlPanelView) delegate;
  }
}
