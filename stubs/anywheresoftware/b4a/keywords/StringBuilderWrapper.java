// Stand-in for the B4A runtime class anywheresoftware.b4a.keywords.StringBuilderWrapper (not served by any registry).
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.AbsObjectWrapper;

/** Wraps a java.lang.StringBuilder. */
public class StringBuilderWrapper extends AbsObjectWrapper<StringBuilder> {
    public void Initialize() {
        setObject(new StringBuilder());
    }

    public StringBuilderWrapper Append(String text) {
        getObject().append(text);
        return this;
    }

    public String ToString() {
        return getObject().toString();
    }
}
