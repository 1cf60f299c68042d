/*
 * Stand-in for the third-party PDF viewer's current-page model (outside code not available): the
 * view reports page changes here and the model hands them to its CurrentPageListeners.
 */
package com.poqop.document.models;

import com.poqop.document.events.CurrentPageListener;

import java.util.ArrayList;

public class CurrentPageModel {
    private final ArrayList<Object> listeners = new ArrayList<Object>();

    public void addEventListener(Object listener) {
        listeners.add(listener);
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        for (Object listener : listeners) {
            if (listener instanceof CurrentPageListener) {
                ((CurrentPageListener) listener).currentPageChanged(currentPageIndex);
            }
        }
    }
}
