package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListFragment;

/**
 * Builder must keep the same ContentsListFragment type argument as this interface.
 */
public interface ContentsListMembersInjector extends g.b.b<ContentsListFragment> {
  interface Builder extends g.b.b.a<ContentsListFragment> {}
}
