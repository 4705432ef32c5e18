package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationFragment;

/**
 * Dagger injector for FileOperationFragment, whose Builder creates one per fragment instance.
 */
public interface FileOperationSubcomponent extends AndroidInjector<FileOperationFragment> {
  public interface Builder extends AndroidInjector.Factory<FileOperationFragment> {
  }
}
