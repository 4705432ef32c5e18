/*
 * Binds the select-renderer wizard fragment itself as WizardChildSelectRendererView. On each call,
 * get() fetches the fragment from its provider. The provide method checks it for null and returns
 * the same object cast to the view type, so no separate view object is created.
 */
package app.di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererFragment;
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.WizardChildSelectRendererView;

public final class SelectRendererFactory implements Factory<WizardChildSelectRendererView> {
  private final Provider<WizardChildSelectRendererFragment> selectRendererProvider;

  public SelectRendererFactory(
      Provider<WizardChildSelectRendererFragment> selectRendererProvider) {
    this.selectRendererProvider = selectRendererProvider;
  }

  @Override
  public WizardChildSelectRendererView get() {
    return provide(selectRendererProvider.get());
  }

  public static SelectRendererFactory create(
      Provider<WizardChildSelectRendererFragment> selectRendererProvider) {
    return new SelectRendererFactory(selectRendererProvider);
  }

  public static WizardChildSelectRendererView provide(
      WizardChildSelectRendererFragment fragment) {
    WizardSelectRendererFactories.asSelectRendererHost(fragment);
    // A null fragment fails here first; a fragment that did not implement
    // WizardChildSelectRendererView would fail at the cast with a ClassCastException.
    dagger.internal.Preconditions.checkNotNull(fragment);
    // The fragment itself is bound as the view.
    return (WizardChildSelectRendererView) fragment;
  }
}
