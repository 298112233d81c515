package me.lam.base;

import android.support.v7.widget.RecyclerView;

/**
 * Binds a row's holder from the holder alone; FilterableAdapter calls it for every bound row.
 */
public interface ViewHolderBinder {

    void onBindViewHolder(RecyclerView.ViewHolder holder);

}
