/*
 * Dagger root component that builds one singleton graph from the listed modules and injects App
 * through AndroidInjector; the Application handed to the builder seeds that graph.
 */
package app.di

import android.app.Application
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import jp.wellavio.fidata.feature.App
import javax.inject.Singleton

@Component(
    modules = [
        AppModule::class,
        NetworkModule::class,
        ProvidersModule::class,
        FeaturePlayersModule::class,
        FeatureMainModule::class,
        AndroidSupportInjectionModule::class
    ]
)
@Singleton
interface AppComponent : AndroidInjector<App> {
    @Component.Builder
    interface Builder {

        /**
         * Binds the Application instance itself, which ProvidersModule then exposes as Context.
         */
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }
}
