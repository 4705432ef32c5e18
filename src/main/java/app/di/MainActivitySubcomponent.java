package app.di;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.MainActivity;

/**
 * Adds no members; it only binds AndroidInjector and its builder to MainActivity.
 */
@Subcomponent(modules = FeatureMainModule.MainScreenBindings.class)
public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

    @Subcomponent.Factory
    interface MainActivitySubcomponentBuilder extends AndroidInjector.Factory<MainActivity> {
    }
}
