/*
 * Clears the search view's focus when the keyboard's Done action fires, the action set in
 * onCreateMenu. Returning false leaves the editor's default handling of the event in place.
 */
package me.lam.networkscanner.Main;

import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

  final SearchView searchView;
  final NetworkScanPresenter presenter;

  SearchEditorActionListener(NetworkScanPresenter presenter, SearchView searchView) {
    this.presenter = presenter;
    this.searchView = searchView;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      searchView.clearFocus();
    }
    return false;
  }

}
