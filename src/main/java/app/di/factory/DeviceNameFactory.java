package app.di.factory;

import android.content.Context;

/**
 * Supplies the String that ServerListContentsFragmentViewModels.thisDeviceLabel returns for the
 * Context.
 */
public final class DeviceNameFactory implements g.c.d_2<String> {
  private final i.a.a<Context> contextProvider;

  public DeviceNameFactory(i.a.a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    // The Context is fetched on each call and the label is not stored.
    return provideDeviceName(contextProvider.get());
  }

  public static DeviceNameFactory create(i.a.a<Context> contextProvider) {
    return new DeviceNameFactory(contextProvider);
  }

  public static String provideDeviceName(Context context) {
    String label = ServerListContentsFragmentViewModels.thisDeviceLabel(context);
    g.c.h_2.e(label);
    return label;
  }
}
