/*
 * Dagger factory for a String label computed by
 * ServerListContentsFragmentViewModels.thisDeviceLabel from the injected Context. The Context is
 * fetched and the label recomputed on every get().
 */
package app.di.factory;

import android.content.Context;

public final class DeviceNameFactory implements dagger.internal.Factory<String> {
  private final javax.inject.Provider<Context> contextProvider;

  public DeviceNameFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provideDeviceName(contextProvider.get());
  }

  public static DeviceNameFactory create(javax.inject.Provider<Context> contextProvider) {
    return new DeviceNameFactory(contextProvider);
  }

  public static String provideDeviceName(Context context) {
    String label = ServerListContentsFragmentViewModels.thisDeviceLabel(context);
    // A null label fails here with NullPointerException; any non-null value, empty included, is
    // returned unchanged.
    dagger.internal.Preconditions.checkNotNull(label);
    return label;
  }
}
