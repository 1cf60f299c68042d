/*
 * Holds one rectangle: its page number and its left, top, right and bottom edges as floats.
 */
package cn.org.bjca.sctelecom.modules.transport.beans.response;

/**
 * 矩形框数据
 */
public class Rectang {

	private int pageNo;              //页码
	private float left;              //左
	private float top;               //上
	private float right;             //右
	private float bottom;            //下

}
