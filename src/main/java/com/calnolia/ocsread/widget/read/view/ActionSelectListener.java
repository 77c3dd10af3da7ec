package com.calnolia.ocsread.widget.read.view;

/**
 * Told which item of the reader's text-selection menu was chosen.
 */
public interface ActionSelectListener {

    void onClick(String title, String selectionText);
}
