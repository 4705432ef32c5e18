package app.di.factory;

import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment;

/**
 * Subcomponent type for ServerSelectDetailFragment. Its Builder declares no methods of its own.
 */
public interface ServerSelectDetailComponent
    extends g.b.b<ServerSelectDetailFragment> {
  interface Builder extends g.b.b.a<ServerSelectDetailFragment> {}
}
