// Part of the stand-in for the B4A runtime (not served by any registry): the designer-layout loader behind
// ActivityWrapper.LoadLayout, PanelWrapper.LoadLayout and TabStripViewPager.LoadLayout.
//
// Layouts are Android layout XML in res/layout/<name lower-case>.xml (B4A's .bal files are not used):
//  - root element anywheresoftware.b4a.BALayout, match_parent both ways; it is added as one child of the
//    target panel and fills it;
//  - children sit at android:layout_x / android:layout_y with android:layout_width / layout_height (dp);
//    match_parent reaches the parent's right/bottom edge from the child's left/top;
//  - a B4A Panel is a nested anywheresoftware.b4a.BALayout, a custom view (topBar) is a BALayout too (its
//    base panel), a TabStrip is <view class="anywheresoftware.b4a.objects.TabStripViewPager$TabStrip">;
//  - android:id is the designer name as written ("@+id/btnBack"): it gives the field `_btnback` and the
//    events `btnback_click` ...
//  - android:tag holds space-separated options applied here (XML cannot express them):
//      "fontawesome" / "materialicons"  the TextView gets TypefaceWrapper.getFONTAWESOME()/getMATERIALICONS();
//      "right"   layout_x is the distance from the parent's right edge (B4A right anchor);
//      "bottom"  layout_y is the distance from the parent's bottom edge;
//      "fillright=<dp>"  the width is stretched to leave <dp> to the parent's right edge (anchor both);
//      "fillbottom=<dp>" the height likewise to the bottom edge.
//    Anchors are resolved once, at load time, from the parent's size (as B4A does).
//
// Binding: for each inflated view with an id, the field "_" + lower(entry name) is looked up on the owner
// of the BA (ba.eventsTarget for class BAs, else ba.activity, else a static field of class ba.className).
// A wrapper-typed field gets a new wrapper of its declared type around the view; a field whose type has
// _designercreateview (custom view such as topbar) gets the existing instance (or a new one), on which
// _initialize(ba, module, "<id as written>") runs, and after the designer script
// _designercreateview(base PanelWrapper, new LabelWrapper, new Map). Every named view gets
// innerInitialize(ba, lower(name), true), which attaches only the events whose subs exist in that BA (views
// without a field still raise their events). Finally <package>.designerscripts.LS_<name lower-case>
// .LS_general(...) runs when that class exists, then the tag anchors are applied.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.collections.Map;

final class LayoutLoader {
    private LayoutLoader() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static LayoutValues load(String layoutName, ViewGroup target, BA ba) throws Exception {
        String lower = layoutName.toLowerCase(BA.cul);
        Context ctx = target.getContext();
        Resources res = ctx.getResources();
        String pkg = packageOf(ba);
        int resId = res.getIdentifier(lower, "layout", ctx.getPackageName());
        if (resId == 0 && pkg != null)
            resId = res.getIdentifier(lower, "layout", pkg);
        if (resId == 0)
            throw new RuntimeException("Layout not found: " + layoutName + " (res/layout/" + lower + ".xml)");

        int before = target.getChildCount();
        LayoutInflater.from(ctx).inflate(resId, target, true);
        ArrayList<View> all = new ArrayList<View>();
        for (int i = before; i < target.getChildCount(); i++)
            collect(target.getChildAt(i), all);

        // options in android:tag: typefaces now, anchors after the designer script
        for (View v : all) {
            if (v instanceof TextView && hasToken(v, "fontawesome"))
                ((TextView) v).setTypeface(TypefaceWrapper.getFONTAWESOME());
            else if (v instanceof TextView && hasToken(v, "materialicons"))
                ((TextView) v).setTypeface(TypefaceWrapper.getMATERIALICONS());
        }

        Object owner = ba.eventsTarget != null ? ba.eventsTarget : ba.activity;
        Class<?> ownerClass = owner != null ? owner.getClass() : Class.forName(ba.className);
        LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views = new LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor>();
        ArrayList<Object[]> customViews = new ArrayList<Object[]>();

        for (View v : all) {
            if (v.getId() == View.NO_ID)
                continue;
            String name;
            try {
                name = res.getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                continue;
            }
            String key = name.toLowerCase(BA.cul);
            Field f = null;
            try {
                f = ownerClass.getField("_" + key);
            } catch (NoSuchFieldException e) {
                // event-only view
            }
            Object fieldOwner = f != null && Modifier.isStatic(f.getModifiers()) ? null : owner;
            if (f != null && fieldOwner == null && !Modifier.isStatic(f.getModifiers()))
                f = null;
            Class<?> ft = f == null ? null : f.getType();

            if (ft != null && findMethod(ft, "_designercreateview") != null) {
                Object inst = f.get(fieldOwner);
                if (inst == null)
                    inst = ft.getDeclaredConstructor().newInstance();
                Object module = ba.eventsTarget != null ? ba.eventsTarget : Class.forName(ba.className);
                invoke(findMethod(ft, "_initialize"), inst, ba, module, name);
                f.set(fieldOwner, inst);
                PanelWrapper base = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), v);
                customViews.add(new Object[] {inst, base});
                views.put(key, new LayoutBuilder.ViewWrapperAndAnchor(base));
                continue;
            }

