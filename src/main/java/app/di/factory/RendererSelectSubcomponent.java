package app.di.factory;

import jp.wellavio.fidata.feature.main.rendererselect.RendererSelectFragment;

/**
 * This interface and its nested builder are both typed on RendererSelectFragment.
 */
public abstract interface RendererSelectSubcomponent
  extends g.b.b<RendererSelectFragment>
{
  public static abstract interface RendererSelectBuilder
    extends g.b.b.a<RendererSelectFragment>
  {}
}
