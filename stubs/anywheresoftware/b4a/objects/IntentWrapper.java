// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.IntentWrapper (not served by any registry).
package anywheresoftware.b4a.objects;

import java.io.Serializable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import anywheresoftware.b4a.AbsObjectWrapper;

/** Wraps an android.content.Intent; equals (from AbsObjectWrapper) compares the wrapped Intent objects. */
public class IntentWrapper extends AbsObjectWrapper<Intent> {

    /** New Intent(action), with data Uri.parse(uri) when uri is not empty. */
    public void Initialize(String action, String uri) {
        Intent i = new Intent(action);
        if (uri != null && uri.length() > 0)
            i.setData(Uri.parse(uri));
        setObject(i);
    }

    /** The action, "" when the intent has none. */
    public String getAction() {
        String a = getObject().getAction();
        return a == null ? "" : a;
    }

    public void AddCategory(String category) {
        getObject().addCategory(category);
    }

    /** Sets the MIME type, keeping the data already set. */
    public void SetType(String mime) {
        Intent i = getObject();
        if (i.getData() != null)
            i.setDataAndType(i.getData(), mime);
        else
            i.setType(mime);
    }

    public boolean HasExtra(String name) {
        return getObject().hasExtra(name);
    }

    /** The raw extra value, null when missing. */
    @SuppressWarnings("deprecation")
    public Object GetExtra(String name) {
        Bundle b = getObject().getExtras();
        return b == null ? null : b.get(name);
    }

    /** Intent.putExtra with the runtime type of value. */
    public void PutExtra(String name, Object value) {
        Intent i = getObject();
        if (value == null) i.putExtra(name, (String) null);
        else if (value instanceof String) i.putExtra(name, (String) value);
        else if (value instanceof Integer) i.putExtra(name, (int) (Integer) value);
        else if (value instanceof Long) i.putExtra(name, (long) (Long) value);
        else if (value instanceof Double) i.putExtra(name, (double) (Double) value);
        else if (value instanceof Float) i.putExtra(name, (float) (Float) value);
        else if (value instanceof Boolean) i.putExtra(name, (boolean) (Boolean) value);
        else if (value instanceof Short) i.putExtra(name, (short) (Short) value);
        else if (value instanceof Byte) i.putExtra(name, (byte) (Byte) value);
        else if (value instanceof Character) i.putExtra(name, (char) (Character) value);
        else if (value instanceof CharSequence) i.putExtra(name, (CharSequence) value);
        else if (value instanceof Bundle) i.putExtra(name, (Bundle) value);
        else if (value instanceof Parcelable) i.putExtra(name, (Parcelable) value);
        else if (value instanceof String[]) i.putExtra(name, (String[]) value);
        else if (value instanceof byte[]) i.putExtra(name, (byte[]) value);
        else if (value instanceof int[]) i.putExtra(name, (int[]) value);
        else if (value instanceof Serializable) i.putExtra(name, (Serializable) value);
        else i.putExtra(name, String.valueOf(value));
    }
}
