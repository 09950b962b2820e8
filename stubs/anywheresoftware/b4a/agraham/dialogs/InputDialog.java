// Stand-in for the B4A library class anywheresoftware.b4a.agraham.dialogs.InputDialog (not served by any
// registry): a modal text-input dialog.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

public class InputDialog {
    private String input = "";

    /** Text typed into the last dialog shown. */
    public String getInput() {
        return input;
    }

    /**
     * Shows the dialog and blocks (nested message loop) until a button is pressed; returns the
     * DialogResponse of that button. A "" button text hides the button; icon may be null.
     */
    public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
        Context ctx = BA.getContext(ba);
        EditText et = new EditText(ctx);
        et.setSingleLine(true);
        et.setText(input);
        AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setView(et);
        if (icon != null)
            b.setIcon(new BitmapDrawable(ctx.getResources(), icon));
        int result = Msgbox.showModal(b, positive, cancel, negative);
        input = et.getText().toString();
        return result;
    }
}
