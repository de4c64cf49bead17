/*
 * Callbacks for leaving a video and for the result of a stream check.
 */
package com.misaro.zhibo.common;

public interface VideoIntefaceClick {
	public void onExitVideo();
	public void onCheckVagueVide(int type,String video);
}
