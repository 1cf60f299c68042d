/*
 * Parses a received frame into a RecevieMessage. It reads five 4-byte header fields at offsets 0,
 * 4, 8, 12 and 16, copies the rest as the parameter body, and decodes the first parameter as UTF-8
 * to give the application name.
 */
package cn.org.bjca.sctelecom.modules.transport.beans;

import cn.org.bjca.sctelecom.modules.transport.Convert;
import cn.org.bjca.sctelecom.modules.transport.beans.response.RecevieMessage;

import java.io.UnsupportedEncodingException;

/**
 * 拦截器
 */
public class MessageIntercept {

	public RecevieMessage intercept(byte[] msg) throws UnsupportedEncodingException
	{
		RecevieMessage recvMessage = new RecevieMessage();
		byte[]temp = new byte[4];
		System.arraycopy(msg, 0, temp, 0, 4);
		recvMessage.setTotalLength(Convert.byteToInt(temp));
		
		System.arraycopy(msg, 4, temp, 0, 4);
		recvMessage.setVersion(Convert.byteToInt(temp));
		System.arraycopy(msg, 8, temp, 0, 4);
		recvMessage.setBusinessId(Convert.byteToInt(temp));
		System.arraycopy(msg, 12, temp, 0, 4);
		recvMessage.setStateId(Convert.byteToInt(temp));
		System.arraycopy(msg, 16, temp, 0, 4);
		recvMessage.setParamNum(Convert.byteToInt(temp));
		// The length field counts everything after its own 4 bytes, so the body after the 20-byte
		// header is totalLength-16 bytes long. A length of 36 gives a 20-byte body copied from
		// offset 20.
		recvMessage.setParamLen(recvMessage.getTotalLength()-16);
		byte[] paramBody =new byte[recvMessage.getTotalLength()-16];
		System.arraycopy(msg, 20, paramBody, 0, recvMessage.getTotalLength()-16);
		recvMessage.setParamBody(paramBody);

		recvMessage.setAppName(new String(recvMessage.getParamBody(1),"UTF-8"));
		
		return recvMessage;
	}
	
}
