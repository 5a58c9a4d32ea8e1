package com.valtavik.imageSelector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reads, scales, turns, crops and writes the photos PhotoChooser handles. Reads are sampled down
 * to about the size asked for, so a large photo is never decoded whole. Anything that can't be
 * read or written is reported as an IOException.
 */
public final class ImageUtils
{
    /** The quality saveJPEG uses when given none (0), the same as PhotoChooser's own saves. */
    private static final int DEFAULT_JPEG_QUALITY = 90;

    /** The size of the file each preview from resizeImageToNearestSize was read from. */
    private static final Map<Bitmap, Point> previewSources = Collections.synchronizedMap(new WeakHashMap<>());

    private interface Source
    {
        InputStream open() throws IOException;
    }

    private ImageUtils()
    {
    }

    /**
     * Cuts area, given in the file's own pixels and kept within the image, out of the image at
     * path, saves the cut over the file and returns it.
     */
    public static Bitmap cropKosher(String path, Rect area) throws IOException
    {
        @SuppressWarnings("deprecation")
        BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path, false);
        if (decoder == null)
            throw new IOException("Can't read image " + path);
        try
        {
            Rect inImage = new Rect(area);
            if (!inImage.intersect(0, 0, decoder.getWidth(), decoder.getHeight()) || inImage.isEmpty())
                throw new IOException("Crop area " + area + " is outside " + path);
            Bitmap cropped = decoder.decodeRegion(inImage, new BitmapFactory.Options());
            if (cropped == null)
                throw new IOException("Can't read image " + path);
            saveJPEG(path, cropped, 0);
            return cropped;
        }
        finally
        {
            decoder.recycle();
        }
    }

    /** The image at path, fitted within maxWidth x maxHeight; never enlarged. */
    public static Bitmap shrinkBitmap(String path, int maxWidth, int maxHeight) throws IOException
    {
        return fit(decodeToFit(() -> new FileInputStream(path), maxWidth, maxHeight), maxWidth, maxHeight);
    }

    /** bitmap fitted within maxWidth x maxHeight: bitmap itself when it already fits. */
    public static Bitmap shrinkBitmap(Bitmap bitmap, int maxWidth, int maxHeight)
    {
        float scale = Math.min((float)maxWidth / bitmap.getWidth(), (float)maxHeight / bitmap.getHeight());
        if (scale >= 1f)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The image at path sampled down by the largest power of two that keeps it at least width x
     * height (the whole image when it is smaller). The file's own size is kept for
     * sourceSize(preview).
     */
    public static Bitmap resizeImageToNearestSize(String path, int width, int height) throws IOException
    {
        Source source = () -> new FileInputStream(path);
        Point size = readSize(source);
        Bitmap preview = decode(source, sampleFor(size, Math.min((float)size.x / width, (float)size.y / height)));
        previewSources.put(preview, size);
        return preview;
    }

    /** The size of the file preview was read from by resizeImageToNearestSize, else its own size. */
    static Point sourceSize(Bitmap preview)
    {
        Point size = previewSources.get(preview);
        return size != null ? size : new Point(preview.getWidth(), preview.getHeight());
    }

    /** The image at path, decoded within maxWidth x maxHeight and turned upright by its EXIF orientation. */
    public static Bitmap resizeAndRotateImage(String path, int maxWidth, int maxHeight) throws IOException
    {
        return resizeAndRotate(() -> new FileInputStream(path), maxWidth, maxHeight);
    }

    /** The image at uri, decoded within maxWidth x maxHeight and turned upright by its EXIF orientation. */
    public static Bitmap resizeAndRotateImage(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException
    {
        return resizeAndRotate(() ->
        {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null)
                throw new FileNotFoundException("Can't open " + uri);
            return in;
        }, maxWidth, maxHeight);
    }

    /** Writes bitmap to path as a JPEG of the given quality (1..100); 0 takes the default, 90. */
    public static void saveJPEG(String path, Bitmap bitmap, int quality) throws IOException
    {
        try (FileOutputStream out = new FileOutputStream(path))
        {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : DEFAULT_JPEG_QUALITY, out))
                throw new IOException("Can't save bitmap to " + path);
        }
    }

    private static Bitmap resizeAndRotate(Source source, int maxWidth, int maxHeight) throws IOException
    {
        int orientation;
        try (InputStream in = source.open())
        {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }
        Matrix matrix = new Matrix();
        switch (orientation)
        {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
        }
        // A quarter turn swaps the sides, so the stored image must fit the swapped bounds.
        boolean quarterTurn = orientation >= ExifInterface.ORIENTATION_TRANSPOSE
                && orientation <= ExifInterface.ORIENTATION_ROTATE_270;
        int width = quarterTurn ? maxHeight : maxWidth;
        int height = quarterTurn ? maxWidth : maxHeight;
        Bitmap bitmap = fit(decodeToFit(source, width, height), width, height);
        if (matrix.isIdentity())
            return bitmap;
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (upright != bitmap)
            bitmap.recycle();
        return upright;
    }

    /** decoded fitted within maxWidth x maxHeight; decoded is recycled when a smaller copy replaces it. */
    private static Bitmap fit(Bitmap decoded, int maxWidth, int maxHeight)
    {
        Bitmap fitted = shrinkBitmap(decoded, maxWidth, maxHeight);
        if (fitted != decoded)
            decoded.recycle();
        return fitted;
    }

    /** The image sampled down by the largest power of two that still leaves it no smaller than its fit. */
    private static Bitmap decodeToFit(Source source, int maxWidth, int maxHeight) throws IOException
    {
        Point size = readSize(source);
        return decode(source, sampleFor(size, Math.max((float)size.x / maxWidth, (float)size.y / maxHeight)));
    }

    /** The largest power of two no greater than ratio, nor than the image's width. */
    private static int sampleFor(Point size, float ratio)
    {
        int sample = 1;
        while (sample * 2 <= ratio && sample * 2 <= size.x)
            sample *= 2;
        return sample;
    }

    private static Point readSize(Source source) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = source.open())
        {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0)
            throw new IOException("Not an image");
        return new Point(options.outWidth, options.outHeight);
    }

    private static Bitmap decode(Source source, int sample) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = source.open())
        {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null)
            throw new IOException("Not an image");
        return bitmap;
    }
}
