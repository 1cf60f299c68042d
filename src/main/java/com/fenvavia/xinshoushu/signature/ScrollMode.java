/*
 * Two scroll modes, Scrollable and Normal, with no fields or behaviour.
 */
package com.fenvavia.xinshoushu.signature;

enum ScrollMode
{
	Scrollable, Normal;
}
