// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.ImageViewWrapper (not served by any
// registry): a wrapper over android.widget.ImageView.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

public class ImageViewWrapper extends ViewWrapper<ImageView> {
    @Override
    protected ImageView createView(Context context) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return iv;
    }

    @Override
    protected boolean accepts(View v) {
        return v instanceof ImageView;
    }

    public void setBitmap(Bitmap bitmap) {
        getObject().setImageBitmap(bitmap);
    }

    /** B4A ImageView.Gravity: FILL stretches the bitmap over the view, CENTER keeps its size, else fit inside. */
    public void setGravity(int gravity) {
        ImageView.ScaleType t;
        if (gravity == Gravity.FILL)
            t = ImageView.ScaleType.FIT_XY;
        else if (gravity == Gravity.CENTER)
            t = ImageView.ScaleType.CENTER;
        else
            t = ImageView.ScaleType.FIT_CENTER;
        getObject().setScaleType(t);
    }
}
