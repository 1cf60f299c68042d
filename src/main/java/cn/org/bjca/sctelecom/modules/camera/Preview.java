/*
 * A surface view that runs the back camera's lifecycle through its surface callbacks.
 * surfaceCreated opens and configures the camera. surfaceChanged starts the preview and sets a
 * one-shot callback that reports the first frame. surfaceDestroyed stops and releases the camera.
 * Each frame goes to FrameCallback, which feeds the optional FrameProcessor and asks for a redraw,
 * and draw and onDraw paint that processor's overlay. The listener hears false when opening or
 * setup fails.
 */
package cn.org.bjca.sctelecom.modules.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.org.bjca.sctelecom.BjcaConfig;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class Preview
extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	public Camera camera;
	private Context context;

	/**
	 * FrameCallback reads these as the full frame size passed to the processor; both are public
	 * and start at 0.
	 */
	public int frameWidth = 0;
	public int frameHeight = 0;
	/**
	 * Created in surfaceCreated only if overlayEnabled is already true at that point.
	 */
	FrameProcessor overlay;
	boolean overlayEnabled = false;

	PreviewStateListener listener;
	private boolean active = true;

	private int maxRetries = 10;

	public Preview(Context context) {
		super(context);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setWillNotDraw(false);
	}

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setWillNotDraw(false);
	}
	
	/**
	 * Changes the passed parameters object and the view's layout params. surfaceCreated applies
	 * the parameters to the camera afterwards.
	 */
	private void configureSize(Camera.Parameters parameters){
		
		int maxWidth = 0, maxHeight = 0;
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();  
    	
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
		parameters.setJpegQuality(35);
		parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		
		parameters.getSupportedPictureSizes();

		// Keeps the first size with the greatest height, with that size's own width. Example: from
		// 1280x720, 1920x1080 and 1440x1080 it picks 1920x1080. An empty list leaves both values
		// at 0.
		for(Camera.Size s:previewSizes)
		{
			if(s.height > maxHeight)
			{
				maxHeight = s.height;
				maxWidth = s.width;
			}
		}
		
		parameters.setPreviewSize(maxWidth, maxHeight);
		
		// When both sides fit, or both overflow, the view fills the display width if the preview
		// is relatively shorter than the display, and otherwise fills the display height. The
		// other side follows the preview's aspect ratio.
		if(maxHeight <= display.getHeight() && maxWidth <= display.getWidth())
		{
			if((float) maxHeight / (float) maxWidth <= (float) display.getHeight() / (float) display.getWidth())
			{
				this.setLayoutParams(new RelativeLayout.LayoutParams(display.getWidth(), (int) ((float) (display.getWidth() * maxHeight) / (float) maxWidth)));
			}else
			{
				this.setLayoutParams(new RelativeLayout.LayoutParams((int) ((float) (display.getHeight() * maxWidth) / (float) maxHeight), display.getHeight()));
			}
		}else if(maxHeight > display.getHeight() && maxWidth > display.getWidth())
		{
			if((float) maxHeight / (float) maxWidth <= (float) display.getHeight() / (float) display.getWidth())
			{
				this.setLayoutParams(new RelativeLayout.LayoutParams(display.getWidth(), (int) ((float) (display.getWidth() * maxHeight) / (float) maxWidth)));
			}else
			{
				this.setLayoutParams(new RelativeLayout.LayoutParams((int) ((float) (display.getHeight() * maxWidth) / (float) maxHeight), display.getHeight()));
			}
		}else if(maxHeight > display.getHeight())
		{
			this.setLayoutParams(new RelativeLayout.LayoutParams((int) ((float) (display.getHeight() * maxWidth) / (float) maxHeight), display.getHeight()));
		}else
		{
			// Only the width overflows, so the view takes the full display width. Example: a
			// 1920x1080 preview on a 1080x1920 display gives a view of 1080 by 1080*1080/1920 =
			// 607.
			this.setLayoutParams(new RelativeLayout.LayoutParams(display.getWidth(),(int) ((float) (display.getWidth() * maxHeight) / (float) maxWidth)));
		}
		
		// The surface buffer keeps the preview's own pixel size, while the layout params above set
		// the size it is shown at.
		holder.setFixedSize(maxWidth, maxHeight);
		
		parameters.setPictureSize(1280, 720);
	}
	
	public final void setListener(PreviewStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void draw(Canvas canvas) {
		if(overlay != null && overlayEnabled) overlay.drawOverlay(canvas);
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(overlay != null && overlayEnabled) overlay.drawOverlay(canvas);
		super.onDraw(canvas);
	}

	@Override
	public void surfaceChanged(
			SurfaceHolder holder, int format, int w, int h) {
		// Camera is null when opening or setting it up failed. The preview starts only here, once the
		// surface has its size, and the one-shot callback reports the first frame.
		if(camera != null)
		{
			camera.startPreview();
			camera.setOneShotPreviewCallback(new OneShotPreviewCallback(this));
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// The loop keeps the last back-facing index found. If none exists, -1 is passed to
		// Camera.open, and any exception there is reported as a failed open.
		int cameraId = -1;
		int cameraAvailableCount = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

		for(int i=0;i<cameraAvailableCount;i++)
		{
			Camera.getCameraInfo(i, cameraInfo);
			if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
			{
				cameraId = i;
			}
		}
	       try {
	    	   camera = Camera.open(cameraId);
	       } catch (Exception e) {
	    	   e.printStackTrace();
	    	   if(listener != null)
				{
					listener.onPreviewResult(false);
				}
	    	   return;
	       }
	       Camera.Parameters parameters = camera.getParameters();
	       parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	       parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	       parameters.setPictureFormat(ImageFormat.JPEG);
	       
	       // A stored preference switches the camera to the mono colour effect.
	       if(BjcaConfig.getBooleanPreference(context, "checkMonoOn"))
	    	   parameters.setColorEffect(Camera.Parameters.EFFECT_MONO);
	       
	       // Sizing runs before setParameters, so the chosen preview size is among the parameters
	       // applied below.
	       configureSize(parameters);
	       
	       // A camera that refuses the parameters or the display is released and reported like a
	       // failed open.
	       try {
	            camera.setParameters(parameters);
	            camera.setPreviewDisplay(this.holder);
	            camera.setPreviewCallback(new FrameCallback(this));
	            // The processor is built from the open camera, so it can only be created here,
	            // after the camera exists.
	            if(overlayEnabled) overlay = new FrameProcessor(this.context, camera);
	        }
	        catch (IOException | RuntimeException exception) {
	            camera.release();
	            camera = null;
	            active = false;
	            exception.printStackTrace();
	            if(listener != null)
	            {
	                listener.onPreviewResult(false);
	            }
	        }
	}

	@Override
	public void surfaceDestroyed(
			SurfaceHolder holder) {
		// The frame callback is cleared before stopping, so FrameCallback gets no frames during
		// release. Nulling camera makes a later surfaceChanged skip it.
		if(camera != null)
		{
	       camera.setPreviewCallback(null);
	       camera.stopPreview();
	       camera.release();
	       camera = null;
		}
	    active = false;
	}
}
