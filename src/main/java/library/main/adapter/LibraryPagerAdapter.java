package library.main.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * Adapter type taken by AbstractViewPager.setAdapter; subclasses provide the pages.
 */
public abstract class LibraryPagerAdapter extends PagerAdapter {
}
