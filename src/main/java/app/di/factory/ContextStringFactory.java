package app.di.factory;

import android.content.Context;

/**
 * Supplies the String that UploadPlaylistHelper.getFileExtension returns for the Context.
 */
public final class ContextStringFactory implements g.c.d_2<String> {
  private final i.a.a<Context> contextProvider;

  public ContextStringFactory(i.a.a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    // The Context is fetched on each call and the value is not stored here.
    return provideContextString(contextProvider.get());
  }

  public static ContextStringFactory create(i.a.a<Context> contextProvider) {
    return new ContextStringFactory(contextProvider);
  }

  public static String provideContextString(Context context) {
    String value = UploadPlaylistHelper.getFileExtension(context);
    g.c.h_2.e(value);
    return value;
  }
}
