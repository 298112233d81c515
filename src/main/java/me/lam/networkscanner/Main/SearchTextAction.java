/*
 * Receives each debounced text change from the search field that bindSearchField wires up, and
 * filters the activity's adapter by the field's current text.
 */
package me.lam.networkscanner.Main;

class SearchTextAction implements rx.functions.Action1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent> {

    final MainActivity activity;

    SearchTextAction(
            final MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void call(
            final com.jakewharton.rxbinding.widget.TextViewTextChangeEvent textViewTextChangeEvent) {

        activity.adapter.filterItems(textViewTextChangeEvent.text().toString());
    }

}
