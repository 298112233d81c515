/*
 * Reacts to the search field's focus: scanning is enabled only when the field has lost focus and
 * Wi-Fi is available. On losing focus it also iconifies the search view if expanded and collapses
 * the menu item, closing the search UI.
 */
package me.lam.networkscanner.Main;

import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import me.lam.base.NetworkUtils;

class SearchFocusListener implements View.OnFocusChangeListener {

  final TextView searchField;
  final SearchView searchView;
  final MenuItem searchItem;
  final NetworkScanPresenter presenter;

  SearchFocusListener(NetworkScanPresenter presenter,
                                 TextView searchField, SearchView searchView, MenuItem searchItem) {
    this.presenter = presenter;
    this.searchField = searchField;
    this.searchView = searchView;
    this.searchItem = searchItem;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // The view is null after the presenter's onDestroy.
    if (presenter.view != null) {
      presenter.view.setScanEnabled(!hasFocus && NetworkUtils.isWifiAvailable(searchField.getContext()));
    }
    if (!hasFocus) {
      if (!searchView.isIconified()) {
        searchView.setIconified(true);
      }
      searchItem.collapseActionView();
    }
  }
}
