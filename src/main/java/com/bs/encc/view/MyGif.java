/*
 * Plays a GIF file decoded with Movie, scaled to fit the view and centered, and redraws itself
 * every frame.
 */
package com.bs.encc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放GIF文件
 */
public class MyGif extends View {
	private Movie movie;
	private long start;

	public MyGif(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setGif(String filePath) {
		movie = Movie.decodeFile(filePath);
		// Resetting start makes the new file play from its first frame on the next draw.
		start = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A file that fails to decode, or has no size, draws nothing.
		if (movie == null || movie.width() == 0 || movie.height() == 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (start == 0) {
			start = now;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		// Elapsed time wraps by the duration: 2000 ms into an 800 ms GIF shows the frame at 400
		// ms. A zero duration loops over 1000 ms.
		movie.setTime((int) ((now - start) % duration));
		// A 100x100 GIF in a 300x200 view scales by 2 and is shifted 50 to the right.
		float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Invalidating on each draw keeps the animation running while the view is shown.
		invalidate();
	}
}
