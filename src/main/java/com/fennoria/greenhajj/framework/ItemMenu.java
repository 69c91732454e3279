package com.fennoria.greenhajj.framework;

/**
 * One step of a menu's breadcrumb: a menu id and its title.
 */
public class ItemMenu {
	public int id;
	public String title;

	public ItemMenu(int id, String title) {
		this.id=id;
		this.title=title;
	}
}
