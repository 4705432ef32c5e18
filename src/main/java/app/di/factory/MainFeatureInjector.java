package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpanelayout.LeftPaneFragment;

/** LeftPaneFragment を DI する。*/
public interface MainFeatureInjector extends g.b.b<LeftPaneFragment> {

    /**
     * Adds no members; its whole contract comes from the extended interface.
     */
    interface Builder extends g.b.b.a<LeftPaneFragment> {
    }
}
