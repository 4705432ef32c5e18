package app.di.factory;

import jp.wellavio.fidata.feature.main.serverselect.ServerSelectFragment;

/**
 * Subcomponent type for ServerSelectFragment. Its Builder adds no methods of its own.
 */
public interface ServerSelectComponent extends g.b.b<ServerSelectFragment> {
  interface Builder extends g.b.b.a<ServerSelectFragment> {}
}
