/*
 * Creates drawer sort entries for GPS profiles 1 to 3 by asking for their sort info. It removes
 * the entry for id 2, adds id 4, and checks that every stored sort order is distinct.
 */
package de.valvirel.mehr_tanken.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import de.valvirel.mehr_tanken_common.models.NavDrawerSortInfo;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;

@RunWith(RobolectricTestRunner.class)
public class NavDrawerDatabaseTest {

    @Test
    public void removingARowRenumbersSoTheNextRowGetsAFreePlace() {
        NavDrawerDatabase database = new NavDrawerDatabase(RuntimeEnvironment.getApplication());
        for (int id = 1; id <= 3; id++) {
            GpsProfile profile = new GpsProfile();
            profile.id = id;
            // Only the side effect of this call is used: the test expects it to add a sort row for
            // a profile not seen before.
            database.getSortInfo(profile);
        }
        // A new GpsProfile is used only to supply the drawer type; 2 is the id of the row removed.
        database.removeItem(new GpsProfile().getNavDrawerType(), 2);
        GpsProfile added = new GpsProfile();
        added.id = 4;
        database.getSortInfo(added);

        Set<Integer> orders = new HashSet<>();
        for (NavDrawerSortInfo info : database.getAllSortInfos()) {
            orders.add(info.mSortorder);
        }
        // Equal sizes mean no two rows share an order. For example, three rows with orders 0, 1, 1
        // would give only two distinct values and fail.
        assertEquals(database.getAllSortInfos().size(), orders.size());
    }
}
