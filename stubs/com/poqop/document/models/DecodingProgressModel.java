/*
 * Stand-in for the third-party PDF viewer's decoding-progress model (outside code not available).
 * The stand-in view draws plain pages and decodes nothing, so there is no progress to hold.
 */
package com.poqop.document.models;

public class DecodingProgressModel {
}
