/*
 * Exposes a LogSettingFragment as the LogSendStateListener binding. provideInstance passes the
 * fragment to SettingFragmentViewModels.asSettingFragment, then returns the fragment itself cast
 * to LogSendStateListener.
 */
package app.di.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.setting.LogSendStateListener;
import jp.wellavio.fidata.feature.main.setting.LogSettingFragment;

public final class SettingHolderFactory implements Factory<LogSendStateListener> {
  private final Provider<LogSettingFragment> fragmentProvider;

  public SettingHolderFactory(Provider<LogSettingFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public LogSendStateListener get() {
    return provideInstance(fragmentProvider.get());
  }

  public static SettingHolderFactory create(Provider<LogSettingFragment> fragmentProvider) {
    // Stores the provider; resolution waits for get().
    return new SettingHolderFactory(fragmentProvider);
  }

  public static LogSendStateListener provideInstance(LogSettingFragment fragment) {
    // the fragment itself is provided as the listener
    SettingFragmentViewModels.asSettingFragment(fragment);
    // A null fragment throws NullPointerException here, and one that does not implement
    // LogSendStateListener fails the cast below with ClassCastException.
    Preconditions.checkNotNull(fragment);
    return (LogSendStateListener) fragment;
  }
}
