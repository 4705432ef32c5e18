/*
 * Has no dependencies. One shared factory is created on the first getInstance() call through the
 * holder class, and its get() returns a new DisposableViewModel each time.
 */
package jp.wellavio.fidata.feature.main.setting;


public final class SettingPageFactory implements dagger.internal.Factory<DisposableViewModel> {

    public static SettingPageFactory getInstance() {
        return SettingPageFactory.SingletonHolder.instance;
    }

    @Override
    public DisposableViewModel get() {
        return newInstance();
    }

    public static DisposableViewModel newInstance() {
        return new DisposableViewModel();
    }

    private static final class SingletonHolder {
        private static final SettingPageFactory instance = new SettingPageFactory();
    }
}
