/*
 * Binds ContentsListView to the ContentsListFragment instance. get takes the fragment from its
 * provider, and provide returns that same object cast to ContentsListView, so no new object is
 * created.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListView;

public final class ContentsListMembersFactory implements dagger.internal.Factory<ContentsListView> {
  private final javax.inject.Provider<ContentsListFragment> contentsProvider;

  public ContentsListMembersFactory(javax.inject.Provider<ContentsListFragment> contentsProvider) {
    this.contentsProvider = contentsProvider;
  }

  public static ContentsListMembersFactory create(
      javax.inject.Provider<ContentsListFragment> contentsProvider) {
    return new ContentsListMembersFactory(contentsProvider);
  }

  public static ContentsListView provide(ContentsListFragment contentsListFragment) {
    // The fragment itself serves as the view.
    ContentsListViewModels.castContentsListView(contentsListFragment);
    // A null fragment throws NullPointerException here, before the cast. The cast then requires
    // the fragment to implement ContentsListView, or it throws ClassCastException.
    dagger.internal.Preconditions.checkNotNull(contentsListFragment);
    return (ContentsListView) contentsListFragment;
  }

  @Override
  public ContentsListView get() {
    return provide(contentsProvider.get());
  }
}
