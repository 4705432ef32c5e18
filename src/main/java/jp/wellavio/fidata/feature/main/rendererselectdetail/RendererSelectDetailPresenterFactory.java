/*
 * Builds a RendererSelectDetailPresenterImpl from its view and three view models:
 * RendererItemDataListViewModel, CurrentRendererItemDataViewModel and DefaultRendererViewModel.
 * The constructor stores four providers. get() reads one value from each, and newInstance passes
 * them to the presenter constructor, so each get() yields a new presenter. The argument order is
 * view, item list, current item, default renderer, which differs from the order the fields are
 * declared in.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail;



public final class RendererSelectDetailPresenterFactory implements dagger.internal.Factory<RendererSelectDetailPresenterImpl> {
    private final javax.inject.Provider<RendererItemDataListViewModel> itemDataListViewModelProvider;
    private final javax.inject.Provider<DefaultRendererViewModel> defaultRendererViewModelProvider;
    private final javax.inject.Provider<CurrentRendererItemDataViewModel> currentItemDataViewModelProvider;
    private final javax.inject.Provider<RendererSelectDetailView> viewProvider;

    /**
     * Providers are matched by position, not by field order: provider is the view, provider2 the
     * item list, provider3 the current item and provider4 the default renderer. Their distinct
     * generic types make a swapped call fail to compile.
     */
    public RendererSelectDetailPresenterFactory(javax.inject.Provider<RendererSelectDetailView> provider, javax.inject.Provider<RendererItemDataListViewModel> provider2, javax.inject.Provider<CurrentRendererItemDataViewModel> provider3, javax.inject.Provider<DefaultRendererViewModel> provider4) {
        this.viewProvider = provider;
        this.itemDataListViewModelProvider = provider2;
        this.currentItemDataViewModelProvider = provider3;
        this.defaultRendererViewModelProvider = provider4;
    }

    public static RendererSelectDetailPresenterFactory create(javax.inject.Provider<RendererSelectDetailView> provider, javax.inject.Provider<RendererItemDataListViewModel> provider2, javax.inject.Provider<CurrentRendererItemDataViewModel> provider3, javax.inject.Provider<DefaultRendererViewModel> provider4) {
        return new RendererSelectDetailPresenterFactory(provider, provider2, provider3, provider4);
    }

    @Override
    public RendererSelectDetailPresenterImpl get() {
        return newInstance(this.viewProvider.get(), this.itemDataListViewModelProvider.get(), this.currentItemDataViewModelProvider.get(), this.defaultRendererViewModelProvider.get());
    }

    public static RendererSelectDetailPresenterImpl newInstance(RendererSelectDetailView rendererSelectDetailView, RendererItemDataListViewModel rendererItemDataListViewModel, CurrentRendererItemDataViewModel currentRendererItemDataViewModel, DefaultRendererViewModel defaultRendererViewModel) {
        return new RendererSelectDetailPresenterImpl(rendererSelectDetailView, rendererItemDataListViewModel, currentRendererItemDataViewModel, defaultRendererViewModel);
    }
}
