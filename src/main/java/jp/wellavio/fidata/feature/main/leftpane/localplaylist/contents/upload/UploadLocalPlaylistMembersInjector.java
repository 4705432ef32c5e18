package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.upload;

import g.a;
import g.b.g_2;

/**
 * Static field setters for LocalPlaylistUploadFragment whose names differ from the fields. For
 * example, injectPresenter writes adapter and injectSubject writes childFragmentInjector.
 */
public final class UploadLocalPlaylistMembersInjector {
    public static void injectPresenter(LocalPlaylistUploadFragment instance, ServerDeviceAdapter adapter) {
        instance.adapter = adapter;
    }

    public static void injectSubject(LocalPlaylistUploadFragment instance, g_2<Object> injector) {
        instance.childFragmentInjector = injector;
    }

    public static void injectViewModelProvider(LocalPlaylistUploadFragment instance, a<UploadLocalPlaylistPresenter> viewModelProvider) {
        instance.lazyPresenter = viewModelProvider;
    }
}
