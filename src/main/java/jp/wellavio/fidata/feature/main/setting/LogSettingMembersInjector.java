package jp.wellavio.fidata.feature.main.setting;

import g.a;

public final class LogSettingMembersInjector {

    /**
     * Assigns the field directly, so LogSettingFragment must keep lazyPresenter non-private within
     * this package.
     */
    public static void injectLazyPresenter(LogSettingFragment instance, a<SettingPageView> lazyPresenter) {
        instance.lazyPresenter = lazyPresenter;
    }
}
