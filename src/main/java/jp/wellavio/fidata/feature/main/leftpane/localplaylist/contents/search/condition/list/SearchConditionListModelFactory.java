/*
 * Builds ConditionListModelImpl instances from a SmartPlaylistRepository, a SchedulerProvider and
 * a Provider of SmartPlaylistSearchCondition. The repository and scheduler are resolved on each
 * get(). The condition provider is passed through unresolved, so the constructed model decides
 * when, and how often, to obtain a condition. newModel holds the single constructor call, and
 * create builds the factory from the three providers.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.data.json.SmartPlaylistSearchCondition;
import app.preferences.SmartPlaylistRepository;

public final class SearchConditionListModelFactory implements Factory<ConditionListModelImpl> {
        private final Provider<SmartPlaylistRepository> playlistProvider;

        private final Provider<SchedulerProvider> schedulerProvider;

        private final Provider<SmartPlaylistSearchCondition> conditionProvider;

        public SearchConditionListModelFactory(Provider<SmartPlaylistRepository> playlistProvider, Provider<SchedulerProvider> schedulerProvider, Provider<SmartPlaylistSearchCondition> conditionProvider) {
                this.playlistProvider = playlistProvider;
                this.schedulerProvider = schedulerProvider;
                this.conditionProvider = conditionProvider;
        }

        @Override
        public ConditionListModelImpl get() {
                // conditionProvider is not followed by get() here, so the model receives the
                // Provider object itself.
                return newModel(playlistProvider.get(), schedulerProvider.get(), conditionProvider);
        }

        public static SearchConditionListModelFactory create(
                Provider<SmartPlaylistRepository> playlistProvider, Provider<SchedulerProvider> schedulerProvider, Provider<SmartPlaylistSearchCondition> conditionProvider) {
                return new SearchConditionListModelFactory(playlistProvider, schedulerProvider, conditionProvider);
        }

        /**
         * The third parameter's type is Provider, not SmartPlaylistSearchCondition, so callers
         * hand over a source of conditions rather than one condition.
         */
        public static ConditionListModelImpl newModel(SmartPlaylistRepository playlistProvider,
                                                      SchedulerProvider schedulerProvider, Provider<SmartPlaylistSearchCondition> conditionProvider) {
                return new ConditionListModelImpl(playlistProvider, schedulerProvider, conditionProvider);
        }
}
