/*
 * Read-only indexed access to typed items, with a reverse lookup from item to position.
 */
package com.app.partybuilding.utils;

public interface WheelAdapter<T> {
    public int getItemsCount();
    public T getItem(int index);
    public int indexOf(T item);
}
