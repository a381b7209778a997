/*
 * Shadows SurfaceView so that Phone.frame can read back what the app drew.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the phone's screen under a SurfaceView (a Robolectric shadow, registered for every
 * run in robolectric.properties). The surface lives while the view's window is visible: its
 * callbacks get surfaceCreated and surfaceDestroyed as Android calls them. lockCanvas hands out a
 * canvas on a bitmap the size of the view, about once a frame as a display would, or null while
 * the view has no size; the last frame posted is kept.
 */
@Implements(SurfaceView.class)
public class PhoneScreen extends ShadowSurfaceView {

	@RealObject private SurfaceView view;
	private final Holder holder = new Holder();
	private boolean created;
	private Bitmap frame;

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	protected void onWindowVisibilityChanged(int visibility) {
		surface(visibility == View.VISIBLE);
	}

	@Implementation
	protected void onDetachedFromWindow() {
		surface(false);
	}

	/**
	 * Only surfaceCreated and surfaceDestroyed are called; Android also calls surfaceChanged after
	 * each surfaceCreated.
	 */
	private void surface(boolean live) {
		if (live == created) return;
		created = live;
		for (SurfaceHolder.Callback c : holder.callbacks) {
			if (live) c.surfaceCreated(holder); else c.surfaceDestroyed(holder);
		}
	}

	/** A copy of the last frame posted, or null before the first. */
	public synchronized Bitmap getFrame() {
		return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
	}

	private synchronized void post(Bitmap b) {
		frame = b;
	}

	private class Holder implements SurfaceHolder {
		final List<Callback> callbacks = new CopyOnWriteArrayList<>();
		private Bitmap drawing;

		@Override public void addCallback(Callback callback) { callbacks.add(callback); }
		@Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
		/**
		 * Always false here; Android reports true while surfaceCreated callbacks run.
		 */
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) {}
		@Override public void setFixedSize(int width, int height) {}
		@Override public void setSizeFromLayout() {}
		@Override public void setFormat(int format) {}
		@Override public void setKeepScreenOn(boolean screenOn) {}
		@Override public Canvas lockCanvas() { return lockCanvas(null); }

		@Override
		public Canvas lockCanvas(Rect dirty) {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return null;
			}
			if (!created || view.getWidth() == 0 || view.getHeight() == 0) return null;
			drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(drawing);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			post(drawing);
		}

		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, view.getWidth(), view.getHeight()); }
		/**
		 * Null here; Android returns the view's Surface.
		 */
		@Override public android.view.Surface getSurface() { return null; }
	}
}
