/*
 * Player callbacks; VideoUtils.doWith reports onCheckVagueVide(1, url) or (0, "").
 */
package io.vov.vitamio.widget;

public interface VideoIntefaceClick {
	public void onCheckVagueVide(int isVagueVideo,String Url);
	public void onExitVideo();
}
