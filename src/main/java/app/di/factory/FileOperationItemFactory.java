package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationFragment;
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationViewModel2;

/**
 * Supplies FileOperationViewModel2 for a FileOperationFragment, built by
 * FileOperationFragmentViewModels.fileTransferViewModel.
 */
public final class FileOperationItemFactory implements g.c.d_2<FileOperationViewModel2> {
  private final i.a.a<FileOperationFragment> operationProvider;

  private final i.a.a<MapViewModelFactory> dependenciesProvider;

  public FileOperationItemFactory(
      i.a.a<FileOperationFragment> operationProvider,
      i.a.a<MapViewModelFactory> dependenciesProvider) {
    this.operationProvider = operationProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public FileOperationViewModel2 get() {
    // The fragment is resolved before the dependencies, and both are resolved again on each call;
    // this class keeps no instance.
    return provideFileOperationItem(operationProvider.get(), dependenciesProvider.get());
  }

  public static FileOperationItemFactory create(
      i.a.a<FileOperationFragment> operationProvider,
      i.a.a<MapViewModelFactory> dependenciesProvider) {
    return new FileOperationItemFactory(operationProvider, dependenciesProvider);
  }

  /**
   * Static so the view model can be built directly from a fragment and factory already in hand.
   */
  public static FileOperationViewModel2 provideFileOperationItem(
      FileOperationFragment operation, MapViewModelFactory dependencies) {
    FileOperationViewModel2 viewModel =
        FileOperationFragmentViewModels.fileTransferViewModel(operation, dependencies);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
