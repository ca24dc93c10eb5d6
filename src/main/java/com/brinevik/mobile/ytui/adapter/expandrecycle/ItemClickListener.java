package com.brinevik.mobile.ytui.adapter.expandrecycle;

/**
 * Clicks on a {@link SectionedExpandableGridAdapter}: an item with its adapter position, or a
 * section header.
 */
public interface ItemClickListener<T> {

    void itemClicked(T item, int position);

    void itemClicked(Section section);
}
