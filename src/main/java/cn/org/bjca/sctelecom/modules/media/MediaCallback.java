package cn.org.bjca.sctelecom.modules.media;

/**
 * Marks the views that show the ads (MediaPlayerImpl and PhotoViewer).
 */
public interface MediaCallback {
}
