/*
 * Stores the Lazy handle in MediaServerFragment; nothing behind it is obtained until get() is
 * called on it.
 */
package jp.wellavio.fidata.feature.main.setting;


public final class MediaServerMembersInjector {

    public static void injectLazyPresenter(MediaServerFragment instance, dagger.Lazy<SettingsPageActions> lazyPresenter) {
        instance.lazyPresenter = lazyPresenter;
    }
}
