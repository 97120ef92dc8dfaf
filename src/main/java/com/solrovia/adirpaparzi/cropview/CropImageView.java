/*
 * Holds the crop frame in the bitmap's own pixel coordinates. fitFrame sets the frame afresh
 * whenever the bitmap or the ratio changes, and drags move it by the finger's movement divided by
 * the image matrix's scale. onDraw maps the frame through the image matrix to view coordinates,
 * then shades the area outside it and draws its border, thirds guides and corner handles.
 * startCrop rounds the frame to whole pixels, keeps it inside the bitmap and cuts it out. The
 * start point and size it used stay available through the getters afterwards.
 */
package com.solrovia.adirpaparzi.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.solrovia.adirpaparzi.cropview.callback.CropCallback;
import com.solrovia.adirpaparzi.cropview.callback.SaveCallback;

import java.io.FileOutputStream;

/**
 * Shows a photo with a crop frame of the chosen ratio that the user drags over it, and cuts the
 * framed part out. The frame is kept in the photo's own pixels.
 */
public class CropImageView extends ImageView {

    /**
     * SHOW_ALWAYS draws the guides or handles; NOT_SHOW leaves them out.
     */
    public enum ShowMode {
        SHOW_ALWAYS, NOT_SHOW
    }

    /**
     * The bitmap shown; the frame's coordinates are in its pixels.
     */
    private Bitmap bitmap;
    /**
     * The frame's ratio is used only when both parts are above zero; otherwise the frame covers
     * the whole photo.
     */
    private float ratioX;
    private float ratioY;
    private final RectF frame = new RectF();
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The previous touch position, updated on every event so that each move is measured from the
     * last one.
     */
    private float lastX;
    private float lastY;
    /**
     * Size and start of the last cut, set by startCrop; zero before the first call.
     */
    private int outputImageWidth;
    private int outputImageHeight;
    private int startCroppingX;
    private int startCroppingY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_CENTER makes the image matrix a uniform scale plus a shift, which the touch and draw
        // code rely on.
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        // A new bitmap gets a freshly centred frame; any earlier drag is lost.
        fitFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * The frame's width to height; without one the frame is the whole photo.
     */
    public void setCustomRatio(float ratioX, float ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        // Set before a bitmap, the ratio is only stored; the frame is fitted when the bitmap
        // arrives.
        fitFrame();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    /**
     * The largest frame of the ratio, in the middle of the photo.
     */
    private void fitFrame() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            // A photo wider than the ratio keeps its height. For example, 4000x3000 at 1:1 gives
            // width 3000 and the frame (500,0,3500,3000).
            if (width / height > ratioX / ratioY) {
                width = height * ratioX / ratioY;
            } else {
                // A photo taller than the ratio keeps its width. For example, 3000x4000 at 4:3
                // gives height 2250 and top (4000-2250)/2 = 875.
                height = width * ratioY / ratioX;
            }
        }
        frame.set((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                (bitmap.getWidth() + width) / 2, (bitmap.getHeight() + height) / 2);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float[] values = new float[9];
            getImageMatrix().getValues(values);
            // Converts view pixels to photo pixels; at scale 0.25, a 10-pixel drag moves the frame
            // 40 photo pixels.
            float dx = (event.getX() - lastX) / values[Matrix.MSCALE_X];
            float dy = (event.getY() - lastY) / values[Matrix.MSCALE_Y];
            // the frame stays on the photo
            dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
            // With frame.top at 100, a dy of -150 is cut to -100, which stops the frame at the top
            // edge.
            dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
            frame.offset(dx, dy);
            invalidate();
        }
        // Stored on every action, including the first touch, so the first move is measured from
        // the touch-down point; a drag anywhere in the view moves the frame.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // A copy, because mapRect changes its argument and frame must stay in photo pixels.
        RectF shown = new RectF(frame);
        getImageMatrix().mapRect(shown);
        // The image matrix leaves out padding, so it is added here.
        shown.offset(getPaddingLeft(), getPaddingTop());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four rectangles shade everything outside the frame: top and bottom across the full
        // width, the sides only between them.
        canvas.drawRect(0, 0, getWidth(), shown.top, paint);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, paint);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        canvas.drawRect(shown, paint);
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStrokeWidth(1);
            // i = 1 and 2 put guide lines at one third and two thirds of each side.
            for (int i = 1; i < 3; i++) {
                float x = shown.left + shown.width() * i / 3;
                float y = shown.top + shown.height() * i / 3;
                canvas.drawLine(x, shown.top, x, shown.bottom, paint);
                canvas.drawLine(shown.left, y, shown.right, y, paint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStyle(Paint.Style.FILL);
            for (float x : new float[]{shown.left, shown.right}) {
                for (float y : new float[]{shown.top, shown.bottom}) {
                    // Each handle is a 20-pixel square centred on a corner.
                    canvas.drawRect(x - 10, y - 10, x + 10, y + 10, paint);
                }
            }
        }
    }

    /**
     * Cuts the frame out of the photo, writes it to the file uri as JPEG when one is given and tells
     * the callbacks on the main thread; it may be called from any thread.
     */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // Rounding can push the cut one pixel past the bitmap, and min pulls it back. For
            // example, on a 4000-pixel-wide photo, a left edge of 500.4 and a width of 3500.6 give
            // 500 and min(3501, 3500) = 3500.
            startCroppingX = Math.round(frame.left);
            startCroppingY = Math.round(frame.top);
            outputImageWidth = Math.min(Math.round(frame.width()), bitmap.getWidth() - startCroppingX);
            outputImageHeight = Math.min(Math.round(frame.height()), bitmap.getHeight() - startCroppingY);
            // Any exception while cutting or writing goes to the catch, and both callbacks'
            // onError run instead.
            final Bitmap cropped = Bitmap.createBitmap(bitmap, startCroppingX, startCroppingY, outputImageWidth, outputImageHeight);
            if (saveUri != null) {
                // The uri's path is opened as a plain file path.
                FileOutputStream out = new FileOutputStream(saveUri.getPath());
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.close();
            }
            // Both success callbacks run together on the main thread; saveCallback gets the uri as
            // given, null included.
            main.post(new Runnable() {
                @Override
                public void run() {
                    cropCallback.onSuccess(cropped);
                    saveCallback.onSuccess(saveUri);
                }
            });
        } catch (Exception e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    cropCallback.onError();
                    saveCallback.onError();
                }
            });
        }
    }

    /**
     * Width of the last cut from startCrop.
     */
    public int getOutputImageWidth() {
        return outputImageWidth;
    }

    public int getOutputImageHeight() {
        return outputImageHeight;
    }

    /**
     * Left edge, in photo pixels, of the last cut from startCrop.
     */
    public int getStartCroppingX() {
        return startCroppingX;
    }

    public int getStartCroppingY() {
        return startCroppingY;
    }
}
