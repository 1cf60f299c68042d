/*
 * Collects device identification from Build and renders it as a DeviceInfo XML fragment.
 */
package com.fenvavia.xinshoushu.signature;

import android.os.Build;

public final class SignProvider
{
	private String serial;
	private String osVersion;
	private String manufacturer;
	
	public static SignProvider fromDevice()
	{
		SignProvider provider = new SignProvider();
		// The field named serial holds Build.ID, and osVersion holds the SDK level string.
		provider.serial = Build.ID;
		provider.osVersion = Build.VERSION.SDK;
		provider.manufacturer = Build.MANUFACTURER;
		return provider;
	}
	
	/**
	 * Nothing reads what a touch could set here.
	 */
	public static void notifyTouch()
	{
	}
	
	@Override
	public final String toString()
	{
		// A provider made with new SignProvider() rather than fromDevice prints null in each
		// element, since its fields are never set.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<DeviceInfo>");
		buffer.append("<DeviceMF>" + this.manufacturer + "</DeviceMF>");
		buffer.append("<DeivceOS>" + this.osVersion + "</DeivceOS>");
		buffer.append("<DeiviceSN>" + this.serial + "</DeiviceSN>");
		buffer.append("</DeviceInfo>");
		return buffer.toString();
	}
}
