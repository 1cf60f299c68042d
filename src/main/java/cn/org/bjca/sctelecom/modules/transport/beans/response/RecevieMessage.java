/*
 * Holds a decoded frame: the header fields, the raw parameter body and the application name.
 * Parameters sit in the body back to back, each a 4-byte length followed by that many bytes, and
 * getParamBody(int) walks them to pull one out. getHeadString renders the header fields as text.
 */
package cn.org.bjca.sctelecom.modules.transport.beans.response;

import cn.org.bjca.sctelecom.modules.transport.Convert;

/**
 * 返回报文
 */
public class RecevieMessage {
	/**总长度**/
	private int totalLength;
	/**版本**/
	private int version;
	
	/**领域**/
	private int businessId;
	/**状态码**/
	private int stateId;
	/**参数个数**/
	private int paramNum;
	/**参数值部分长度**/
	private int paramLen;
	/**参数值部分**/
	private byte[]paramBody;
	/**应用名**/
	private String appName;
	
	/**
	 * Two messages count as equal when their total length, version, business ID and parameter
	 * count match; state, body length, body and application name are not compared.
	 */
	@Override
	public boolean equals(Object object)
	{
		boolean result = false; 
        if (object == null || this.getClass() != object.getClass()) 
            return result;  
        RecevieMessage recevieMessage = (RecevieMessage)object;  
        if (this.totalLength == recevieMessage.totalLength 
        		&& this.version == recevieMessage.version 
        		&& this.businessId == recevieMessage.businessId 
        		&& this.paramNum == recevieMessage.paramNum) 
            result = true;  
        return result;
	}

	public String getAppName()
	{
		return appName;
	}

	public int getBusinessId() {
		return businessId;
	}
	
	public String getHeadString()
	{
		StringBuffer result=new StringBuffer();
		result.append("totalLength=").append(this.totalLength).append(",version=").append(this.version)
				.append(",businessId=").append(this.businessId).append(",stateId=").append(this.stateId).append(",paramNum=")
				.append(this.paramNum).append(",paramLen=").append(this.paramLen);
		return result.toString();
	}
	
	public byte[] getParamBody() {
		return paramBody;
	}
	
	/**
	 * Returns the parameter at a 1-based position by skipping the earlier ones; a position of 0 or
	 * less returns null. With lengths 3 then 2, asking for 2 reads length 3 at offset 0, moves to
	 * offset 7, reads length 2 there and copies bytes 11 and 12.
	 */
	public byte[] getParamBody(int number) {

		int offset = 0;
		byte[] result = null;
		for (int i=0;i<number;i++)
		{
			byte[] temp = new byte[4];
			if (i==0)
			{
				// On the first pass offset is still 0, so both branches read the same position.
				System.arraycopy(this.paramBody, 0, temp, 0, 4);
			}
			else
			{
				System.arraycopy(this.paramBody, offset, temp, 0, 4);
			}
			
			int length = Convert.byteToInt(temp);
			result = new byte[length];
			System.arraycopy(this.paramBody, offset+4, result, 0, length);
			offset += 4;
			offset += length;
		}
		return result;
	}

	public int getParamLen() {
		return paramLen;
	}

	public int getParamNum() {
		return paramNum;
	}

	public int getStateId() {
		return stateId;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public int getVersion() {
		return version;
	}
	
	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public void setParamBody(byte[] paramBody) {
		this.paramBody = paramBody;
	}

	public void setParamLen(int paramLen) {
		this.paramLen = paramLen;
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
