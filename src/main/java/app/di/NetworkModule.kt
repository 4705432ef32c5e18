/*
 * Builds the HTTP layer as singletons. One OkHttpClient is assembled from every interceptor
 * contributed to the Interceptor set, and all API clients share it. Three clients are constructed
 * directly from that client and the injected Moshi. The CDReco and genre-rank APIs are Retrofit
 * proxies, each with its own base URL, its own Moshi holding only StateHolder's adapter, and
 * RxJava 2 call adaptation.
 */
package app.di

import app.cache.adapter.StateHolder
import app.cache.provider.CDRecoApi
import app.cache.provider.FidataDeviceApi
import app.cache.provider.FidataFileApi
import app.cache.provider.GenreRankApi
import app.cache.provider.RippingApiClient
import com.squareup.moshi.Moshi
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
class NetworkModule {
    @Provides
    @Singleton
    @IntoSet
    internal fun createLoggingInterceptor(): Interceptor {
        val i = HttpLoggingInterceptor()
        // With level NONE the interceptor stays in the client's chain but passes every request and
        // response through without logging anything.
        i.level = HttpLoggingInterceptor.Level.NONE
        return i
    }

    @Provides
    @Singleton
    internal fun createOkHttpClient(
        loggingInterceptors: Set<@JvmSuppressWildcards Interceptor>
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // Interceptors are added in the set's iteration order, and any further @IntoSet
        // contribution of Interceptor is picked up here without changing this method.
        loggingInterceptors.forEach {
            builder.addInterceptor(it)
        }
        // Connect and read timeouts are 30 seconds each, and every other timeout stays at OkHttp's
        // default.
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        return builder.build()
    }

    @Provides
    @Singleton
    internal fun createDeviceApi(okHttpClient: OkHttpClient, moshi: Moshi): RippingApiClient {
        return RippingApiClient(okHttpClient, moshi)
    }

    @Provides
    @Singleton
    internal fun createFidataFileApi(okHttpClient: OkHttpClient, moshi: Moshi): FidataFileApi {
        return FidataFileApi(okHttpClient, moshi)
    }

    @Provides
    @Singleton
    internal fun createJsonApi(okHttpClient: OkHttpClient, moshi: Moshi): FidataDeviceApi {
        return FidataDeviceApi(okHttpClient, moshi)
    }

    @Provides
    @Singleton
    internal fun createCdRecoApi(okHttpClient: OkHttpClient): CDRecoApi {
        val builder = Retrofit.Builder()
        builder.client(okHttpClient)
        // A JVM system property of this name overrides the default base URL; Retrofit rejects a
        // base URL whose path does not end in a slash.
        builder.baseUrl(System.getProperty("cdreco.base.url", "https://cdreco-api.service.example/"))
        // A separate Moshi is built here, so these Retrofit APIs do not get the TaskIdAdapter
        // registered in ProvidersModule.provideMoshi.
        val moshi = Moshi.Builder()
        moshi.add(StateHolder.get())
        builder.addConverterFactory(MoshiConverterFactory.create(moshi.build()))
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        val retrofit = builder.build()
        return retrofit.create(CDRecoApi::class.java)
    }

    @Provides
    @Singleton
    internal fun createGenreRankApi(okHttpClient: OkHttpClient): GenreRankApi {
        val builder = Retrofit.Builder()
        builder.client(okHttpClient)
        builder.baseUrl(System.getProperty("genrerank.base.url", "https://cdgenrerank-data.service.example/"))
        val moshi = Moshi.Builder()
        moshi.add(StateHolder.get())
        builder.addConverterFactory(MoshiConverterFactory.create(moshi.build()))
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        val retrofit = builder.build()
        return retrofit.create(GenreRankApi::class.java)
    }
}
