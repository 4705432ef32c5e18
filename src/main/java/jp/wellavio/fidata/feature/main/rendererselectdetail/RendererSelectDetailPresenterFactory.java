package jp.wellavio.fidata.feature.main.rendererselectdetail;

import g.c.d_2;

import i.a.a;

/**
 * Builds a new RendererSelectDetailPresenterImpl from four providers on every get(); nothing is
 * cached here.
 */
public final class RendererSelectDetailPresenterFactory implements d_2<RendererSelectDetailPresenterImpl> {
    private final a<RendererItemDataListViewModel> itemDataListViewModelProvider;
    private final a<DefaultRendererViewModel> defaultRendererViewModelProvider;
    private final a<CurrentRendererItemDataViewModel> currentItemDataViewModelProvider;
    private final a<RendererSelectDetailView> viewProvider;

    /**
     * The parameter order (view, item list, current, default) differs from the field order. create
     * and newInstance take the same order.
     */
    public RendererSelectDetailPresenterFactory(a<RendererSelectDetailView> provider, a<RendererItemDataListViewModel> provider2, a<CurrentRendererItemDataViewModel> provider3, a<DefaultRendererViewModel> provider4) {
        this.viewProvider = provider;
        this.itemDataListViewModelProvider = provider2;
        this.currentItemDataViewModelProvider = provider3;
        this.defaultRendererViewModelProvider = provider4;
    }

    public static RendererSelectDetailPresenterFactory create(a<RendererSelectDetailView> provider, a<RendererItemDataListViewModel> provider2, a<CurrentRendererItemDataViewModel> provider3, a<DefaultRendererViewModel> provider4) {
        return new RendererSelectDetailPresenterFactory(provider, provider2, provider3, provider4);
    }

    @Override
    public RendererSelectDetailPresenterImpl get() {
        // Providers are resolved left to right in constructor order, so any side effects of their
        // get() happen in that order.
        return newInstance(this.viewProvider.get(), this.itemDataListViewModelProvider.get(), this.currentItemDataViewModelProvider.get(), this.defaultRendererViewModelProvider.get());
    }

    public static RendererSelectDetailPresenterImpl newInstance(RendererSelectDetailView rendererSelectDetailView, RendererItemDataListViewModel rendererItemDataListViewModel, CurrentRendererItemDataViewModel currentRendererItemDataViewModel, DefaultRendererViewModel defaultRendererViewModel) {
        return new RendererSelectDetailPresenterImpl(rendererSelectDetailView, rendererItemDataListViewModel, currentRendererItemDataViewModel, defaultRendererViewModel);
    }
}
