/*
 * RecyclerView holder that looks up its text_view child once at construction, so setText needs no
 * further lookup.
 */
package de.valvirel.mehr_tanken.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;

class TextViewHolder extends RecyclerView.ViewHolder {
    private final TextView textView;

    TextViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text_view);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
