/*
 * Renders the hosted app's screen as a text tree and as PNG files. run sets show as AppHost's
 * beforeAnswer hook and launches with a positive answer, then calls show once more, which gives
 * two snapshots. show prints the front activity's window through print, then adds the last Msgbox
 * dialog if it is still showing. It paints both into one bitmap, with the dialog centred over the
 * activity.
 */
package com.cyvobex.lartappnet;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;

/**
 * The app's start under Robolectric (the README's start command, not part of the test run): launches
 * main as Android does, prints each visible view of the screen in front and saves it as a PNG in
 * target/, once while the first dialog shows and once after it is answered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    /**
     * Counts snapshots for this instance. It is raised before the name is built, so the files are
     * screen-1.png, then screen-2.png.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        // Set before launch, so the first show call runs from inside launch, before the dialog
        // gets its answer.
        host.beforeAnswer = () -> show(host);
        host.answer(DialogResponse.POSITIVE).launch();
        show(host);
    }

    private void show(AppHost host) {
        View root = host.current().getWindow().getDecorView();
        System.out.println("== " + host.current().getClass().getSimpleName());
        print(root, "");
        // This is null when no dialog was made, and it may hold a dialog that is already closed,
        // hence the isShowing check.
        AlertDialog d = Msgbox.lastDialog();
        boolean dialog = d != null && d.isShowing();
        if (dialog) {
            System.out.println("== dialog");
            print(d.getWindow().getDecorView(), "");
        }
        try {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            root.draw(c);
            if (dialog) {
                View dv = d.getWindow().getDecorView();
                // The dialog has its own window, so it is drawn on top separately, shifted by half
                // the size difference: a 1080x1920 root and a 900x600 dialog give an offset of
                // (90, 660).
                c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
                dv.draw(c);
            }
            String name = "target/screen-" + (++shots) + ".png";
            try (FileOutputStream out = new FileOutputStream(name)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + name);
        } catch (Throwable t) {
            System.out.println("no screenshot here: " + t);
        }
    }

    private static void print(View v, String indent) {
        // && binds tighter than ||, so a view and its whole subtree are skipped when it is not
        // VISIBLE or when both sides are 0; a 0x5 view is still walked.
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 && v.getHeight() == 0)
            return;
        String id = "";
        // Ids without a resource entry make getResourceEntryName throw
        // Resources.NotFoundException, and the view is then printed by its class and text alone.
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0
                ? " \"" + ((TextView) v).getText().toString().replace("\n", "\\n") + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty())
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
        // Children are visited even when the parent printed nothing, one step deeper, so
        // indentation follows the real tree depth.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
