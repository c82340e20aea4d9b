package com.jalsarix.trafficsafe.addapp.pickers.listeners;

/**
 * Receives the row a picker's user confirmed.
 */
public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
