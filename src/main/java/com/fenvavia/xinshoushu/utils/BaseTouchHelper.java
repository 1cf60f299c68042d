package com.fenvavia.xinshoushu.utils;

/**
 * Base of the touch helpers a view keeps for its touch state.
 */
public class BaseTouchHelper {
}
