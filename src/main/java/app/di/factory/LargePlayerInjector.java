package app.di.factory;

import jp.wellavio.fidata.feature.main.largeplayer.LargePlayerFragment;

/** LargePlayerFragment を DI する。 */
public interface LargePlayerInjector extends g.b.b<LargePlayerFragment> {

    /**
     * Adds no members; its whole contract comes from the extended interface.
     */
    interface Builder extends g.b.b.a<LargePlayerFragment> {
    }
}
