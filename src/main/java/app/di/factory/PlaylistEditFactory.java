/*
 * Builds the EditLocalPlaylistViewModel for an EditLocalPlaylistFragment through
 * PlaylistEditBinders.obtainPlaylistEditModel. get() reads the fragment and the view-model factory
 * from their providers on every call and passes both to the static provide, which throws
 * NullPointerException instead of returning null. Because the second provider is typed on the
 * androidx interface, any ViewModelProvider.Factory binding in the graph can satisfy it.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistViewModel;

/**
 * Unlike the factories fed a MapViewModelFactory, this one takes an androidx.lifecycle.ViewModelProvider.Factory as its
 * second input.
 */
public final class PlaylistEditFactory
  implements dagger.internal.Factory<EditLocalPlaylistViewModel>
{
  private final javax.inject.Provider<EditLocalPlaylistFragment> editProvider;
  
  /**
   * Supplies the androidx ViewModelProvider.Factory that is handed on as provide's second
   * argument.
   */
  private final javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> lifecycleProvider;
  
  public PlaylistEditFactory(javax.inject.Provider<EditLocalPlaylistFragment> paramProvider, javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> paramProvider1)
  {
    this.editProvider = paramProvider;
    this.lifecycleProvider = paramProvider1;
  }
  
  public static PlaylistEditFactory create(javax.inject.Provider<EditLocalPlaylistFragment> paramProvider, javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> paramProvider1)
  {
    return new PlaylistEditFactory(paramProvider, paramProvider1);
  }
  
  public static EditLocalPlaylistViewModel provide(EditLocalPlaylistFragment paramEditLocalPlaylistFragment, androidx.lifecycle.ViewModelProvider.Factory paramFactory)
  {
    EditLocalPlaylistViewModel viewModel = PlaylistEditBinders.obtainPlaylistEditModel(paramEditLocalPlaylistFragment, paramFactory);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
  
  @Override
  public EditLocalPlaylistViewModel get()
  {
    // The fragment provider is read before the factory provider, matching the order of provide's
    // parameters.
    return provide(this.editProvider.get(), this.lifecycleProvider.get());
  }
}
