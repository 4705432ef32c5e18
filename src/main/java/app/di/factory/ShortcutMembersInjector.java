package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutFragment;

/**
 * The fragment type here and in Builder must match, so change both together.
 */
public interface ShortcutMembersInjector extends g.b.b<ShortcutFragment> {
  interface Builder extends g.b.b.a<ShortcutFragment> {}
}
