package com.cyvobex.lartappnet.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_layouts {
public static void LS_general(BA ba, View TargetControl, LayoutValues lv, java.util.Map CoordMap, java.util.Map<String, LayoutBuilder.ViewWrapperAndAnchor> l1, int w, int h, float sx) throws Exception { 
// AutoScaleRate(0.3) must come before AutoScaleAll, which scales every view in l1 by
// 1 + 0.3 * ((100%x + 100%y) / 750dip - 1).
LayoutBuilder.setScaleRate(0.300);
LayoutBuilder.scaleAll(l1);
}
}
