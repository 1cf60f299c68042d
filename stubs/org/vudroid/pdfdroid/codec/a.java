/*
 * Stand-in for the third-party PDF viewer's native PDF codec (outside code not available): reads
 * the page sizes with PDFBox; it renders nothing.
 */
package org.vudroid.pdfdroid.codec;

import android.graphics.PointF;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class a {

    /** The size of every page, in points, as shown (a page turned by 90 or 270 degrees swaps). */
    public PointF[] a(File file) throws IOException {
        return a(Loader.loadPDF(file));
    }

    public PointF[] a(InputStream in) throws IOException {
        return a(Loader.loadPDF(new RandomAccessReadBuffer(in)));
    }

    private PointF[] a(PDDocument document) throws IOException {
        try {
            PointF[] sizes = new PointF[document.getNumberOfPages()];
            for (int i = 0; i < sizes.length; i++) {
                PDPage page = document.getPage(i);
                PDRectangle box = page.getCropBox();
                sizes[i] = page.getRotation() % 180 == 0
                    ? new PointF(box.getWidth(), box.getHeight())
                    : new PointF(box.getHeight(), box.getWidth());
            }
            return sizes;
        } finally {
            document.close();
        }
    }
}
