/*
 * Lists the UI names of the charge cards from ConfigCache whose ids appear in the given list, and
 * narrows them with a case-insensitive substring search. allNames is fixed at construction.
 * filteredNames is the copy the RecyclerView reads; filter() rebuilds it in place and then calls
 * notifyDataSetChanged().
 */
package de.valvirel.mehr_tanken.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityListAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List<String> allNames;
    private final List<String> filteredNames;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TextViewHolder) holder, position);
    }

    public CityListAdapter(Context context, final List<Integer> chargeCardIds) {
        this.context = context;
        // Names keep ConfigCache's order; an id in chargeCardIds with no matching card simply
        // yields no row.
        allNames = com.annimon.stream.Stream.of(ConfigCache.getChargeCards(context))
                .filter((com.annimon.stream.function.Predicate<IdNamePair>) v -> containsId(chargeCardIds, v))
                .map((com.annimon.stream.function.Function<IdNamePair, String>) IdNamePair::getUiName).toList();
        filteredNames = new ArrayList<>(allNames);
    }

    private static boolean containsId(List chargeCardIds, IdNamePair v) {
        // List.contains compares by equals, so the value from getId() must equal an element of the
        // list, including its boxed type.
        return chargeCardIds.contains(v.getId());
    }

    public TextViewHolder newViewHolder(ViewGroup parent, int holderIndex) {
        View v = LayoutInflater.from(context).inflate(R.layout.text_view_item, null);
        return new TextViewHolder(v);
    }

    public void bindViewHolder(TextViewHolder holder, int position) {
        // A position outside filteredNames leaves the holder unchanged instead of throwing.
        if (CollectionUtils.hasIndex(filteredNames, position)) {
            holder.setText(filteredNames.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.sizeOf(filteredNames);
    }

    public void filter(final String searchString) {
        // Both the query and each name are lowercased with the German locale, so for example "ber"
        // matches "Berlin"; an empty string matches every name.
        final String loweredText = searchString.toLowerCase(Locale.GERMAN);
        filteredNames.clear();
        filteredNames.addAll(com.annimon.stream.Stream.of(allNames)
                .filter((com.annimon.stream.function.Predicate<String>) name -> matches(loweredText, name)).toList());
        notifyDataSetChanged();
    }

    private static boolean matches(String loweredText, String name) {
        return name.toLowerCase(Locale.GERMAN).contains(loweredText);
    }
}
