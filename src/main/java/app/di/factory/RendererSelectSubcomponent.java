/*
 * Declares the injector for a RendererSelectFragment, wired from RendererSelectFragmentViewModels;
 * its nested factory creates that injector for a given fragment instance.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.rendererselect.RendererSelectFragment;

@Subcomponent(modules = RendererSelectFragmentViewModels.class)
public abstract interface RendererSelectSubcomponent
  extends AndroidInjector<RendererSelectFragment>
{
  @Subcomponent.Factory
  public static abstract interface RendererSelectBuilder
    extends AndroidInjector.Factory<RendererSelectFragment>
  {}
}
