package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list;

import g.c.d_2;

import i.a.a;

import app.core.SchedulerProvider;
import app.data.json.SmartPlaylistSearchCondition;
import app.preferences.SmartPlaylistRepository;

/**
 * Makes a new model per get(). The repository and scheduler are resolved, while the condition
 * holder is handed over unresolved.
 */
public final class SearchConditionListModelFactory implements d_2<ConditionListModelImpl> {
        private final a<SmartPlaylistRepository> playlistProvider;

        private final a<SchedulerProvider> schedulerProvider;

        private final a<SmartPlaylistSearchCondition> conditionProvider;

        public SearchConditionListModelFactory(a<SmartPlaylistRepository> playlistProvider, a<SchedulerProvider> schedulerProvider, a<SmartPlaylistSearchCondition> conditionProvider) {
                this.playlistProvider = playlistProvider;
                this.schedulerProvider = schedulerProvider;
                this.conditionProvider = conditionProvider;
        }

        @Override
        public ConditionListModelImpl get() {
                // Passing the holder rather than its value means building the model never obtains
                // a condition, just as in the presenter factory. A null holder passes through
                // unchecked.
                return newModel(playlistProvider.get(), schedulerProvider.get(), conditionProvider);
        }

        public static SearchConditionListModelFactory create(
                a<SmartPlaylistRepository> playlistProvider, a<SchedulerProvider> schedulerProvider, a<SmartPlaylistSearchCondition> conditionProvider) {
                return new SearchConditionListModelFactory(playlistProvider, schedulerProvider, conditionProvider);
        }

        /**
         * Unlike the other newModel methods, this takes one holder instead of a resolved value.
         */
        public static ConditionListModelImpl newModel(SmartPlaylistRepository playlistProvider,
                                                      SchedulerProvider schedulerProvider, a<SmartPlaylistSearchCondition> conditionProvider) {
                return new ConditionListModelImpl(playlistProvider, schedulerProvider, conditionProvider);
        }
}
