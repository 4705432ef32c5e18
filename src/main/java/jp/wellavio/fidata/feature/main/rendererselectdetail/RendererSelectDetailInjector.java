package jp.wellavio.fidata.feature.main.rendererselectdetail;

import g.a;

public final class RendererSelectDetailInjector {

    public static void setNavigator(RendererSelectDetailFragment rendererSelectDetailFragment,
            a<RendererSelectDetailPresenter> lazyPresenter) {
        // Overwrites any holder set earlier; the fragment reads its presenter from this field.
        rendererSelectDetailFragment.lazyPresenter = lazyPresenter;
    }

}
