package zz;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavsScratchTest {
    @Test
    public void probe() {
        Activity a = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        System.err.println("MARK inflate card");
        View v = LayoutInflater.from(a).inflate(com.jalnelix.android.wdb.my.R.layout.wdb_my_product_dynamic_card, null);
        System.err.println("MARK bg");
        v.findViewById(com.jalnelix.android.wdb.my.R.id.txt_dynamic_type).setBackgroundResource(com.jalnelix.android.wdb.my.R.drawable.wdb_my_bg_dynamic_tag);
        System.err.println("MARK load");
        ((com.qualator.wdimage.imagelib.view.WdImageView) v.findViewById(com.jalnelix.android.wdb.my.R.id.babyImg)).load("https://x/y.png");
        System.err.println("MARK measure");
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        System.err.println("MARK list item");
        View l = LayoutInflater.from(a).inflate(com.jalnelix.android.wdb.my.R.layout.wdb_my_view_collection_product_item_list, null);
        System.err.println("MARK price");
        com.jalnelix.android.wdb.business.common.util.PriceUtil.getFullPriceValue(com.jalnelix.android.wdb.business.common.util.PriceUtil.mergerPrice("10", new String[]{null}));
        System.err.println("MARK end");
    }
}
