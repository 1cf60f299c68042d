/*
 * Stand-in for the third-party PDF viewer's page-change listener (outside code not available).
 */
package com.poqop.document.events;

public interface CurrentPageListener {

    /** The page at the top of the view changed; the index counts from 0. */
    void currentPageChanged(int currentPageIndex);
}
