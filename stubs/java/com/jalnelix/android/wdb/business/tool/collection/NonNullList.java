package com.jalnelix.android.wdb.business.tool.collection;

import java.util.ArrayList;
import java.util.Collection;

/** Stand-in for the maker's null-free list (outside code, not available here): an ArrayList that skips nulls. */
public class NonNullList<E> extends ArrayList<E> {

    public NonNullList() {
        super();
    }

    @Override
    public boolean add(E e) {
        return e != null && super.add(e);
    }

    @Override
    public void add(int index, E e) {
        if (e != null) {
            super.add(index, e);
        }
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean changed = false;
        if (c != null) {
            for (E e : c) {
                changed |= add(e);
            }
        }
        return changed;
    }
}
