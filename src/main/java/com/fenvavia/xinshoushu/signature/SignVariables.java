/*
 * Plain holder of two public fields, with no behaviour of its own.
 */
package com.fenvavia.xinshoushu.signature;

/**
 * The session variables and pen color, saved next to the signature data.
 */
public final class SignVariables
{
	public String variables;
	public int color;
}
