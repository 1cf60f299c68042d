/*
 * The two kinds of ad media: a still image or a video.
 */
package cn.org.bjca.sctelecom.modules.media;

public enum MediaType {
	IMAGE, VIDEO
}
