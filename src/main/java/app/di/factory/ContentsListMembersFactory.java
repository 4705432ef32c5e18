package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListView;

public final class ContentsListMembersFactory implements g.c.d_2<ContentsListView> {
  private final i.a.a<ContentsListFragment> contentsProvider;

  public ContentsListMembersFactory(i.a.a<ContentsListFragment> contentsProvider) {
    this.contentsProvider = contentsProvider;
  }

  public static ContentsListMembersFactory create(
      i.a.a<ContentsListFragment> contentsProvider) {
    return new ContentsListMembersFactory(contentsProvider);
  }

  /**
   * The fragment must implement ContentsListView, or the cast throws ClassCastException. The
   * result of castContentsListView is not used.
   */
  public static ContentsListView provide(ContentsListFragment contentsListFragment) {
    // The fragment itself serves as the view.
    ContentsListViewModels.castContentsListView(contentsListFragment);
    g.c.h_2.e(contentsListFragment);
    return (ContentsListView) contentsListFragment;
  }

  @Override
  public ContentsListView get() {
    // The provider is asked on every call; no view is cached here.
    return provide(contentsProvider.get());
  }
}
