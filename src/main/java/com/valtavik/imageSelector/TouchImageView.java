package com.valtavik.imageSelector;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The photo on PhotoChooser's crop screen, under a square frame centred on it. One finger pans it,
 * two fingers zoom it; it always covers the frame. GetCropArea gives the part under the frame in
 * the image file's own pixels.
 */
public class TouchImageView extends ImageView
{
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float frameSide = 0;
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context)
    {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /**
     * Sets the frame to a square actualViewWidth wide (at most the layout's smaller side) and
     * places the image at its smallest size covering the frame, centred on it.
     */
    public void DefaultPos(int layoutWidth, int layoutHeight, int actualViewWidth)
    {
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        frameSide = Math.min(actualViewWidth, Math.min(layoutWidth, layoutHeight));
        matrix.reset();
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
        {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            RectF frame = frame();
            float scale = Math.max(frame.width() / width, frame.height() / height);
            matrix.setScale(scale, scale);
            matrix.postTranslate(frame.centerX() - width * scale / 2f, frame.centerY() - height * scale / 2f);
        }
        setImageMatrix(matrix);
    }

    /** The part of the image under the frame, in the image file's own pixels. */
    public Rect GetCropArea()
    {
        Rect area = new Rect();
        Drawable drawable = getDrawable();
        Matrix inverse = new Matrix();
        if (drawable == null || !matrix.invert(inverse))
            return area;
        RectF inImage = frame();
        inverse.mapRect(inImage);
        Point source = drawable instanceof BitmapDrawable
                ? ImageUtils.sourceSize(((BitmapDrawable)drawable).getBitmap())
                : new Point(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        float scaleX = (float)source.x / drawable.getIntrinsicWidth();
        float scaleY = (float)source.y / drawable.getIntrinsicHeight();
        new RectF(inImage.left * scaleX, inImage.top * scaleY, inImage.right * scaleX, inImage.bottom * scaleY)
                .round(area);
        return area;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        scaleDetector.onTouchEvent(event);
        // Pans by the move of the fingers' mid point; a lifting finger no longer counts.
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); ++i)
        {
            if (i == lifted) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
            ++count;
        }
        float x = sumX / count;
        float y = sumY / count;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            matrix.postTranslate(x - lastX, y - lastY);
            keepFrameCovered();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** The frame, centred on this view (on the layout before this view is laid out). */
    private RectF frame()
    {
        float centerX = (getWidth() > 0 ? getWidth() : layoutWidth) / 2f;
        float centerY = (getHeight() > 0 ? getHeight() : layoutHeight) / 2f;
        float half = frameSide / 2f;
        return new RectF(centerX - half, centerY - half, centerX + half, centerY + half);
    }

    /** Enlarges and moves the image as little as needed for it to cover the frame. */
    private void keepFrameCovered()
    {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
        {
            RectF frame = frame();
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF image = new RectF();
            matrix.mapRect(image, bounds);
            float grow = Math.max(frame.width() / image.width(), frame.height() / image.height());
            if (grow > 1f)
            {
                matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
                matrix.mapRect(image, bounds);
            }
            float dx = image.left > frame.left ? frame.left - image.left
                    : image.right < frame.right ? frame.right - image.right : 0;
            float dy = image.top > frame.top ? frame.top - image.top
                    : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
