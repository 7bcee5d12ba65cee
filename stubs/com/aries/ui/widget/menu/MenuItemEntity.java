// A small stand-in for the com.aries.ui.widget.menu library's MenuItemEntity: one popup entry.
package com.aries.ui.widget.menu;

public class MenuItemEntity {

    private int itemResId;
    private CharSequence itemText;

    public MenuItemEntity(int itemResId, CharSequence itemText) {
        this.itemResId = itemResId;
        this.itemText = itemText;
    }

    public int getItemResId() {
        return itemResId;
    }

    public CharSequence getItemText() {
        return itemText;
    }
}
