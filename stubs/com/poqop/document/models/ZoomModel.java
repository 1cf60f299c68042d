/*
 * Stand-in for the third-party PDF viewer's zoom model (outside code not available). The stand-in
 * view always fits the pages to its width, so the zoom never changes and no change is ever sent to
 * the listeners kept here.
 */
package com.poqop.document.models;

import java.util.ArrayList;

public class ZoomModel {
    private final ArrayList<Object> listeners = new ArrayList<Object>();

    public void addEventListener(Object listener) {
        listeners.add(listener);
    }
}
