package standin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** What the stand-in views and helpers share: the context's activity, a title bar's parts. */
public final class StandInViews {

    private StandInViews() {
    }

    /** The activity a context belongs to (through its wrappers), or null. */
    public static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A title bar's back button ("返回", id android.R.id.home). */
    public static TextView backButton(Context context, int pad, View.OnClickListener listener) {
        TextView back = new TextView(context);
        back.setId(android.R.id.home);
        back.setText("返回");
        back.setGravity(Gravity.CENTER);
        back.setPadding(pad, 0, pad, 0);
        back.setOnClickListener(listener);
        return back;
    }

    /** Presses back in the view's activity, if it has one. */
    public static void pressBack(View view) {
        Activity activity = activityOf(view.getContext());
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /** A title bar's title (id android.R.id.title), its text from the layout's android:title. */
    public static TextView title(Context context, AttributeSet attrs) {
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setText(text(context, attrs, android.R.attr.title));
        return title;
    }

    /** The text the layout gives one framework attribute, or null. */
    public static CharSequence text(Context context, AttributeSet attrs, int attr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
        CharSequence text = a.getText(0);
        a.recycle();
        return text;
    }
}
