/*
 * Declares the injector that fills in a CDJournalSecondaryFragment's members, wired from the two
 * listed modules; its nested factory interface creates one injector for a given fragment instance.
 */
package app.di.factory;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalSecondaryFragment;

@Subcomponent(modules = {CdJournalItemFactory.class, app.di.CdJournalScreensModule.SecondaryPanel.class})
public abstract interface CdJournalSecondarySubcomponent
  extends AndroidInjector<CDJournalSecondaryFragment>
{
  @Subcomponent.Factory
  public static abstract interface CdJournalSecondaryBuilder
    extends AndroidInjector.Factory<CDJournalSecondaryFragment>
  {}
}
