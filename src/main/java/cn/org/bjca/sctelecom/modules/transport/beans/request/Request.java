/*
 * Holds the area, department and operator identifiers for an outgoing request, together with a
 * transaction number drawn once at construction.
 */
package cn.org.bjca.sctelecom.modules.transport.beans.request;

/**
 * 发送请求报文
 */
public class Request {

	/**交易号随机数上限*/
	private final int mask = 1000000;

	private String AreaId;                //用户区域
	private String DepartmentID;          //用户部门
	public transient int life = 10;
	private String OperID;                //用户ID
	private int TransactionID;            //交易号

	public Request() {
		// Math.random() is below 1, so the number always falls between 0 and 999999; getSerial
		// returns it.
		TransactionID = (int) (Math.random() * mask);
	}

	public String getAreaId() {
		return AreaId;
	}

	public String getDepartmentID() {
		return DepartmentID;
	}

	public String getOperID() {
		return OperID;
	}

	public int getSerial() {
		return TransactionID;
	}

	public void setAreaId(String areaId) {
		AreaId = areaId;
	}

	public void setDepartmentID(String departmentID) {
		DepartmentID = departmentID;
	}

	public void setOperID(String operID) {
		OperID = operID;
	}

}
