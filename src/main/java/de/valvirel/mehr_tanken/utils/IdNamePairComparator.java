/*
 * Orders IdNamePair values by a reference list: pairs whose id occurs in the list come first, in
 * list order, and all other pairs follow, sorted by display name lowercased with German rules. The
 * constructor indexes the list by id once, and each comparison looks up both ids in that index.
 */
package de.valvirel.mehr_tanken.utils;

import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IdNamePairComparator implements Comparator<IdNamePair> {
    private final List<IdNamePair> items;
    /**
     * Maps each item's id to its position in the list. With a duplicate id the later put replaces
     * the earlier one, so the last position is kept.
     */
    final android.support.v4.util.LongSparseArray<Integer> indexById;

    public IdNamePairComparator(List<IdNamePair> items) {
        super();
        this.items = items;

        indexById = new android.support.v4.util.LongSparseArray<>();
        for (int i = 0; i < this.items.size(); i++) {
            indexById.put(this.items.get(i).getId(), i);
        }
    }

    @Override
    public int compare(IdNamePair e1, IdNamePair e2) {
        return this.compareItems(e1, e2);
    }

    public int compareItems(IdNamePair lhs, IdNamePair rhs) {
        Integer lhsIndex = this.indexById.get((long) lhs.getId());
        Integer rhsIndex = this.indexById.get((long) rhs.getId());

        boolean lhsHasIndex = lhsIndex != null;
        boolean rhsHasIndex = rhsIndex != null;

        // A listed pair sorts before an unlisted one. With the list [7, 3], comparing id 9 to id 3
        // returns +1, so 3 comes first, while comparing 7 to 3 compares positions 0 and 1 and
        // gives a negative result.
        if (!lhsHasIndex && rhsHasIndex) {
            return +1;
        } else if (lhsHasIndex && !rhsHasIndex) {
            return -1;
        } else if (lhsHasIndex && rhsHasIndex) {
            return lhsIndex.compareTo(rhsIndex);
        } else {
            // Reached only when neither id is listed. Lowercasing both names makes the order
            // ignore case, so "aral" and "Aral" compare as equal.
            String lhsName = lhs.getUiName().toLowerCase(Locale.GERMAN);
            String rhsName = rhs.getUiName().toLowerCase(Locale.GERMAN);

            return lhsName.compareTo(rhsName);
        }
    }
}
