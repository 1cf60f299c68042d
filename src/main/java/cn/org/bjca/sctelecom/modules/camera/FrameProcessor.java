/*
 * Crops each preview frame to a rectangle and remaps the brightness of the cropped bytes in place.
 * It draws a green rectangle on a canvas when one is set. The crop rectangle is worked out on the
 * first frame and cached: a centred box three quarters of the screen, with clamped size, scaled
 * from screen to camera pixels. The preview format decides whether a frame is accepted. NV16, NV21
 * and the "yuv420p" format string pass, and any other format throws.
 */
package cn.org.bjca.sctelecom.modules.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

public final class FrameProcessor
{
	private Context context;
	private Rect displayRect;
	private Rect scaledRect;
	private Rect overlayRect;
	private CameraParams params;
	private Paint paint = new Paint();
	private GrayscaleFrame frame;

	public FrameProcessor(Context context, Camera camera)
	{
		this.context = context;

		params = new CameraParams(context);
		params.initFromCamera(camera);

		paint.setColor(Color.GREEN);
	}

	public final void drawOverlay(Canvas canvas)
	{
		if(overlayRect != null) canvas.drawRect(overlayRect, paint);
	}

	public final void processFrame(byte[] data, int width, int height)
	{
		// The rectangle is built only once, and every later frame reuses scaledRect, so the screen
		// and camera resolutions are read just on the first frame.
		if(this.scaledRect == null)
		{
			Point viewfinder = params.getScreenResolution();

			if(this.displayRect == null)
			{
				// Calculate default bounding box
				// Scale to 3/4 of screen size
				int middleWidth = viewfinder.x * 3 / 4;

				// Example: a 720-pixel-wide screen gives 540, which is clamped to 480; a 240-wide
				// screen gives 180, which is raised to 240.
				if(middleWidth < 240)
				{
					// Don't make it too small
					middleWidth = 240;
				}else if(middleWidth > 480)
				{
					// Don't make it too large
					middleWidth = 480;
				}

				int middleHeight = viewfinder.y * 3 / 4;

				if(middleHeight < 240)
				{
					// Don't make it too small
					middleHeight = 240;
				}else if(middleHeight > 360)
				{
					// Don't make it too large
					middleHeight = 360;
				}

				// These offsets centre the box. On a 720x1280 screen the box is 480x360, with left
				// (720-480)/2 = 120 and top (1280-360)/2 = 460.
				int leftOffset = (viewfinder.x - middleWidth) / 2;
				int topOffset = (viewfinder.y - middleHeight) / 2;
				this.displayRect = new Rect(
						leftOffset,
						topOffset,
						leftOffset + middleWidth,
						topOffset + middleHeight);
			}

			// Calculate the scaled rect

			Rect rect = new Rect(this.displayRect);
			Point cameraResolution = params.getCameraResolution();
			Point screenResolution = params.getScreenResolution();

			// Integer scaling from screen to camera pixels, multiplying before dividing to keep
			// precision. Example: left 120 on a 720-wide screen with a 1280-wide camera becomes
			// 120*1280/720 = 213.
			rect.left = rect.left * cameraResolution.x / screenResolution.x;
			rect.right = rect.right * cameraResolution.x / screenResolution.x;
			rect.top = rect.top * cameraResolution.y / screenResolution.y;
			rect.bottom = rect.bottom * cameraResolution.y / screenResolution.y;

			this.scaledRect = rect;
		}

		Rect rect = this.scaledRect;

		int format = params.getPreviewFormat();
		String formatString = params.getPreviewFormatString();

		GrayscaleFrame grayscaleFrame;

		// NV16, NV21 and planar YUV 4:2:0 all start with a full-resolution luma plane, so each can
		// be read as a width-by-height grayscale plane at the start of data.
		switch(format)
		{
			case ImageFormat.NV16:
			case ImageFormat.NV21:
				grayscaleFrame = new GrayscaleFrame(data, width, height,
						rect.left, rect.top, rect.width(), rect.height());
			break;
			default:
				// Check for planar YUV 4:2:0
				if("yuv420p".equals(formatString))
				{
					grayscaleFrame = new GrayscaleFrame(data, width, height,
							rect.left, rect.top, rect.width(), rect.height());
				}else
				{
					throw new IllegalArgumentException("Unsupported picture format: " +
							format + '/' + formatString);
				}
		}

		// The luma bytes are rewritten inside the buffer the camera handed over, not in a copy.
		this.frame = grayscaleFrame;
		this.frame.remapLuma();
	}

}
