package me.lam.networkscanner.Main;

/**
 * Filters the adapter with the current search text each time the debounced event arrives.
 */
class SearchTextAction implements a.c.b<com.jakewharton.rxbinding.c.b> {

    final MainActivity activity;

    SearchTextAction(
            final MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void a(
            final com.jakewharton.rxbinding.c.b textViewTextChangeEvent) {

        activity.adapter.filterItems(textViewTextChangeEvent.b().toString());
    }

}
