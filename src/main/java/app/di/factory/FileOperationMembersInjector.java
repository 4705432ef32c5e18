package app.di.factory;

import jp.wellavio.fidata.feature.main.fileoperation.FileOperationFragment;
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationView2;

public final class FileOperationMembersInjector implements g.c.d_2<FileOperationView2> {
  private final i.a.a<FileOperationFragment> operationProvider;

  public FileOperationMembersInjector(i.a.a<FileOperationFragment> operationProvider) {
    this.operationProvider = operationProvider;
  }

  @Override
  public FileOperationView2 get() {
    return injectFileOperation(operationProvider.get());
  }

  public static FileOperationMembersInjector create(
      i.a.a<FileOperationFragment> operationProvider) {
    return new FileOperationMembersInjector(operationProvider);
  }

  /**
   * Returns the fragment object itself, typed as FileOperationView2, not a new instance.
   */
  public static FileOperationView2 injectFileOperation(FileOperationFragment operation) {
    // the fragment itself is bound as the view
    FileOperationFragmentViewModels.asFileOperationFragment(operation);
    g.c.h_2.e(operation);
    // The cast throws ClassCastException when the fragment does not implement FileOperationView2;
    // the call above does not change which object comes back.
    return (FileOperationView2) operation;
  }
}
