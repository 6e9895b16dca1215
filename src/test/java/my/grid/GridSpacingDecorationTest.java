/*
 * Lays out a real RecyclerView with a GridLayoutManager under mdpi, where one dp is one pixel, so
 * the decoration's offsets can be compared with dp values directly. The offsets helper builds
 * seven items, lays out the list and asks GridSpacingDecoration for each child's offsets. The
 * tests check the three-column spacing rules and that two columns get nothing.
 */
package my.grid;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Three-column grids: 15dp at the outer edges, 6dp between columns, every column inset alike;
 * full-width rows and other column counts get nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class GridSpacingDecorationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lays out a header row over full width, then six cells, and returns each item's offsets. */
    private Rect[] offsets(int spanCount) {
        RecyclerView list = new RecyclerView(app);
        final GridLayoutManager grid = new GridLayoutManager(app, spanCount);
        // Position 0 spans every column as a full-width row, and the rest take one column each.
        // With three columns, the cells fill two rows of three starting at position 1.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? grid.getSpanCount() : 1;
            }
        });
        list.setLayoutManager(grid);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // A fixed 50px height keeps all seven items inside 2000px, so each one becomes a
                // child and getChildAt(i) matches position i.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 7;
            }
        });
        // The decoration is not added to the list; its getItemOffsets is called by hand after
        // layout, so the layout itself is not spaced by it.
        GridSpacingDecoration decoration = new GridSpacingDecoration(app, spanCount);
        // At mdpi, a width of 360px is 360dp.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 2000);

        Rect[] result = new Rect[list.getChildCount()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Rect();
            // Each child gets its own zeroed Rect to receive its offsets.
            decoration.getItemOffsets(result[i], list.getChildAt(i), list, new RecyclerView.State());
        }
        return result;
    }

    @Test
    public void threeColumnsGetEdgeAndGapSpacingWithEqualInsets() {
        Rect[] rects = offsets(3);
        // All seven items must be laid out for the indexes below to line up with positions.
        assertEquals(7, rects.length);
        // The full-width header gets all-zero offsets.
        assertEquals(new Rect(), rects[0]);
        for (int row = 0; row < 2; row++) {
            // Row r holds positions 1+3r, 2+3r and 3+3r, as its left, middle and right cells.
            Rect left = rects[1 + row * 3], middle = rects[2 + row * 3], right = rects[3 + row * 3];
            assertEquals(15, left.left);
            assertEquals(15, right.right);
            // The facing offsets of adjacent columns add up to the 6dp gap, however that gap is
            // split.
            assertEquals(6, left.right + middle.left);
            assertEquals(6, middle.right + right.left);
            // Equal horizontal totals keep every cell the same width. The two 15dp edges and two
            // 6dp gaps total 42, or 14 per cell: left gets 15 and -1, middle 7 and 7, right -1 and
            // 15.
            assertEquals(left.left + left.right, middle.left + middle.right);
            assertEquals(left.left + left.right, right.left + right.right);
            // Only the left cell's bottom and the middle cell's top are checked: 6dp below a row,
            // nothing above it.
            assertEquals(6, left.bottom);
            assertEquals(0, middle.top);
        }
    }

    @Test
    public void otherColumnCountsGetNoSpacing() {
        // With two columns, the header and all six cells get all-zero offsets.
        for (Rect rect : offsets(2)) {
            assertEquals(new Rect(), rect);
        }
    }
}
