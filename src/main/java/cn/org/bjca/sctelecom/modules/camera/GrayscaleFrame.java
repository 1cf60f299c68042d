/*
 * Views a crop window of a camera buffer's luma plane and remaps its brightness in place with a
 * three-segment piecewise curve. The array is stored by reference, so remapLuma changes the
 * caller's data directly.
 */
package cn.org.bjca.sctelecom.modules.camera;

public final class GrayscaleFrame extends FrameSize
{
    private final byte[] data;
    private final int cropLeft;
    private final int cropTop;
    private final int stride;
    private final int fullHeight;

    public GrayscaleFrame(byte[] data, int fullWidth, int fullHeight,
                          int cropLeft, int cropTop, int cropWidth, int cropHeight)
    {
        super(cropWidth, cropHeight);

        // The crop's right and bottom edges must lie within the full image, or construction
        // throws. Example: left 213 plus width 427 may not exceed a full width of 640.
        if(cropLeft + cropWidth > fullWidth || cropTop + cropHeight > fullHeight)
        {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }

        this.data = data;
        // Rows are fullWidth bytes apart in the buffer, so the row stride is the full image width,
        // not the crop width.
        this.stride = fullWidth;
        this.fullHeight = fullHeight;
        this.cropLeft = cropLeft;
        this.cropTop = cropTop;
    }

    public final void remapLuma()
    {
        int width = this.getWidth();
        int height = this.getHeight();
        byte[] pixels = this.data;
        // Index of the crop's top-left byte. Each row loop reads width bytes from here, then the
        // offset moves down by one stride.
        int inputOffset = this.cropTop * this.stride + this.cropLeft;

        for(int y = 0; y < height; y++)
        {
            for(int x = inputOffset; x < width + inputOffset; x++)
            {
                int luma = pixels[x] & 0xff;
                int mappedLuma = 0;

                // Three segments: 0–100 shrinks to 0–12, 101–170 is stretched by 3.3 up to 243,
                // and 171–255 shrinks into roughly 244–255. Example: luma 150 gives 50*3.3+12.97 =
                // 177.97, which truncates to 177.
                if(luma >= 0 && luma <= 100)
                {
                    mappedLuma = (int)((float)luma * 0.12972973F);
                }else if(luma > 100 && luma <= 170)
                {
                    luma = luma - 100;
                    mappedLuma = (int)(luma * 3.3F + 12.972973F);
                }else if(luma > 170 && luma <= 255)
                {
                    luma = luma - 170;
                    mappedLuma = (int)(luma * 0.12972973F + 243.97298F);
                }

                pixels[x] = (byte)(mappedLuma & 0xff);
            }

            inputOffset += stride;
        }
    }
}
