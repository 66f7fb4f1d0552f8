package de.valvirel.mehr_tanken.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.SearchFilterListener;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.views.helpers.CursorStyler;

class ProfileTitleWatcher {
  private final SearchFilterListener listener;
  private final View view;
  private String text;

  ProfileTitleWatcher(SearchFilterListener listener, View view, String text ) {
    this.listener = listener;
    this.view = view;
    this.text = text;
    this.bind();
  }

  /**
   * Does nothing if the view is null or holds no profileTitle field. The initial text is set
   * before the watcher is attached, so it is not sent to setName. Each call adds one more
   * watcher.
   */
  public void bind() {
    if ( this.view != null ) {

      EditText et = CursorStyler.findTextView(this.view, R.id.profileTitle );

      if ( et != null ) {
        TextViewHelper.setText( et, this.text );

        et.setImeOptions( EditorInfo.IME_ACTION_DONE );
        et.addTextChangedListener( new TextWatcher() {
          @Override
          public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

          }

          @Override
          public void onTextChanged( CharSequence s, int start, int before, int count ) {

          }

          @Override
          public void afterTextChanged(Editable s) {
            // Every edit updates the stored text and forwards the full new title to the listener.
            text = s.toString();
            listener.setName( s.toString() );
          }
        });
      }

    }
  }
}
