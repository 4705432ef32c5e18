/*
 * Stores a lazily created presenter in the fragment's lazyPresenter field; nothing is built until
 * that Lazy's get() is called.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail;


public final class RendererSelectDetailInjector {

    public static void setNavigator(RendererSelectDetailFragment rendererSelectDetailFragment,
            dagger.Lazy<RendererSelectDetailPresenter> lazyPresenter) {
        rendererSelectDetailFragment.lazyPresenter = lazyPresenter;
    }

}
