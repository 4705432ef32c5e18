/*
 * Maps each settings page fragment, including the two device finder pages, to the subcomponent
 * builder that injects it. It also binds each page's presenter to the interface that page's graph
 * hands out, and adds the settings ViewModels to the class-keyed ViewModel map. The page modules,
 * MainPage through DeviceDetailPage, each hold one @Binds and act only in a graph that includes
 * them. The outer class's map entries decide which subcomponent injects a fragment, and so which
 * of those graphs it gets. The builder names do not follow the fragment names, so go by the
 * ClassKey.
 */
package app.di

import androidx.lifecycle.ViewModel
import app.di.factory.MagicalFinderMembersInjector
import app.di.factory.MagicalFinderSubcomponent
import app.di.factory.SettingActivityMembersInjector
import app.di.factory.SettingDialogMembersInjector
import app.di.factory.SettingFragmentMembersInjector
import app.di.factory.SettingItemSubcomponent
import app.di.factory.SettingSubcomponent
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import jp.wellavio.fidata.feature.main.setting.AboutSettingFragment
import jp.wellavio.fidata.feature.main.setting.DisposableViewModel
import jp.wellavio.fidata.feature.main.setting.LogSettingFragment
import jp.wellavio.fidata.feature.main.setting.MainSettingView
import jp.wellavio.fidata.feature.main.setting.MediaServerFragment
import jp.wellavio.fidata.feature.main.setting.SettingPageAboutThisAppPresenterImpl
import jp.wellavio.fidata.feature.main.setting.SettingPageFragment
import jp.wellavio.fidata.feature.main.setting.SettingPageLogEnablePresenterImpl
import jp.wellavio.fidata.feature.main.setting.SettingPageMainPresenterImpl
import jp.wellavio.fidata.feature.main.setting.SettingPageMediaServerPresenterImpl
import jp.wellavio.fidata.feature.main.setting.SettingPageView
import jp.wellavio.fidata.feature.main.setting.SettingPageVolumePresenterImpl
import jp.wellavio.fidata.feature.main.setting.SettingViewModel
import jp.wellavio.fidata.feature.main.setting.SettingsActionListener
import jp.wellavio.fidata.feature.main.setting.SettingsPageActions
import jp.wellavio.fidata.feature.main.setting.SettingsView
import jp.wellavio.fidata.feature.main.setting.VolumeSettingFragment
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailFragment
import jp.wellavio.fidata.feature.main.setting.magicalfinder.DeviceDetailPresenter
import jp.wellavio.fidata.feature.main.setting.magicalfinder.MagicalFinderDialogListener
import jp.wellavio.fidata.feature.main.setting.magicalfinder.MagicalFinderViewModel
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceDetailPresenterImpl
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListFragment
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListPresenterImpl
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListViewModelImpl

/**
 * The injectors of the settings' pages, children of the main screen's
 * (FeatureMainModule.MainScreenBindings includes this), and each page's presenter.
 */
@Module(subcomponents = [SettingFragmentMembersInjector::class, SettingActivityMembersInjector::class,
    SettingDialogMembersInjector::class, SettingItemSubcomponent::class, SettingSubcomponent::class,
    MagicalFinderMembersInjector::class, MagicalFinderSubcomponent::class])
abstract class SettingScreensModule {

    /**
     * Each time a SettingPageFragment is injected, a SettingFragmentMembersInjector is made for
     * that instance. Each fragment class may appear only once in the combined map.
     */
    @Binds @IntoMap @ClassKey(SettingPageFragment::class)
    abstract fun mainPage(factory: SettingFragmentMembersInjector.Builder): AndroidInjector.Factory<*>

    /**
     * VolumeSettingFragment is paired with SettingActivityMembersInjector.Builder; only this line
     * links the two.
     */
    @Binds @IntoMap @ClassKey(VolumeSettingFragment::class)
    abstract fun volumePage(factory: SettingActivityMembersInjector.Builder): AndroidInjector.Factory<*>

