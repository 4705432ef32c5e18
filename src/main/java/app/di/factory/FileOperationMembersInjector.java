/*
 * Dagger factory that exposes a FileOperationFragment under the FileItemContracts type. get()
 * fetches the fragment and hands it to injectFileOperation, which returns the same object rather
 * than a new one.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.fileoperation.FileOperationFragment;
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts;

public final class FileOperationMembersInjector implements dagger.internal.Factory<FileItemContracts> {
  private final javax.inject.Provider<FileOperationFragment> operationProvider;

  public FileOperationMembersInjector(javax.inject.Provider<FileOperationFragment> operationProvider) {
    this.operationProvider = operationProvider;
  }

  @Override
  public FileItemContracts get() {
    return injectFileOperation(operationProvider.get());
  }

  public static FileOperationMembersInjector create(
      javax.inject.Provider<FileOperationFragment> operationProvider) {
    return new FileOperationMembersInjector(operationProvider);
  }

  /**
   * Throws NullPointerException for a null fragment and ClassCastException when the fragment does
   * not implement FileItemContracts.
   */
  public static FileItemContracts injectFileOperation(FileOperationFragment operation) {
    // the fragment itself is bound as the view
    FileOperationFragmentViewModels.asFileOperationFragment(operation);
    dagger.internal.Preconditions.checkNotNull(operation);
    return (FileItemContracts) operation;
  }
}
