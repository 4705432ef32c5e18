/*
 * Declares the Dagger Android subcomponent that injects RecentlyPlayedTunesFragment, with bindings
 * from RecentlyPlayedProviders and the RecentlyPlayed module.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesFragment;

/** 最近再生した曲フラグメントを DI する。 */
@dagger.Subcomponent(modules = {RecentlyPlayedProviders.class, app.di.LocalPlaylistScreensModule.RecentlyPlayed.class})
public interface RecentlyPlayedInjector extends dagger.android.AndroidInjector<RecentlyPlayedTunesFragment> {

    // Dagger calls this with the fragment to obtain its injector.
    @dagger.Subcomponent.Factory
    interface Builder extends dagger.android.AndroidInjector.Factory<RecentlyPlayedTunesFragment> {
    }
}
