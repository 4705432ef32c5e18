package app.selection;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.StorageStrategy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A list of ten rows, 100 pixels high, with SelectionFactory's tracker over it as the file screens
 * set it up: taps and drags in the rows' check area (x below 50) go through the selection library's
 * stand-in (stubs/libs/java) to the adapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectionTest {
    private final List<Uri> items = new ArrayList<>();
    private RecyclerView list;
    private Rows rows;

    /** A SelectionAdapter as a screen writes one: its rows and how they show their state. */
    private class Rows extends SelectionAdapter<Uri, RecyclerView.ViewHolder> {
        int changes;

        @Override public boolean isSelectable() { return true; }
        @Override public Uri getItemAt(int position) { return items.get(position); }
        @Override public int getPosition(Uri key) { return items.indexOf(key); }
        @Override public void bindSelectionState(RecyclerView.ViewHolder holder, int position, boolean selected) {
            ((TextView) holder.itemView).setText(items.get(position) + (selected ? " selected" : ""));
        }
        @Override public void onSelectionChanged() { changes++; }
        @Override public int getItemCount() { return items.size(); }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) { };
        }
    }

    /** Like the screens' SelectionDetailsLookup: the row under a touch in the check area. */
    private class CheckArea extends ItemDetailsLookup<Uri> {
        @Override
        public ItemDetails<Uri> getItemDetails(MotionEvent e) {
            View row = list.findChildViewUnder(e.getX(), e.getY());
            if (row == null || e.getX() >= 50) {
                return null;
            }
            int position = list.getChildAdapterPosition(row);
            return new ItemDetails<Uri>() {
                @Override public int getPosition() { return position; }
                @Override public Uri getSelectionKey() { return items.get(position); }
            };
        }
    }

    @Before
    public void setUp() {
        for (int i = 0; i < 10; i++) {
            items.add(Uri.parse("content://music/item/" + i));
        }
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        rows = new Rows();
        list.setAdapter(rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
        SelectionFactory.INSTANCE.create("test-selection", list, new CheckArea(),
                StorageStrategy.createParcelableStorage(Uri.class));
    }

    /** A touch that goes down in the check area of one row, moves over the next ones and lifts. */
    private void drag(int... rowsTouched) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < rowsTouched.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == rowsTouched.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, 20, rowsTouched[i] * 100 + 50, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private HashSet<Uri> itemsAt(int... positions) {
        HashSet<Uri> keys = new HashSet<>();
        for (int position : positions) {
            keys.add(items.get(position));
        }
        return keys;
    }

    @Test
    public void tapsAndDragsSelectItemsInTheAdapter() {
        drag(0, 0);
        assertEquals(itemsAt(0), new HashSet<>(rows.getSelectedItems()));
        assertEquals(1, rows.changes);

        drag(2, 3, 4, 4);
        assertEquals(itemsAt(0, 2, 3, 4), new HashSet<>(rows.getSelectedItems()));
        // When the drag ends the app clears the tracker; the adapter keeps its selection.
        assertEquals(4, rows.changes);
    }

    @Test
    public void aDragStartingOnASelectedItemDeselectsTheFollowingOnes() {
        rows.setSelectedItems(Arrays.asList(items.get(1), items.get(3)));

        drag(1, 2, 3, 4, 4);
        assertEquals(List.of(), rows.getSelectedItems());

        // The next drag starts afresh: it begins on an unselected item, so it selects.
        drag(5, 6, 6);
        assertEquals(itemsAt(5, 6), new HashSet<>(rows.getSelectedItems()));
    }

    @Test
    public void clearingDeselectsEveryItemAndRefreshesItsRow() {
        rows.setSelectedItems(Arrays.asList(items.get(0), items.get(2)));
        List<Integer> refreshed = new ArrayList<>();
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeChanged(int start, int count, Object payload) { refreshed.add(start); }
        });

        rows.clearSelection();
        assertEquals(List.of(), rows.getSelectedItems());
        assertEquals(new HashSet<>(Arrays.asList(0, 2)), new HashSet<>(refreshed));
    }
}
