package com.zaldavik.mitoprint.stickertype;

/**
 * Lets the panels drop every image load that is still pending when they switch category. Each
 * ImageData task remembers the generation it started in; refresh() starts a new one, so older
 * tasks stop before loading and never hand their bitmap over.
 */
public class ImageDataStopper {

	private static ImageDataStopper instance = null;

	private int generation = 0;

	private ImageDataStopper() {
	}

	public static synchronized ImageDataStopper getInstance() {
		if (instance == null) {
			instance = new ImageDataStopper();
		}
		return instance;
	}

	public synchronized void refresh() {
		generation++;
	}

	public synchronized int getGeneration() {
		return generation;
	}

	public synchronized boolean isStopped(int generation) {
		return this.generation != generation;
	}
}
