package com.yao.guang.debugtools.model.subitem;

/**
 * One choice of a debug item, listed by title in ChangeItemDialog.
 */
public class ExpandItem {
    /**
     * Shown as the row text; selection is tracked by position, not title.
     */
    public final String title;

    public ExpandItem(String title) {
        this.title = title;
    }
}
