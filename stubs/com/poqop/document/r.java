/*
 * Stand-in for the third-party PDF viewer's listener interface (outside code not available).
 */
package com.poqop.document;

public interface r {

    /** A bitmap drawn over the document was tapped: the user asks to sign. */
    void a();

    /** The document has been laid out and is shown. */
    void b();
}
