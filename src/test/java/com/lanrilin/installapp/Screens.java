/*
 * Test helpers that build MainActivity and show, find and read its screens. Robolectric's main
 * looper holds posted work until it is idled. So every helper that starts or changes something
 * calls idle before returning, and callers can assert at once.
 */
package com.lanrilin.installapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrilin.installapp.activities.MainActivity;

import org.robolectric.Robolectric;

/** Opens MainActivity and its screens as the app does. */
final class Screens {
    private Screens() {
    }

    static void idle() {
        // Runs everything now queued on the main looper, including fragment transactions committed
        // with commit().
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity main() {
        // setup() takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    static <T extends Fragment> T show(MainActivity activity, T fragment) {
        // The screen replaces MainContainer's fragment and goes on the back stack, so Back returns
        // to the previous one. commit() only queues the change, so idle runs it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, fragment).addToBackStack(null).commit();
        idle();
        return fragment;
    }

    /** The row of a list at that position, laid out. */
    static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // RecyclerView binds rows only during layout, so the list is laid out at a fixed 1080 by
        // 4000. A position outside that area has no holder, and the next line then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(View root, int listId) {
        // This counts the adapter's items, so unlike row it needs no layout.
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }
}
