/*
 * Builds the Dagger subcomponent that injects a ShortcutFragment, using only the bindings in
 * FilterProviders.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutFragment;

@dagger.Subcomponent(modules = FilterProviders.class)
public interface ShortcutMembersInjector extends dagger.android.AndroidInjector<ShortcutFragment> {
  @dagger.Subcomponent.Factory
  interface Builder extends dagger.android.AndroidInjector.Factory<ShortcutFragment> {}
}
