/* Stand-in for the GifView library, which no registry serves: Glide's GIF decoder steps through the frames. */
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

/**
 * Shows a GIF resource scaled to the view, and steps through its frames while playing.
 */
public class GifView extends View {
    private int gifResource;
    private GifDecoder decoder;
    private Bitmap frame;
    private boolean playing;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            advance();
            invalidate();
        }
    };

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resource) {
        gifResource = resource;
        decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        decoder.read(getResources().openRawResource(resource), 0);
        advance();
        requestLayout();
        invalidate();
    }

    public int getGifResource() {
        return gifResource;
    }

    public void play() {
        playing = true;
        invalidate();
    }

    private void advance() {
        decoder.advance();
        frame = decoder.getNextFrame();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = decoder == null ? 0 : decoder.getWidth();
        int height = decoder == null ? 0 : decoder.getHeight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null) return;
        canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        if (playing) {
            removeCallbacks(nextFrame);
            postDelayed(nextFrame, decoder.getNextDelay());
        }
    }
}
