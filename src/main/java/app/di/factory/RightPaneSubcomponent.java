package app.di.factory;

import jp.wellavio.fidata.feature.main.RightPane;

/**
 * Typed on the nested RightPane.RightPaneFragment, not on RightPane itself.
 */
public abstract interface RightPaneSubcomponent
  extends g.b.b<RightPane.RightPaneFragment>
{
  public static abstract interface RightPaneBuilder
    extends g.b.b.a<RightPane.RightPaneFragment>
  {}
}
