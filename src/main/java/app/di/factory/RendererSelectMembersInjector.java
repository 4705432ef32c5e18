/*
 * Dagger subcomponent that injects a RendererSelectDetailFragment, drawing bindings from
 * RendererSelectDetailFactory; the nested Builder's inherited create(fragment) makes the fragment
 * available to them.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.rendererselectdetail.RendererSelectDetailFragment;

@Subcomponent(modules = RendererSelectDetailFactory.class)
public interface RendererSelectMembersInjector
    extends AndroidInjector<RendererSelectDetailFragment> {
  @Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<RendererSelectDetailFragment> {}
}
