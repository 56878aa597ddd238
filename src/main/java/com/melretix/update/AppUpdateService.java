package com.melretix.update;

/**
 * Hands out the update checker.
 */
public class AppUpdateService {

	public static AppUpdate getAppUpdateService() {
		return new AppUpdate();
	}

}
