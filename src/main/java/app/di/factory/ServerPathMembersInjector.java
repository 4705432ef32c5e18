package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathFragment;

/**
 * Builder must keep the same ServerPathFragment type argument as this interface.
 */
public interface ServerPathMembersInjector extends g.b.b<ServerPathFragment> {
  interface Builder extends g.b.b.a<ServerPathFragment> {}
}
