// Stand-in for the B4A runtime class anywheresoftware.b4a.AbsObjectWrapper (not served by any
// registry): the base of every wrapper, holding the very object it wraps (never a copy).
package anywheresoftware.b4a;

/**
 * Holds one wrapped object; getObject throws while it is null, and equals, hashCode and toString
 * all act on the wrapped object.
 */
public abstract class AbsObjectWrapper<T> {
    private Object object;

    @SuppressWarnings("unchecked")
    public T getObject() {
        if (object == null)
            throw new RuntimeException("Object should first be initialized (" + getClass().getSimpleName() + ").");
        return (T) object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    protected Object getObjectOrNull() {
        return object;
    }

    public boolean IsInitialized() {
        return object != null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object ConvertToWrapper(AbsObjectWrapper wrapper, Object object) {
        wrapper.setObject(object);
        return wrapper;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof AbsObjectWrapper))
            return false;
        Object other = ((AbsObjectWrapper<?>) o).object;
        return object == null ? other == null : object.equals(other);
    }

    @Override
    public int hashCode() {
        return object == null ? 0 : object.hashCode();
    }

    @Override
    public String toString() {
        return object == null ? "(" + getClass().getSimpleName() + ") Not initialized" : object.toString();
    }
}
