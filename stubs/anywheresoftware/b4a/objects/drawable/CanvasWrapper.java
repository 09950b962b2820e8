// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.drawable.CanvasWrapper and its nested
// BitmapWrapper and RectWrapper (not served by any registry): drawing on a bound mutable bitmap.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.streams.File;

public class CanvasWrapper {
    private Canvas canvas;
    private Bitmap bitmap;

    /** Binds the canvas to a mutable bitmap (may be called again to rebind). */
    public void Initialize2(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.canvas = new Canvas(bitmap);
    }

    /** A wrapper of the very bitmap the canvas draws on. */
    public BitmapWrapper getBitmap() {
        BitmapWrapper w = new BitmapWrapper();
        w.setObject(bitmap);
        return w;
    }

    /** Draws the bitmap (srcRect null = whole bitmap) scaled into destRect, filtered. */
    public void DrawBitmap(Bitmap bitmap, Rect srcRect, Rect destRect) {
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bitmap, srcRect, destRect, p);
    }

    public void DrawCircle(float x, float y, float radius, int argb, boolean filled, float strokeWidth) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(argb);
        p.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        canvas.drawCircle(x, y, radius, p);
    }

    /** Fills the whole bitmap with the colour blended over the existing pixels. */
    public void DrawColor(int argb) {
        canvas.drawColor(argb, PorterDuff.Mode.SRC_OVER);
    }

    public void DrawLine(float x1, float y1, float x2, float y2, int argb, float strokeWidth) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(argb);
        p.setStrokeWidth(strokeWidth);
        canvas.drawLine(x1, y1, x2, y2, p);
    }

    /** Text with its baseline at (x, y); textSize in the units TextView sizes use (sp, scaled to px). */
    public void DrawText(BA ba, String text, float x, float y, Typeface typeface, float textSize, int argb, Paint.Align align) {
        Paint p = textPaint(typeface, textSize);
        p.setColor(argb);
        p.setTextAlign(align);
        canvas.drawText(text, x, y, p);
    }

    /** Width in px of the text drawn with that typeface and size (same units as TextView sizes). */
    public float MeasureStringWidth(String text, Typeface typeface, float textSize) {
        return textPaint(typeface, textSize).measureText(text);
    }

    @SuppressWarnings("deprecation")
    private static Paint textPaint(Typeface typeface, float textSize) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(typeface);
        android.content.res.Resources r = BA.applicationContext != null ? BA.applicationContext.getResources()
                : android.content.res.Resources.getSystem();
        float s = r.getDisplayMetrics().scaledDensity;
        p.setTextSize(textSize * (s > 0 ? s : BALayout.getDeviceScale()));
        return p;
    }

    /** Wrapper over android.graphics.Bitmap. */
    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        /** Loads a bitmap; dir File.getDirAssets() means the app assets. Throws when it cannot be read. */
        public void Initialize(String dir, String fileName) throws IOException {
            Bitmap b;
            if (File.getDirAssets().equals(dir)) {
                InputStream in = openAsset(fileName);
                try {
                    b = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } else
                b = BitmapFactory.decodeFile(new java.io.File(dir, fileName).getPath());
            if (b == null)
                throw new IOException("Error loading bitmap: " + dir + "/" + fileName);
            setObject(b);
        }

        private static InputStream openAsset(String fileName) throws IOException {
            try {
                return BA.applicationContext.getAssets().open(fileName.toLowerCase(BA.cul));
            } catch (IOException e) {
                if (fileName.equals(fileName.toLowerCase(BA.cul)))
                    throw e;
                return BA.applicationContext.getAssets().open(fileName);
            }
        }

        /** Holds a copy of the given bitmap, so later drawing on the original doesn't reach it. */
        public void Initialize3(Bitmap bitmap) {
            setObject(Bitmap.createBitmap(bitmap));
        }

        /** A NEW transparent mutable ARGB_8888 bitmap on every call. */
        public void InitializeMutable(int width, int height) {
            setObject(Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888));
        }

        /** A new BitmapWrapper scaled to width x height (kept proportional inside that box when asked). */
        public BitmapWrapper Resize(float width, float height, boolean keepAspectRatio) {
            Bitmap b = getObject();
            if (keepAspectRatio) {
                float r = Math.min(width / b.getWidth(), height / b.getHeight());
                width = b.getWidth() * r;
                height = b.getHeight() * r;
            }
            BitmapWrapper w = new BitmapWrapper();
            w.setObject(Bitmap.createScaledBitmap(b, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true));
            return w;
        }
    }

    /** Wrapper over android.graphics.Rect. */
    public static class RectWrapper extends AbsObjectWrapper<Rect> {
        public void Initialize(int left, int top, int right, int bottom) {
            setObject(new Rect(left, top, right, bottom));
        }
    }
}
