// Stand-in for recyclerviewfastscroll's SectionTitleProvider (not served): the title that the fast
// scroller's bubble shows for an adapter position.
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
