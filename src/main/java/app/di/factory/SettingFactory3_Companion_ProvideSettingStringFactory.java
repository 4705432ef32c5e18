package app.di.factory;

import jp.wellavio.fidata.feature.main.setting.AboutSettingFragment;

/**
 * Supplies a String that SettingFactory3.formatAboutVersion builds from an AboutSettingFragment, a
 * String and an int.
 */
public final class SettingFactory3_Companion_ProvideSettingStringFactory implements g.c.d_2<String> {
  private final i.a.a<AboutSettingFragment> settingProvider;

  private final i.a.a<String> stringProvider;

  private final i.a.a<Integer> intProvider;

  public SettingFactory3_Companion_ProvideSettingStringFactory(
      i.a.a<AboutSettingFragment> settingProvider,
      i.a.a<String> stringProvider,
      i.a.a<Integer> intProvider) {
    this.settingProvider = settingProvider;
    this.stringProvider = stringProvider;
    this.intProvider = intProvider;
  }

  @Override
  public String get() {
    // The Integer from intProvider is unboxed to int here. A null value throws
    // NullPointerException before formatAboutVersion runs.
    return provideSettingString(settingProvider.get(), stringProvider.get(), intProvider.get());
  }

  public static SettingFactory3_Companion_ProvideSettingStringFactory create(
      i.a.a<AboutSettingFragment> settingProvider,
      i.a.a<String> stringProvider,
      i.a.a<Integer> intProvider) {
    return new SettingFactory3_Companion_ProvideSettingStringFactory(
        settingProvider, stringProvider, intProvider);
  }

  public static String provideSettingString(
      AboutSettingFragment setting, String string, int number) {
    return g.c.h_2.e(SettingFactory3.formatAboutVersion(setting, string, number));
  }
}
