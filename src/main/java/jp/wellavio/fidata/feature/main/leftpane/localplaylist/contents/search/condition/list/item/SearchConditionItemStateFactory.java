package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item;

import androidx.lifecycle.q;

import app.data.json.SmartPlaylistSearchCondition;

import g.c.d_2;

import i.a.a;

/**
 * Produces a ConditionItemModelImpl around the q of SmartPlaylistSearchCondition taken from its
 * single provider.
 */
public final class SearchConditionItemStateFactory
implements d_2<ConditionItemModelImpl> {
    private final a<q<SmartPlaylistSearchCondition>> provider;

    public SearchConditionItemStateFactory(a<q<SmartPlaylistSearchCondition>> provider) {
        this.provider = provider;
    }

    @Override
    public ConditionItemModelImpl get() {
        // The provider is called every time, and a new model is constructed on each get().
        return SearchConditionItemStateFactory.newInstance(this.provider.get());
    }

    public static SearchConditionItemStateFactory create(a<q<SmartPlaylistSearchCondition>> provider) {
        return new SearchConditionItemStateFactory(provider);
    }

    public static ConditionItemModelImpl newInstance(q<SmartPlaylistSearchCondition> content) {
        return new ConditionItemModelImpl(content);
    }
}
