/*
 * Supplies one statistics page per entry of the given array, with that entry's title as the page
 * title. Each page fragment is made from its position alone; the array itself is not passed to the
 * fragment here. A failed fragment creation is logged and yields null for that page.
 */
package de.valvirel.mehr_tanken.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import de.valvirel.mehr_tanken.fragments.StatisticsSlideFragment;
import de.valvirel.mehr_tanken.models.Statistics;
import de.valvirel.mehr_tanken.utils.Logger;

/**
 * Initializes the page for the summarized fuel and tank-statistics
 *
 */
public class StatisticsPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    // Statistic-data
    private Statistics[] statistics;

    public StatisticsPagerAdapter(FragmentManager fm, Statistics[] statistics) {
        super(fm);
        this.statistics = statistics;
    }

    @Override
    public Fragment getItem(int position) {
        StatisticsSlideFragment fragment = null;

        try {
            // If creating the fragment throws, the cause is logged and null is returned for this
            // page.
            fragment = StatisticsSlideFragment.newInstance(position);
        }
        catch (Exception ex) {
            Logger.info("Log", "Fehler in StatisticsSlidePagerAdapter " + ex.getCause());
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // The array must be non-null, and its length, null entries included, sets the page count.
        return statistics.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null entry gets an empty title.
        if (statistics[position] != null) {
            return statistics[position].getTitle();
        }
        else {
            return "";
        }
    }
}
