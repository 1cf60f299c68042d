/*
 * Process-wide holder of resources read from the zip archive in the asset XSS.data. Getters decode
 * image entries into drawables, or read config properties, on first use and keep them in fields
 * for later calls. Every load reopens the archive and scans its entries from the start. Screen
 * size, a size class from the diagonal in inches, and a density factor are measured once, in the
 * constructor, and drive scaleForDensity and isLargeScreen.
 */
package com.fenvavia.xinshoushu.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fenvavia.xinshoushu.exception.ConfigException;
import com.fenvavia.xinshoushu.exception.PropertyNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ResourceCache {
	/**
	 * Created by the first getInstance call, so the screen metrics come from that call's context
	 * only.
	 */
	private static ResourceCache instance = null;
	/**
	 * A soft reference lets the garbage collector reclaim the bitmap under memory pressure, after
	 * which getCachedBitmap returns null.
	 */
	private SoftReference cachedBitmap;
	/**
	 * Null until the first successful read of the matching config key, then reused.
	 */
	private String serverCert, signTid;
	private Object tag;
	private String configPrefix;
	
	/**
	 * Each stays null until its getter loads it. A failed load leaves it null, so the next call
	 * tries again.
	 */
	private Drawable okImage, okPressedImage,
	clearImage, clearPressedImage,
	cancelImage, cancelPressedImage,
	deleteImage, deletePressedImage,
	gridDeleteImage, gridDeletePressedImage,
	scrollUpImage, scrollUpPressedImage,
	scrollDownImage, scrollDownPressedImage,
	singleBackground, multipleBackground,
	multipleBackgroundScroll, bubbleImage;
	private int screenHeight, screenWidth;
	/**
	 * 2 when the diagonal exceeds 9 inches, otherwise 1; only class 2 gets scaled by density.
	 */
	private int screenClass = 2;
	private int color = Color.RED;
	private Context context;
	private int densityDpi = 0;
	private double density = 1.0;
	
	private ResourceCache(Context context) {
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics(); 
		Display ds = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        ds.getMetrics(dm); 
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        
        // int divided by float gives a float. For example, 1080 by 1920 pixels at 420 dpi gives
        // sqrt(2.571² + 4.571²) ≈ 5.24 inches, which is class 1.
        double x = Math.pow((screenWidth / dm.xdpi),2);
		double y = Math.pow((screenHeight / dm.ydpi),2);
		double screenInches = Math.sqrt(x+y);
		if(screenInches > 9){
			screenClass = 2;
		}else {
			screenClass = 1;
		}
		densityDpi = dm.densityDpi;
		// DENSITY_DEFAULT is 160, so 320 dpi gives 2.0 and 240 dpi gives 1.5.
		density = (double)densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}
	
	/**
	 * Both bounds are inclusive, as in isInThirties.
	 */
	public static boolean isInTwenties(int dataType) {
		return (dataType >= 20 && dataType <= 29);
	}
		
	public static boolean isInThirties(int dataType) {
		return (dataType >= 30 && dataType <= 39);
	}

	/**
	 * Uses the nine-patch chunk embedded in the decoded PNG. Returns null when the entry is absent
	 * or reading fails with IOException.
	 */
	private Drawable loadNinePatch(String name) {
		Drawable result = null;
		try {
			byte[] buffer = readAssetEntry(name);
			Bitmap image = null;
			if (buffer != null) {
				image = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				byte[] chunk = image.getNinePatchChunk();
				result = new NinePatchDrawable(image, chunk, new Rect(), null);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns null when the entry is absent or reading fails with IOException.
	 */
	private Drawable loadBitmapDrawable(String name) {
		Drawable result = null;
		try {
			byte[] buffer = readAssetEntry(name);
			Bitmap image = null;
			if (buffer != null) {
				image = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				result = new BitmapDrawable(image);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the first entry whose name matches exactly. It copies 1024 bytes at a time until read
	 * returns -1 at the end of that entry, then stops scanning. Returns null when no entry
	 * matches. Closing the zip stream also closes the asset stream.
	 */
	private byte[] readAssetEntry(String entryName) throws IOException {
		AssetManager manager = this.context.getAssets();
		String assetName = "XSS.data";
		InputStream assetInput = manager.open(assetName);
		ZipInputStream zip = new ZipInputStream(assetInput);
		byte[] buffer = new byte[1024];
		byte[] result = null;
		ZipEntry entry = null;

		while ((entry = zip.getNextEntry()) != null) {
			if (!entry.getName().equals(entryName))
				continue;

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int bytesRead = 0;
			while ((bytesRead = zip.read(buffer, 0, buffer.length)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
			output.flush();
			result = output.toByteArray();

			break;
		}
		zip.close();
		return result;
	}

	/**
	 * Every call resets configPrefix to null and swaps in the given context, so later asset reads
	 * use the latest context, while the screen metrics stay from the first one.
	 */
	public static ResourceCache getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceCache(context);
		}
		instance.configPrefix = null;
		instance.context = context;
		
		return instance;
	}
	
	/**
	 * clear drops only the old reference before the new one replaces it.
	 */
	public final void setCachedBitmap(Bitmap bitmap) {
		if (this.cachedBitmap != null) {
			this.cachedBitmap.clear();
		}
		
		this.cachedBitmap = new SoftReference(bitmap);
	}

	public final Object getTag() {
		return this.tag;
	}
	
	public final void setTag(Object tag) {
		this.tag = tag;
	}
	
	/**
	 * In class 2 the result is truncated; for example, 25 at density 1.5 gives 37.
	 */
	public final int scaleForDensity(int size) {
		if(this.screenClass == 1){
			return size;
		}else {
			return (int)(size * density);
		}
	}
	
	/**
	 * Reads XSS.config, or configPrefix plus .config when a prefix is set. A missing entry raises
	 * ConfigException, an IOException is wrapped in ConfigException, and a key that getProperty
	 * returns null for raises PropertyNotFoundException.
	 */
	private String loadConfigValue(String key) throws ConfigException, PropertyNotFoundException {
		String result = "";
		try {
			String configName = "XSS.config";
			if (this.configPrefix != null) {
				configName = this.configPrefix + ".config";
			}
			
			byte[] buffer = readAssetEntry(configName);
			if (buffer != null) {
				ConfigProperties config = new ConfigProperties();
				config.load(new ByteArrayInputStream(buffer));
				result = config.getProperty(key);
				if (result == null) {
					throw new PropertyNotFoundException("property not found:" + key);
				}
			} else {
				throw new ConfigException("error occured while trying to load config file.");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new ConfigException("error occured while trying to load config file, check xss.data in your assets folder", e);
		}
		
		return result;
	}

	/**
	 * The drawable getters all follow the same pattern: load on the first call, then return the
	 * stored drawable.
	 */
	public final Drawable getGridDeletePressed() {
		if (this.gridDeletePressedImage == null) {
			this.gridDeletePressedImage = this.loadBitmapDrawable("grid_delete_p.png");
		}
		return this.gridDeletePressedImage;
	}
	
	public final Drawable getGridDelete() {
		if (this.gridDeleteImage == null) {
			this.gridDeleteImage = this.loadBitmapDrawable("grid_delete.png");
		}
		return this.gridDeleteImage;
	}
	
	public final Drawable getDeletePressed() {
		if (this.deletePressedImage == null) {
			this.deletePressedImage = this.loadBitmapDrawable("delete_pressed.png");
		}
		return this.deletePressedImage;
	}
	
	public final Drawable getDelete() {
		if (this.deleteImage == null) {
			this.deleteImage = this.loadBitmapDrawable("delete.png");
		}
		return this.deleteImage;
	}

	public final Drawable getCancelPressed() {
		if (this.cancelPressedImage == null) {
			this.cancelPressedImage = this.loadBitmapDrawable("cancel_pressed.png");
		}
		return this.cancelPressedImage;
	}
	
	public final Drawable getCancel() {
		if (this.cancelImage == null) {
			this.cancelImage = this.loadBitmapDrawable("cancel.png");
		}
		return this.cancelImage;
	}
	
	public final Drawable getClearPressed() {
		if (this.clearPressedImage == null) {
			this.clearPressedImage = this.loadBitmapDrawable("clear_pressed.png");
		}
		return this.clearPressedImage;
	}
	
	public final Drawable getClear() {
		if (this.clearImage == null) {
			this.clearImage = this.loadBitmapDrawable("clear.png");
		}
		return this.clearImage;
	}
	
	public final Drawable getOkPressed() {
		if (this.okPressedImage == null) {
			this.okPressedImage = this.loadBitmapDrawable("ok_pressed.png");
		}
		return this.okPressedImage;
	}
	
	public final Drawable getOk() {
		if (this.okImage == null) {
			this.okImage = this.loadBitmapDrawable("ok.png");
		}
		return this.okImage;
	}

	public final Drawable getMultipleBackground() {
		if (this.multipleBackground == null) {
			this.multipleBackground = this.loadBitmapDrawable("multiple_background.jpg");
		}
		return this.multipleBackground;
	}
	
	public final Drawable getSingleBackground() {
		if (this.singleBackground == null) {
			this.singleBackground = this.loadBitmapDrawable("single_background.jpg");
		}
		return this.singleBackground;
	}

	/**
	 * This getter and getMultipleBackgroundScroll load nine-patches so the images can stretch.
	 */
	public final Drawable getBubbleImage() {
		if (this.bubbleImage == null) {
			this.bubbleImage = this.loadNinePatch("bubble.png");
		}
		return this.bubbleImage;
	}
	
	public final Drawable getMultipleBackgroundScroll() {
		if (this.multipleBackgroundScroll == null) {
			this.multipleBackgroundScroll = this.loadNinePatch("multiple_background_scroll.png");
		}
		return this.multipleBackgroundScroll;
	}
	
	public final Drawable getScrollDownPressed() {
		if (this.scrollDownPressedImage == null) {
			this.scrollDownPressedImage = this.loadBitmapDrawable("scroll_down_pressed.png");
		}
		return this.scrollDownPressedImage;
	}

	public final Drawable getScrollDown() {
		if (this.scrollDownImage == null) {
			this.scrollDownImage = this.loadBitmapDrawable("scroll_down.png");
		}
		return this.scrollDownImage;
	}

	public final Drawable getScrollUpPressed() {
		if (this.scrollUpPressedImage == null) {
			this.scrollUpPressedImage = this.loadBitmapDrawable("scroll_up_pressed.png");
		}
		return this.scrollUpPressedImage;
	}
	
	public final Drawable getScrollUp() {
		if (this.scrollUpImage == null) {
			this.scrollUpImage = this.loadBitmapDrawable("scroll_up.png");
		}
		return this.scrollUpImage;
	}
	
	/**
	 * Not cached: each call rereads the archive and returns a new drawable.
	 */
	public final Drawable getDoodleFrame() {
		BitmapDrawable result = null;
		try {
			byte[] buffer = readAssetEntry("doodle_frame.png");
			Bitmap image = null;
			if (buffer != null) {
				image = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				result = new BitmapDrawable(image);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Null when nothing was set or the bitmap has been reclaimed.
	 */
	public final Bitmap getCachedBitmap() {
		if (this.cachedBitmap != null) {
			return (Bitmap) this.cachedBitmap.get();
		}
		return null;
	}

	/**
	 * Uses pixel area, so orientation does not matter; for example, 1080 by 1920 is 2073600 pixels
	 * and returns true, while 720 by 1280 returns false.
	 */
	public final boolean isLargeScreen() {
		int area = screenHeight * screenWidth;
		if (area >= 1920 * 1080) {
			return true;
		}
		
		return false;
	}
	
	public final int getScreenHeight() {
		return this.screenHeight;
	}

	public final int getScreenWidth() {
		return this.screenWidth;
	}

	/**
	 * A thrown exception leaves the field null, so the next call reads the config again.
	 */
	public final String getServerCert() throws ConfigException, PropertyNotFoundException {
		if (this.serverCert == null) {
			this.serverCert = this.loadConfigValue("SERVER_CERT");
		}
		return this.serverCert;
	}
	
	public final String getSignTid() throws ConfigException, PropertyNotFoundException {
		if (this.signTid == null) {
			this.signTid = this.loadConfigValue("SIGN_TID");
		}
		return this.signTid;
	}

	public final int getColor() {
		return this.color;
	}
}
