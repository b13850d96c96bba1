/*
 * Runs the app's home screen under Robolectric and prints what it shows, either as a JUnit test or
 * from main, which runs the same test through JUnitCore. start prepares AppHost, builds
 * MainActivity through its whole lifecycle and waits until the lv_download list has text. It then
 * prints the app name, the tab texts and each banner caption, and uses print to give every visible
 * list's id with its row texts. find and print both walk the view tree depth first from the
 * content view.
 */
package com.priberen.game;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.priberen.game.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app on Robolectric with the backend stand-in, starts MainActivity as the launcher
 * icon would, waits until the home tab is filled from the server and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // Running the class through JUnitCore lets the Robolectric runner supply the Android
        // environment; the exit code is 0 only when every test passed.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        AppHost.setUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // The boolean from idleUntil is checked, so a home screen that never fills fails here
        // instead of printing empty lists.
        if (!AppHost.idleUntil(() -> AppHost.texts(content.findViewById(R.id.lv_download)).size() > 0)) {
            throw new AssertionError("the home screen was not filled");
        }
        System.out.println("== " + activity.getString(R.string.app_name) + " ==");
        System.out.println("Tabs: " + AppHost.texts(content.findViewById(R.id.bottom_navigation_bar)));
        // find returns the first ViewPager in depth-first order, or null, which the loop condition
        // guards.
        ViewPager pager = find(content, ViewPager.class);
        TextView caption = content.findViewById(R.id.tv_banner);
        List<String> captions = new ArrayList<>();
        // The caption changes when a page is selected, so the walk ends on the first page.
        for (int i = 1; pager != null && i <= pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i % pager.getAdapter().getCount(), false);
            AppHost.idleUntil(() -> true);
            captions.add(caption.getText().toString());
        }
        System.out.println("Banner: " + captions);
        print(content);
    }

    /** One line for each list on the home screen: its id and the texts of its rows. */
    private static void print(View view) {
        // An invisible view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // HorizontalListView is matched by its simple class name, so it prints as one list
        // whatever its type, and its children are not walked.
        if (view instanceof AdapterView || view.getClass().getSimpleName().equals("HorizontalListView")) {
            // The list is named by its id's entry name, so each list matched here needs an id.
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + AppHost.texts(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A view of the wanted type is returned before its own children are searched.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
