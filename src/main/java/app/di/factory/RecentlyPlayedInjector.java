package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed.RecentlyPlayedTunesFragment;

/** 最近再生した曲フラグメントを DI する。 */
public interface RecentlyPlayedInjector extends g.b.b<RecentlyPlayedTunesFragment> {

    /**
     * Adds no members; its whole contract comes from the extended interface.
     */
    interface Builder extends g.b.b.a<RecentlyPlayedTunesFragment> {
    }
}
