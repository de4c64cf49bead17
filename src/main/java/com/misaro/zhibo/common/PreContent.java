/*
 * Declares shared string keys, paired as name and league, for two menus.
 */
package com.misaro.zhibo.common;

public interface PreContent {
	String SEL_MENU_NAME = "sel_menu_name";
	String SEL_MENU_LEAGUE = "sel_menu_league";
	String RANK_MENU_NAME = "rank_menu_name";
	String RANK_MENU_LEAGUE = "rank_menu_league";
}
