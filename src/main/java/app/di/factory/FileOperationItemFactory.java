/*
 * Dagger factory for FileOperationViewModel2. get() takes the current FileOperationFragment and
 * MapViewModelFactory from their providers and passes both to
 * FileOperationFragmentViewModels.fileTransferViewModel. The static create method and the public
 * constructor build the same object, and neither reads a provider until get() runs.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationFragment;
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationViewModel2;

public final class FileOperationItemFactory implements dagger.internal.Factory<FileOperationViewModel2> {
  private final javax.inject.Provider<FileOperationFragment> operationProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependenciesProvider;

  public FileOperationItemFactory(
      javax.inject.Provider<FileOperationFragment> operationProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    this.operationProvider = operationProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public FileOperationViewModel2 get() {
    // Both providers are queried on every call, fragment first, so each get() asks the helper for
    // the view model again.
    return provideFileOperationItem(operationProvider.get(), dependenciesProvider.get());
  }

  public static FileOperationItemFactory create(
      javax.inject.Provider<FileOperationFragment> operationProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    return new FileOperationItemFactory(operationProvider, dependenciesProvider);
  }

  public static FileOperationViewModel2 provideFileOperationItem(
      FileOperationFragment operation, MapViewModelFactory dependencies) {
    FileOperationViewModel2 viewModel =
        FileOperationFragmentViewModels.fileTransferViewModel(operation, dependencies);
    // A null view model from the helper ends here with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
