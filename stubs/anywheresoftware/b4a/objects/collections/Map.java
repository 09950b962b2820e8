// Stand-in for the B4A runtime class anywheresoftware.b4a.objects.collections.Map (not served by any registry).
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/** Wraps a java.util.Map without copying it; Initialize wraps a new insertion-ordered map. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Map extends AbsObjectWrapper<java.util.Map> {

    public void Initialize() {
        setObject(new LinkedHashMap<Object, Object>());
    }

    public Object Put(Object key, Object value) {
        return getObject().put(key, value);
    }

    public Object Get(Object key) {
        return getObject().get(key);
    }

    /** The value of key, or def when the key is missing (or holds null). Never inserts. */
    public Object GetDefault(Object key, Object def) {
        Object v = getObject().get(key);
        return v == null ? def : v;
    }

    public boolean ContainsKey(Object key) {
        return getObject().containsKey(key);
    }

    public Object Remove(Object key) {
        return getObject().remove(key);
    }

    public void Clear() {
        getObject().clear();
    }

    public int getSize() {
        return getObject().size();
    }

    public Object GetKeyAt(int index) {
        return entryAt(index).getKey();
    }

    public Object GetValueAt(int index) {
        return entryAt(index).getValue();
    }

    /** Snapshot of the keys in the map's iteration (insertion) order. */
    public BA.IterableList Keys() {
        List l = new List();
        l.setObject(new ArrayList<Object>(getObject().keySet()));
        return l;
    }

    private java.util.Map.Entry<Object, Object> entryAt(int index) {
        java.util.Map<Object, Object> m = getObject();
        if (index < 0 || index >= m.size())
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + m.size());
        Iterator<java.util.Map.Entry<Object, Object>> it = m.entrySet().iterator();
        for (int i = 0; i < index; i++)
            it.next();
        return it.next();
    }
}
