package app.di.factory;

import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailFragment;

/**
 * Keep both type arguments on RendererSelectDetailFragment so the injector and its builder agree.
 */
public interface RendererSelectMembersInjector
    extends g.b.b<RendererSelectDetailFragment> {
  public interface Builder extends g.b.b.a<RendererSelectDetailFragment> {}
}
