/*
 * Supplies the FileOperationState for a FileOperationFragment. get() resolves the fragment and a
 * MapViewModelFactory, then provideInstance passes both to
 * FileOperationFragmentViewModels.fileListViewModel and null-checks the result. Because the build
 * step is static, it can run without a factory object when both inputs are already at hand.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationFragment;
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState;

public final class FileOperationPresenterFactory implements Factory<FileOperationState> {
  private final Provider<FileOperationFragment> fragmentProvider;

  private final Provider<MapViewModelFactory> viewModelFactoryProvider;

  public FileOperationPresenterFactory(Provider<FileOperationFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public FileOperationState get() {
    return provideInstance(fragmentProvider.get(), viewModelFactoryProvider.get());
  }

  public static FileOperationPresenterFactory create(
      Provider<FileOperationFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    // Stores the providers unresolved; resolution is deferred to each get().
    return new FileOperationPresenterFactory(fragmentProvider, viewModelFactoryProvider);
  }

  public static FileOperationState provideInstance(FileOperationFragment fragment,
      MapViewModelFactory viewModelFactory) {
    FileOperationState state = FileOperationFragmentViewModels.fileListViewModel(fragment, viewModelFactory);
    // A null state from the builder throws NullPointerException here instead of being injected.
    Preconditions.checkNotNull(state);
    return state;
  }
}
