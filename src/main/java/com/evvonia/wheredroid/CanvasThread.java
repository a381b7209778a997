/*
 * Runs CompassPanel's drawing loop: each pass locks the holder's canvas, has the panel draw into
 * it under the holder's lock and posts it, until setRunning(false) ends the loop after the pass in
 * progress.
 */
package com.evvonia.wheredroid;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Redraws the panel on its surface while running is set; a stopped thread is not restarted, the
 * panel builds a new one.
 */
class CanvasThread extends Thread {

	private SurfaceHolder surfaceholder;
	private CompassPanel panel;
	/**
	 * Volatile, so a stop set from another thread is seen by the loop.
	 */
	private volatile boolean running=false;

	public CanvasThread(SurfaceHolder holder, CompassPanel _panel) {
		surfaceholder=holder;
		panel=_panel;
	}

	public void setRunning(boolean run) {
		running=run;
	}

	public boolean getRunning() {
		return running;
	}

	@Override
	public void run() {
		Canvas c;
		while (running) {
			c=null;
			try {
				c=surfaceholder.lockCanvas(null);
				if (c!=null) {
					synchronized (surfaceholder) {
						panel.onDraw(c);
					}
				}
			} finally {
				// post the frame even if drawing failed, so the surface is not left locked
				if (c!=null) surfaceholder.unlockCanvasAndPost(c);
			}
		}
	}
}
