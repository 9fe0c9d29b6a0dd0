/*
 * Releases the drawables held by views so they can be collected. The Activity overload finds View
 * fields by reflection, and the View overloads clear each view's background and, for an ImageView,
 * its image, then request a garbage collection.
 */
package com.chinamobile.hejushushang.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class VpAux {


    public static void destroyView(Activity act)
    {// 关闭Activity时，遍历所有控件逐个解除绑定，便于虚拟机GC

        Class<?> cls = act.getClass();
        // getDeclaredFields covers only fields declared in the activity's own class, not its
        // superclasses, and child views inside a field are not visited.
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            try {
                // setAccessible lets private fields be read; a failure on one field is printed and
                // the loop moves on.
                field.setAccessible(true);
                Object obj = field.get(act);
                if(obj instanceof View)
                {
                    destroyView((View)obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
    }

    public static void destroyView(View v)
    {
        if (v == null)
        {
            return ;
        }
        Drawable draw = v.getBackground();
        if (draw != null)
        {
            draw.setCallback(null);
            v.destroyDrawingCache();
            v.setBackgroundResource(0);

            // setBackground exists from API 16 onward; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16)
            {
                v.setBackgroundDrawable(null);
            }
            else
            {
                v.setBackground(null);
            }
        }
        if(v instanceof ImageView)
        {
            Drawable drawable = ((ImageView)v).getDrawable();
            if(drawable != null)
            {
                drawable.setCallback(null);
                ((ImageView) v).setImageResource(0);
                ((ImageView) v).setImageDrawable(null);
            }
        }
        // System.gc is only a request, and the VM may ignore it.
        System.gc();
    }

    public static void destroyView(View... vs)
    {
        if(null == vs || vs.length==0)
        {
            return ;
        }
        for(View v : vs)
        {
            destroyView(v);
        }
        System.gc();
    }
}
