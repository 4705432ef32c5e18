/*
 * Binds the button-control fragment itself as its ButtonControlView: get() fetches the fragment
 * from its provider, and provide returns that same object cast to the view type, so no separate
 * view object is built.
 */
package app.di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlFragment;
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlView;

public final class ButtonControlBinderFactory implements Factory<ButtonControlView> {
  private final Provider<ButtonControlFragment> buttonControlProvider;

  public ButtonControlBinderFactory(Provider<ButtonControlFragment> buttonControlProvider) {
    this.buttonControlProvider = buttonControlProvider;
  }

  @Override
  public ButtonControlView get() {
    return provide(buttonControlProvider.get());
  }

  public static ButtonControlBinderFactory create(
      Provider<ButtonControlFragment> buttonControlProvider) {
    return new ButtonControlBinderFactory(buttonControlProvider);
  }

  public static ButtonControlView provide(ButtonControlFragment fragment) {
    ButtonControlViewModels.castButtonControlFragment(fragment);
    // A null fragment fails here with a NullPointerException before the cast; a fragment that did
    // not implement ButtonControlView would fail at the cast with a ClassCastException.
    dagger.internal.Preconditions.checkNotNull(fragment);
    // The fragment itself is bound as the view.
    return (ButtonControlView) fragment;
  }
}