            ViewWrapper w;
            if (ft != null && ViewWrapper.class.isAssignableFrom(ft)) {
                w = (ViewWrapper) ft.getDeclaredConstructor().newInstance();
                if (!w.accepts(v))
                    throw new RuntimeException("Field _" + key + " was declared with the wrong type: " + ft.getName()
                            + " cannot hold " + v.getClass().getName() + " (layout " + layoutName + ").");
            } else
                w = defaultWrapper(v);
            AbsObjectWrapper.ConvertToWrapper(w, v);
            w.innerInitialize(ba, key, true);
            if (ft != null && ft.isInstance(w))
                f.set(fieldOwner, w);
            views.put(key, new LayoutBuilder.ViewWrapperAndAnchor(w));
        }

        int width = ViewWrapper.widthOf(target), height = ViewWrapper.heightOf(target);
        float scale = BALayout.getDeviceScale();
        LayoutValues lv = new LayoutValues();
        lv.Width = width;
        lv.Height = height;
        lv.Scale = scale;
        if (pkg != null) {
            Class<?> script = null;
            try {
                script = Class.forName(pkg + ".designerscripts.LS_" + lower);
            } catch (ClassNotFoundException e) {
                // this layout has no designer script
            }
            if (script != null) {
                Method m = script.getMethod("LS_general", BA.class, View.class, LayoutValues.class, java.util.Map.class,
                        java.util.Map.class, int.class, int.class, float.class);
                invoke(m, null, ba, target, lv, new HashMap<Object, Object>(), views, width, height, scale);
            }
        }

        for (View v : all)
            applyAnchors(v);

        // Each custom view gets a new blank LabelWrapper and an empty Map, so _designercreateview
        // sees no designer text settings and no custom properties. In B4A, the label carries the
        // text, font and colour set in the designer, and the map holds the view's custom
        // properties.
        for (Object[] cv : customViews) {
            LabelWrapper lbl = new LabelWrapper();
            lbl.setObject(new TextView(ctx));
            Map props = new Map();
            props.Initialize();
            invoke(findMethod(cv[0].getClass(), "_designercreateview"), cv[0], cv[1], lbl, props);
        }
        return lv;
    }

    /** Pre-order walk of the inflated views (list rows and other adapter children are not part of a layout). */
    private static void collect(View v, ArrayList<View> out) {
        out.add(v);
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                collect(g.getChildAt(i), out);
        }
    }

    private static ViewWrapper<?> defaultWrapper(View v) {
        if (v instanceof TabStripViewPager.TabStrip)
            return new TabStripViewPager();
        if (v instanceof ListView)
            return new ListViewWrapper();
        if (v instanceof ScrollView)
            return new ScrollViewWrapper();
        if (v instanceof EditText)
            return new EditTextWrapper();
        if (v instanceof Button)
            return new ButtonWrapper();
        if (v instanceof TextView)
            return new LabelWrapper();
        if (v instanceof ImageView)
            return new ImageViewWrapper();
        if (v instanceof ViewGroup)
            return new PanelWrapper();
        return new ConcreteViewWrapper();
    }

    private static String[] tokens(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof CharSequence))
            return new String[0];
        return tag.toString().trim().toLowerCase(BA.cul).split("\\s+");
    }

    private static boolean hasToken(View v, String token) {
        for (String t : tokens(v))
            if (t.equals(token))
                return true;
        return false;
    }

    private static void applyAnchors(View v) {
        if (!(v.getLayoutParams() instanceof BALayout.LayoutParams) || !(v.getParent() instanceof View))
            return;
        BALayout.LayoutParams lp = (BALayout.LayoutParams) v.getLayoutParams();
        View parent = (View) v.getParent();
        float density = BALayout.getDeviceScale();
        boolean changed = false;
        for (String t : tokens(v)) {
            if (t.startsWith("fillright=")) {
                lp.width = Math.max(0, ViewWrapper.widthOf(parent) - lp.left - Math.round(dp(t) * density));
                changed = true;
            } else if (t.startsWith("fillbottom=")) {
                lp.height = Math.max(0, ViewWrapper.heightOf(parent) - lp.top - Math.round(dp(t) * density));
                changed = true;
            }
        }
        for (String t : tokens(v)) {
            if (t.equals("right")) {
                lp.left = ViewWrapper.widthOf(parent) - ViewWrapper.widthOf(v) - lp.left;
                changed = true;
            } else if (t.equals("bottom")) {
                lp.top = ViewWrapper.heightOf(parent) - ViewWrapper.heightOf(v) - lp.top;
                changed = true;
            }
        }
        if (changed)
            v.setLayoutParams(lp);
    }

    private static float dp(String token) {
        String s = token.substring(token.indexOf('=') + 1);
        if (s.endsWith("dp"))
            s = s.substring(0, s.length() - 2);
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String packageOf(BA ba) {
        if (ba.className != null && ba.className.lastIndexOf('.') > 0)
            return ba.className.substring(0, ba.className.lastIndexOf('.'));
        return BA.applicationContext != null ? BA.applicationContext.getPackageName() : null;
    }

    private static Method findMethod(Class<?> c, String name) {
        for (Method m : c.getMethods())
            if (m.getName().equals(name))
                return m;
        return null;
    }

    private static Object invoke(Method m, Object target, Object... args) throws Exception {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof Exception)
                throw (Exception) c;
            throw new RuntimeException(c);
        }
    }
}
