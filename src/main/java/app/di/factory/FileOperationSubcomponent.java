/*
 * Dagger subcomponent that injects a FileOperationFragment, combining
 * FileOperationFragmentViewModels with the Panes and Screen modules; the nested Builder creates it
 * from the fragment being injected.
 */
package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationFragment;

@dagger.Subcomponent(modules = {FileOperationFragmentViewModels.class, app.di.FileOperationScreenModule.Panes.class,
    app.di.FileOperationScreenModule.Screen.class})
public interface FileOperationSubcomponent extends AndroidInjector<FileOperationFragment> {
  @dagger.Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<FileOperationFragment> {
  }
}
