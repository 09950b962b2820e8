// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.B4AException (not served by any
// registry): the wrapper of the process-wide last exception.
package anywheresoftware.b4a.objects;

import java.lang.reflect.InvocationTargetException;

import anywheresoftware.b4a.AbsObjectWrapper;

public class B4AException extends AbsObjectWrapper<Exception> {
    private Throwable root() {
        Throwable t = (Throwable) getObjectOrNull();
        while (t != null && t.getCause() != null && (t instanceof InvocationTargetException || t instanceof RuntimeException && t.getClass() == RuntimeException.class))
            t = t.getCause();
        return t;
    }

    public String getMessage() {
        Throwable t = root();
        return t == null ? null : t.getMessage();
    }

    @Override
    public String toString() {
        Throwable t = root();
        return t == null ? "" : t.toString();
    }
}
