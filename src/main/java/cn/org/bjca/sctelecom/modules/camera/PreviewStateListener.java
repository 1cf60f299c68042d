package cn.org.bjca.sctelecom.modules.camera;

/**
 * Receives true when a first preview frame arrives and false when the camera cannot be opened or
 * set up.
 */
public abstract class PreviewStateListener {
	
	public abstract void onPreviewResult(boolean result);

}
