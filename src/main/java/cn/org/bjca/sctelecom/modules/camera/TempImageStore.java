/*
 * Single shared holder of a temporary JPEG path in the app cache directory. startCamera launches
 * CameraActivity with that path as the output extra. loadBitmap then decodes the file and deletes
 * it.
 */
package cn.org.bjca.sctelecom.modules.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import cn.org.bjca.sctelecom.CameraActivity;

import java.io.File;

public final class TempImageStore {
	
	private Context context;
	/**
	 * The first caller's context sets the path for the life of the process; contexts passed later
	 * are ignored.
	 */
	private static TempImageStore instance = null;
	private String outputPath =
			Environment.getDownloadCacheDirectory() + "/bjca_camera_tmp.jpg";
	
	private TempImageStore(Context context)
	{
		this.context = context;
		outputPath = context.getCacheDir() + "/bjca_camera_tmp.jpg";
	}
	
	public static TempImageStore getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new TempImageStore(context);
		}
		
		return instance;
	}
	
	public final Bitmap loadBitmap()
	{
		Bitmap bitmap = BitmapFactory.decodeFile(outputPath);
		File outputFile = new File(outputPath);
		// A file that cannot be deleted, including one that does not exist, gives null even when
		// decoding worked, so each saved image is returned at most once.
		if (!outputFile.delete()) return null;
		
		return bitmap;
	}
	
	public final void startCamera(Activity activity, int requestCode)
	{
		Intent cameraIntent; 
		
        //启动照相activity  
        cameraIntent = new Intent();
        cameraIntent.setClass(activity,CameraActivity.class);  
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputPath);
        activity.startActivityForResult(cameraIntent, requestCode);
	}

}
