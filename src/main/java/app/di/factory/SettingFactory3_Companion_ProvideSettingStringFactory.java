/*
 * Supplies a String for an AboutSettingFragment. get() reads the fragment, a String and an Integer
 * from three providers, and provideSettingString passes them to
 * SettingFactory3.formatAboutVersion, returning the text after a non-null check.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.setting.AboutSettingFragment;

public final class SettingFactory3_Companion_ProvideSettingStringFactory implements dagger.internal.Factory<String> {
  private final javax.inject.Provider<AboutSettingFragment> settingProvider;

  private final javax.inject.Provider<String> stringProvider;

  private final javax.inject.Provider<Integer> intProvider;

  public SettingFactory3_Companion_ProvideSettingStringFactory(
      javax.inject.Provider<AboutSettingFragment> settingProvider,
      javax.inject.Provider<String> stringProvider,
      javax.inject.Provider<Integer> intProvider) {
    this.settingProvider = settingProvider;
    this.stringProvider = stringProvider;
    this.intProvider = intProvider;
  }

  @Override
  public String get() {
    // Arguments are fetched left to right. intProvider.get() yields an Integer that is unboxed to
    // int for provideSettingString, so a null Integer throws NullPointerException before
    // formatAboutVersion runs.
    return provideSettingString(settingProvider.get(), stringProvider.get(), intProvider.get());
  }

  public static SettingFactory3_Companion_ProvideSettingStringFactory create(
      javax.inject.Provider<AboutSettingFragment> settingProvider,
      javax.inject.Provider<String> stringProvider,
      javax.inject.Provider<Integer> intProvider) {
    return new SettingFactory3_Companion_ProvideSettingStringFactory(
        settingProvider, stringProvider, intProvider);
  }

  public static String provideSettingString(
      AboutSettingFragment setting, String string, int number) {
    // A null String from formatAboutVersion makes checkNotNull throw NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(SettingFactory3.formatAboutVersion(setting, string, number));
  }
}
