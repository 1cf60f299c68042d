/*
 * Holds values read from an opened camera by initFromCamera. Until that call the getters return
 * null or 0. The preview format is kept twice: as the numeric code and as the raw "preview-format"
 * parameter string. The screen size comes from the default display. The preview size is whatever
 * the camera is set to at the moment of the call.
 */
package cn.org.bjca.sctelecom.modules.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen size and the camera's preview size and format, read once from an opened camera.
 */
@SuppressWarnings("deprecation")
final class CameraParams
{
	private final Context context;
	private Point screenResolution;
	private Point cameraResolution;
	private int previewFormat;
	private String previewFormatString;

	CameraParams(Context context)
	{
		this.context = context;
	}

	final void initFromCamera(Camera camera)
	{
		Camera.Parameters parameters = camera.getParameters();
		previewFormat = parameters.getPreviewFormat();
		// This raw string is null when the camera parameters have no "preview-format" key.
		previewFormatString = parameters.get("preview-format");

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// These calls are deprecated but still give the display size in pixels.
		screenResolution = new Point(display.getWidth(), display.getHeight());

		Camera.Size previewSize = parameters.getPreviewSize();
		cameraResolution = new Point(previewSize.width, previewSize.height);
	}

	final Point getScreenResolution()
	{
		return screenResolution;
	}

	final Point getCameraResolution()
	{
		return cameraResolution;
	}

	final int getPreviewFormat()
	{
		return previewFormat;
	}

	final String getPreviewFormatString()
	{
		return previewFormatString;
	}
}
