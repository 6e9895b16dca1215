/*
 * Turns img names from Html.fromHtml into drawables, searching the app's drawables first and then
 * the platform's, and returns null when neither has the name.
 */
package my.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class ResourceImageGetter implements Html.ImageGetter {
    Context context;

    public ResourceImageGetter(Context context) {
        this.context = context;
    }


    @Override
    public Drawable getDrawable(String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            // 应用内未找到时，查找系统资源
            id = context.getResources().getIdentifier(name, "drawable", "android");
        }
        if (id == 0) {
            return null;
        } else {
            Drawable d = context.getResources().getDrawable(id);
            // Without bounds the image would draw at zero size; the intrinsic size keeps its
            // natural dimensions.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    }
}
