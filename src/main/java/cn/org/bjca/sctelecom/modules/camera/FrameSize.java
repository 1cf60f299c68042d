/*
 * Immutable width and height base for frame types; subclasses set the size once through the
 * protected constructor.
 */
package cn.org.bjca.sctelecom.modules.camera;

public abstract class FrameSize
{
    private final int width;
    private final int height;

    protected FrameSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final int getHeight()
    {
        return this.height;
    }

}
