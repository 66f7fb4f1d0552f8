/*
 * Orders list models by a given favorites order. Models whose id appears in the list come first,
 * in list position, and the rest follow sorted by their lower-cased names.
 */
package de.valvirel.mehr_tanken.utils;

import de.valvirel.mehr_tanken.models.CheckboxListDataModel;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FavoriteOrderComparator implements Comparator<CheckboxListDataModel> {
    final android.support.v4.util.LongSparseArray<Integer> indexById;
    private final List<? extends IdNamePair> items;

    public FavoriteOrderComparator(List<? extends IdNamePair> items) {
        this.items = items;

        indexById = new android.support.v4.util.LongSparseArray<>();

        for(int i = 0; i < this.items.size(); i++) {
            // A repeated id keeps its last position, because put replaces the earlier entry.
            indexById.put(this.items.get(i).getId(), i);
        }
    }

    public int compareModels(CheckboxListDataModel lh, CheckboxListDataModel rh) {
        Integer rhi = indexById.get(rh.getLongId());
        Integer lhi = indexById.get(lh.getLongId());
        boolean rhf = rhi != null;
        boolean lhf = lhi != null;

        if (!lhf && rhf) {
            return 1;
        }
        else if (lhf && !rhf) {
            return -1;
        }
        else if (lhf && rhf) {
            return lhi.compareTo(rhi);
        }
        else {
            // For example, list ids [7, 3] and models 3, 9 'Zeta', 7 and 5 'aral' sort as 7, 3,
            // aral, Zeta.
            return lh.getName().toLowerCase(Locale.GERMAN).compareTo(rh.getName().toLowerCase(Locale.GERMAN));
        }
    }

    @Override
    public int compare(CheckboxListDataModel o1, CheckboxListDataModel o2) {
        return compareModels(o1, o2);
    }
}
