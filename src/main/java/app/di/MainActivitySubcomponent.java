package app.di;

import jp.wellavio.fidata.feature.main.MainActivity;

/**
 * Adds no members; it only binds g.b.b and its builder to MainActivity.
 */
public interface MainActivitySubcomponent extends g.b.b<MainActivity> {

    interface MainActivitySubcomponentBuilder extends g.b.b.a<MainActivity> {
    }
}
