/*
 * Supplies RankingContentsViewModel instances. The factory keeps six Providers, including the
 * Android Application and a SchedulerProvider. get() resolves each one and hands the results to
 * newInstance, which calls the view model constructor, so every call builds a new view model.
 * create() wraps a set of Providers in a factory, and newInstance() accepts already-resolved
 * objects when no Providers are involved.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.cache.provider.GenreRankApi;
import app.preferences.PlayerController;
import app.preferences.RankingCategoryRepository;
import app.preferences.ShortcutStore;
import app.core.SchedulerProvider;

public final class RankingRepositoryFactory implements Factory<RankingContentsViewModel> {
  /**
   * Even the Application is read through a Provider and asked again on every get() call.
   */
  private final Provider<Application> application;

  private final Provider<GenreRankApi> repository;

  private final Provider<RankingCategoryRepository> apiClient;

  private final Provider<PlayerController> database;

  private final Provider<ShortcutStore> preferences;

  private final Provider<SchedulerProvider> eventBus;

  public RankingRepositoryFactory(Provider<Application> application,
      Provider<GenreRankApi> repository, Provider<RankingCategoryRepository> apiClient,
      Provider<PlayerController> database, Provider<ShortcutStore> preferences,
      Provider<SchedulerProvider> eventBus) {
    this.application = application;
    this.repository = repository;
    this.apiClient = apiClient;
    this.database = database;
    this.preferences = preferences;
    this.eventBus = eventBus;
  }

  public static RankingRepositoryFactory create(Provider<Application> application,
      Provider<GenreRankApi> repository, Provider<RankingCategoryRepository> apiClient,
      Provider<PlayerController> database, Provider<ShortcutStore> preferences,
      Provider<SchedulerProvider> eventBus) {
    return new RankingRepositoryFactory(application, repository, apiClient, database, preferences, eventBus);
  }

  public static RankingContentsViewModel newInstance(Application application,
      GenreRankApi repository, RankingCategoryRepository apiClient, PlayerController database,
      ShortcutStore preferences, SchedulerProvider eventBus) {
    // Straight pass-through: the six arguments keep their order, and that order must match the
    // RankingContentsViewModel constructor.
    return new RankingContentsViewModel(application, repository, apiClient, database, preferences, eventBus);
  }

  @Override
  public RankingContentsViewModel get() {
    // Each Provider is asked once per call, in field order, and whatever it returns, null
    // included, is passed on unchecked.
    return newInstance(application.get(), repository.get(), apiClient.get(), database.get(), preferences.get(), eventBus.get());
  }
}
