/*
 * Builds an outgoing frame. Callers set the header fields, add parameters in order with
 * addParamBody, then call getSendMessage, which writes a 20-byte header followed by each parameter
 * as a length prefix and its bytes. The counters paramNum and paramBodyLength drive both
 * getTotalLength and the header, so they must stay in step with the list.
 */
package cn.org.bjca.sctelecom.modules.transport.beans.request;

import cn.org.bjca.sctelecom.modules.transport.Convert;

import java.util.ArrayList;

/**
 * 发送报文
 */
public class SendMessage {
	/** 总长度 */
	private int totalLength;
	/** 版本 */
	private int version;
	/** 领域 */
	private int businessId;
	/** 状态码 */
	private int stateId;
	/** 参数个数 */
	private int paramNum;
	/** 参数值部分长度 */
	private int paramBodyLength;
	
	private ArrayList paramBody = new ArrayList();

	public SendMessage() {
		this.stateId = 0;
	}

	public void addParamBody(Object object) {
		byte[] temp = Convert.objectToByte(object);
		// Each parameter takes two list entries, its encoded length and then its value. This is
		// why getParamNum doubles the count and getSendMessage walks every entry in that order.
		paramBody.add(Convert.objectToByte(Integer.valueOf(temp.length)));
		paramBody.add(temp);
		this.paramBodyLength +=temp.length;
		this.paramNum++;
	}
	public int getBusinessId()
	{
		return businessId;
	}
	
	public ArrayList getParamBody()
	{
		return paramBody;
	}
	
	public int getParamBodyLength()
	{
		return paramBodyLength;
	}
	
	public int getParamNum()
	{
		return paramNum*2;
	}
	
	public byte[]  getSendMessage()
	{
		byte [] header = new byte[20];
		// The length field leaves out its own 4 bytes. One 5-byte parameter gives a total of
		// 20+4+5=29 and a written length of 25.
		byte [] temp = Convert.objectToByte(getTotalLength()-4);
		System.arraycopy(temp, 0, header, 0, temp.length);
		temp = Convert.objectToByte(version);
		System.arraycopy(temp, 0, header, 4, temp.length);
		temp = Convert.objectToByte(businessId);
		System.arraycopy(temp, 0, header, 8, temp.length);
		temp = Convert.objectToByte(stateId);
		System.arraycopy(temp, 0, header, 12, temp.length);
		temp = Convert.objectToByte(getParamNum());
		System.arraycopy(temp, 0, header, 16, temp.length);
		
		byte[] message = new byte[getTotalLength()];
		int offset = header.length;
		
		System.arraycopy(header, 0, message, 0, header.length);
		for (int j=0;j<this.getParamNum();j++)
		{
			byte[] tempArray = (byte[])this.getParamBody().get(j);
			System.arraycopy(tempArray, 0, message, offset, tempArray.length);
			offset = offset+tempArray.length;
		}
	return message;
	}
	
	public int getStateId() {
		return stateId;
	}

	public int getTotalLength() {
		// This is recomputed on every call, so any value given to setTotalLength is replaced here.
		totalLength = 20 + paramNum * 4 + paramBodyLength;
		return totalLength;
	}
	
	public int getVersion()
	{
		return version;
	}

	public void setBusinessId(int businessId)
	{
		this.businessId = businessId;
	}

	public void setParamBodyLength(int paramBodyLength) {
		this.paramBodyLength = paramBodyLength;
	}

	public void setParamNum(int paramNum) {
		this.paramNum = paramNum;
	}
	
	public void setStateId(int stateId) {
		this.stateId = stateId;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
