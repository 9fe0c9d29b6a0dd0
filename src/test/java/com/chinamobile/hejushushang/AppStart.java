/*
 * Finds the launcher activity by asking the package manager for MAIN and LAUNCHER in the app's own
 * package. It then builds that activity through setup, settles, and prints the Application class,
 * the activity shown and every text on the screen. The runner has already started the backend.
 */
package com.chinamobile.hejushushang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start (not a test): launches the app as a phone does, through the manifest's Application and launcher
 * activity, with the backend replacement running, and prints what the screen shows.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(AppRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Takes the first matching activity; an empty result fails here with an index error.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible, as a real
        // launch does.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Screen.settle(1000);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : Screen.texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
