/*
 * Dagger factory that builds a new FidataRpc from the OkHttpClient and Moshi that its two
 * providers supply.
 */
package app.cache.provider;

import com.squareup.moshi.Moshi;
import dagger.internal.Factory;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class CacheFactory implements Factory<FidataRpc> {
  private final Provider<OkHttpClient> xProvider;
  private final Provider<Moshi> sProvider;

  public CacheFactory(Provider<OkHttpClient> xProvider, Provider<Moshi> sProvider) {
    this.xProvider = xProvider;
    this.sProvider = sProvider;
  }

  public static CacheFactory create(Provider<OkHttpClient> xProvider, Provider<Moshi> sProvider) {
    return new CacheFactory(xProvider, sProvider);
  }

  public static FidataRpc newInstance(OkHttpClient OkHttpClient, Moshi Moshi) {
    return new FidataRpc(OkHttpClient, Moshi);
  }

  @Override
  public FidataRpc get() {
    // Both providers are queried on every call, client first, and nothing is cached, so each get
    // returns a new FidataRpc.
    return newInstance(xProvider.get(), sProvider.get());
  }
}
