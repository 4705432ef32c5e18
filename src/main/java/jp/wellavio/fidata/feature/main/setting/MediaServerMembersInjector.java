package jp.wellavio.fidata.feature.main.setting;

import g.a;

public final class MediaServerMembersInjector {

    /**
     * Overwrites lazyPresenter on each call. A null argument is stored as given.
     */
    public static void injectLazyPresenter(MediaServerFragment instance, a<SettingsPageActions> lazyPresenter) {
        instance.lazyPresenter = lazyPresenter;
    }
}
