/*
 * Holds one named parameter of a given data type; its value starts null and it is not required by
 * default.
 */
package com.fenvavia.xinshoushu.signature;

public final class SignParam
{
	public int dataType;
	public String name;
	public String value = null;
	public boolean required = false;
	
	public SignParam(int dataType)
	{
		this.dataType = dataType;
	}
}
