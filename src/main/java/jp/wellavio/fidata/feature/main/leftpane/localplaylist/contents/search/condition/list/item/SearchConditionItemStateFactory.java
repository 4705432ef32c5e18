/*
 * Wraps a MutableLiveData holding a SmartPlaylistSearchCondition in a new ConditionItemModelImpl,
 * and supplies that wrapper as a Factory.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item;

import androidx.lifecycle.MutableLiveData;

import app.data.json.SmartPlaylistSearchCondition;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchConditionItemStateFactory
implements Factory<ConditionItemModelImpl> {
    private final Provider<MutableLiveData<SmartPlaylistSearchCondition>> provider;

    public SearchConditionItemStateFactory(Provider<MutableLiveData<SmartPlaylistSearchCondition>> provider) {
        this.provider = provider;
    }

    @Override
    public ConditionItemModelImpl get() {
        // The LiveData provider is asked once per call, so each model gets whatever LiveData that
        // provider returns, whether shared or new.
        return SearchConditionItemStateFactory.newInstance(this.provider.get());
    }

    public static SearchConditionItemStateFactory create(Provider<MutableLiveData<SmartPlaylistSearchCondition>> provider) {
        return new SearchConditionItemStateFactory(provider);
    }

    /**
     * Direct construction path from an existing LiveData.
     */
    public static ConditionItemModelImpl newInstance(MutableLiveData<SmartPlaylistSearchCondition> content) {
        return new ConditionItemModelImpl(content);
    }
}
