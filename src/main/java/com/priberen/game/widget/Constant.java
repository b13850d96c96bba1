/*
 * Five distinct int codes, 0 through 4, one for each state, with DEFAULT as 0.
 */
package com.priberen.game.widget;

/** 功能描述:下载状态*/


public class Constant {
	public final static int DEFAULT = 0;

	public final static int PAUSE = 1;

	public final static int DOWNLOAD = 2;

	public final static int FINISH = 3;

	public final static int WATING = 4;
}
