/*
 * Stand-in for the third-party PDF viewer's document controller interface (outside code not
 * available).
 */
package com.poqop.document;

import android.content.ContentResolver;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

public interface f {

    void a(ContentResolver contentResolver);

    /** The view the pages are fitted to. */
    void a(View containerView);

    /**
     * Opens the PDF. A file that can't be read as a PDF throws an unchecked exception whose
     * message contains "PDF file is corrupted".
     */
    void a(Uri uri);

    /** The bounds of every page fitted to the container view's width, each at (0, 0). */
    RectF[] b();

    /** The page count; 0 before a document is opened and after d(). */
    int c();

    /** Frees the document. */
    void d();
}
