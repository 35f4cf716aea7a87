package com.nostra13.universalimageloader.core;

/**
 * The project's own ImageLoader (a class of this project, not of Universal Image Loader), kept in
 * the loader's package so that it can reach its package members. One instance per process.
 */
public class CustomImageLoader extends ImageLoader {
	private static volatile CustomImageLoader instance;

	public static CustomImageLoader getInstance() {
		if (instance == null) {
			synchronized (CustomImageLoader.class) {
				if (instance == null) {
					instance = new CustomImageLoader();
				}
			}
		}
		return instance;
	}

	protected CustomImageLoader() {
	}
}
