/*
 * A plain holder for the fields of a reply: command ID, rectangle data, result, random value and
 * transaction number, each set and read through its own accessor.
 */
package cn.org.bjca.sctelecom.modules.transport.beans.response;

/**
 * 返回的应答报文
 */
public class Response {
	
	private String CommandID;        //命令ID
	/**
	 * The field shares its name with its type Rectang; in expressions inside this class the simple
	 * name refers to the field, not the type.
	 */
	private Rectang Rectang;         //矩形框数据
	private String Result;           //结果
	private String SendRand;         //随机数
	private int TransactionID;       //交易号
	
	/**
	 * 获取命令ID
	 */
	public String getCommandID()
	{
		return this.CommandID;
	}
	
	/**
	 * 获取矩形框数据
	 */
	public Rectang getRectang()
	{
		return this.Rectang;
	}
	
	/**
	 * 获取结果
	 */
	public String getResult()
	{
		return this.Result;
	}
	
	/**
	 * 获取随机数
	 */
	public String getSendRand()
	{
		return this.SendRand;
	}
	
	/**
	 * 获取交易号
	 */
	public int getTransactionID()
	{
		return this.TransactionID;
	}

	public void setCommandID(String commandID)
	{
		this.CommandID = commandID;
	}
	
	public void setRectang(Rectang rectang)
	{
		this.Rectang = rectang;
	}
	
	public void setResult(String result)
	{
		this.Result = result;
	}
	
	public void setSendRand(String sendRand)
	{
		this.SendRand = sendRand;
	}
	
	public void setTransactionID(int transactionID)
	{
		this.TransactionID= transactionID;
	}
}