    /**
     * MediaServerFragment is keyed to SettingDialogMembersInjector.Builder, so renaming either
     * type leaves the pairing intact.
     */
    @Binds @IntoMap @ClassKey(MediaServerFragment::class)
    abstract fun mediaServerPage(factory: SettingDialogMembersInjector.Builder): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(LogSettingFragment::class)
    abstract fun logPage(factory: SettingItemSubcomponent.Builder): AndroidInjector.Factory<*>

    /**
     * AboutSettingFragment gets SettingSubcomponent, while LogSettingFragment above gets
     * SettingItemSubcomponent.
     */
    @Binds @IntoMap @ClassKey(AboutSettingFragment::class)
    abstract fun aboutPage(factory: SettingSubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds @IntoMap @ClassKey(SettingPageMagicalFinderDeviceListFragment::class)
    abstract fun deviceListPage(factory: MagicalFinderMembersInjector.Builder): AndroidInjector.Factory<*>

    /**
     * The finder's list fragment uses MagicalFinderMembersInjector, and its detail fragment uses
     * MagicalFinderSubcomponent.
     */
    @Binds @IntoMap @ClassKey(DeviceDetailFragment::class)
    abstract fun deviceDetailPage(factory: MagicalFinderSubcomponent.Builder): AndroidInjector.Factory<*>

    @Module
    abstract class MainPage {
        // Anything in this page's graph that asks for MainSettingView receives a
        // SettingPageMainPresenterImpl, which the graph must be able to build. A second binding of
        // MainSettingView in the same graph would be a build error.
        @Binds abstract fun presenter(presenter: SettingPageMainPresenterImpl): MainSettingView
    }

    @Module
    abstract class VolumePage {
        /**
         * Here the presenter is exposed as SettingsView. Each page binds a different interface, so
         * a graph that includes several page modules does not get duplicate bindings.
         */
        @Binds abstract fun presenter(presenter: SettingPageVolumePresenterImpl): SettingsView
    }

    @Module
    abstract class MediaServerPage {
        @Binds abstract fun presenter(presenter: SettingPageMediaServerPresenterImpl): SettingsPageActions
    }

    @Module
    abstract class LogPage {
        @Binds abstract fun presenter(presenter: SettingPageLogEnablePresenterImpl): SettingPageView
    }

    @Module
    abstract class AboutPage {
        @Binds abstract fun presenter(presenter: SettingPageAboutThisAppPresenterImpl): SettingsActionListener
    }

    @Module
    abstract class DeviceListPage {
        /**
         * The device list's presenter is handed out as MagicalFinderDialogListener.
         */
        @Binds abstract fun presenter(presenter: SettingPageMagicalFinderDeviceListPresenterImpl): MagicalFinderDialogListener
    }

    @Module
    abstract class DeviceDetailPage {
        /**
         * The device detail's presenter is handed out as DeviceDetailPresenter.
         */
        @Binds abstract fun presenter(presenter: SettingPageMagicalFinderDeviceDetailPresenterImpl): DeviceDetailPresenter
    }

    /** The settings' ViewModels, made by MapViewModelFactory (FeatureMainModule includes this). */
    @Module
    abstract class ViewModels {
        /**
         * SettingViewModel and DisposableViewModel are each keyed by their own class. The function
         * names setting and about play no part in the lookup.
         */
        @Binds @IntoMap @ViewModelKey(SettingViewModel::class)
        internal abstract fun setting(viewModel: SettingViewModel): ViewModel

        @Binds @IntoMap @ViewModelKey(DisposableViewModel::class)
        internal abstract fun about(viewModel: DisposableViewModel): ViewModel

        /**
         * The finder ViewModels share one map with every other screen's ViewModels. A key added
         * here must not also appear in another ViewModels module included by the same graph.
         */
        @Binds @IntoMap @ViewModelKey(SettingPageMagicalFinderDeviceListViewModelImpl::class)
        abstract fun deviceList(viewModel: SettingPageMagicalFinderDeviceListViewModelImpl): ViewModel

        @Binds @IntoMap @ViewModelKey(MagicalFinderViewModel::class)
        abstract fun deviceDetail(viewModel: MagicalFinderViewModel): ViewModel
    }
}
