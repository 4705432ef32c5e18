package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistViewModel;

/**
 * Unlike the factories fed a MapViewModelFactory, this one takes an androidx.lifecycle.y.b as its
 * second input.
 */
public final class PlaylistEditFactory
  implements g.c.d_2<EditLocalPlaylistViewModel>
{
  private final i.a.a<EditLocalPlaylistFragment> editProvider;
  
  private final i.a.a<androidx.lifecycle.y.b> lifecycleProvider;
  
  public PlaylistEditFactory(i.a.a<EditLocalPlaylistFragment> paramProvider, i.a.a<androidx.lifecycle.y.b> paramProvider1)
  {
    this.editProvider = paramProvider;
    this.lifecycleProvider = paramProvider1;
  }
  
  public static PlaylistEditFactory create(i.a.a<EditLocalPlaylistFragment> paramProvider, i.a.a<androidx.lifecycle.y.b> paramProvider1)
  {
    return new PlaylistEditFactory(paramProvider, paramProvider1);
  }
  
  /**
   * The edit model comes from PlaylistEditBinders for the fragment and the second argument. get()
   * passes fresh values from both providers on every call.
   */
  public static EditLocalPlaylistViewModel provide(EditLocalPlaylistFragment paramEditLocalPlaylistFragment, androidx.lifecycle.y.b paramFactory)
  {
    EditLocalPlaylistViewModel viewModel = PlaylistEditBinders.obtainPlaylistEditModel(paramEditLocalPlaylistFragment, paramFactory);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
  
  @Override
  public EditLocalPlaylistViewModel get()
  {
    return provide(this.editProvider.get(), this.lifecycleProvider.get());
  }
}
