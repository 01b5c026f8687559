package com.selsaza.bangladict.model;

/**
 * One row of the navigation drawer: its title and icon resources.
 */
public class DrawerItem {
	private int titleRes;
	private int iconRes;

	public DrawerItem(int titleRes, int iconRes) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getIconRes() {
		return iconRes;
	}
}
