/*
 * Static setters that assign an adapter, a child-fragment injector and a lazily resolved presenter
 * to fields of a LocalPlaylistUploadFragment.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload;

import dagger.Lazy;
import dagger.android.DispatchingAndroidInjector;

public final class UploadLocalPlaylistMembersInjector {
    public static void injectPresenter(LocalPlaylistUploadFragment instance, ServerDeviceAdapter adapter) {
        instance.adapter = adapter;
    }

    /**
     * The DispatchingAndroidInjector is stored as childFragmentInjector.
     */
    public static void injectSubject(LocalPlaylistUploadFragment instance, DispatchingAndroidInjector<Object> injector) {
        instance.childFragmentInjector = injector;
    }

    public static void injectViewModelProvider(LocalPlaylistUploadFragment instance, Lazy<UploadLocalPlaylistPresenter> viewModelProvider) {
        instance.lazyPresenter = viewModelProvider;
    }
}
