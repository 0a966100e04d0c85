/*
 * Drives the app's launch as a sequence of screens under Robolectric's native graphics. start()
 * registers what the device provides beside the app, builds the launcher activity from the package
 * manager's launch intent, follows the activities each screen starts and hands every screen to
 * show(). show() idles the main looper, prints the visible view tree through the recursive print()
 * and writes a PNG of the decor view under target. follow() depends on call order, because each
 * call takes the next started intent from the given activity's shadow.
 */
package com.zalvifen.penstar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.android.service.aircommand.remotespen.external.RemoteSpenBindingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import tasker.TaskerApp;

/**
 * The start (not a test): launches the launcher activity as Android does, follows the screens it opens,
 * prints what each shows and draws it to target/start-*.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        registerHosts(RuntimeEnvironment.getApplication());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent's component, so whatever activity the manifest
        // marks as launcher is the one that starts. The intent is passed along so that the
        // activity sees the same action and categories as in a real launch.
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Activity welcome = follow(main);
        show("welcome", welcome);
        // The click only queues work, and idling runs it, so the welcome screen has started its
        // next activity before follow() reads it.
        welcome.findViewById(R.id.button_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity next = follow(welcome);
        // next is null when continue starts no activity; the main screen is then shown again
        // straight away.
        if (next != null) {
            show("after-continue", next);
            next.finish();
        }
        // back on the main screen once the welcome screen is done
        Activity again = Robolectric.buildActivity(main.getClass(), launch).setup().get();
        show("main", again);
    }

    /** What a device provides beside the app: the S Pen remote service the SDK binds, and the Tasker app. */
    private static void registerHosts(Application app) {
        // Maps the aircommand component to the binder of a created service, so the SDK's
        // bindService gets a live connection.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.samsung.android.service.aircommand", RemoteSpenBindingService.class.getName()),
                Robolectric.setupService(RemoteSpenBindingService.class).onBind(null));
        PackageInfo tasker = new PackageInfo();
        tasker.packageName = "net.dinglisch.android.taskerm";
        shadowOf(app.getPackageManager()).installPackage(tasker);
        // Registers TaskerApp under the authority the app queries, so content calls against that
        // authority reach this provider.
        Robolectric.setupContentProvider(TaskerApp.class, "net.dinglisch.android.tasker");
        IntentFilter runs = new IntentFilter("net.dinglisch.android.tasker.ACTION_TASK");
        runs.addDataScheme("id");
        ComponentName receiver = new ComponentName(tasker.packageName, TaskerApp.RunReceiver.class.getName());
        // The receiver is declared to the package manager, so resolving the ACTION_TASK intent
        // with scheme id finds it. It is also registered live below, because only a registered
        // instance actually receives the broadcast.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, runs);
        // RECEIVER_EXPORTED lets broadcasts from outside the app reach the receiver; recent
        // platform levels refuse registerReceiver without an exported or not-exported flag.
        app.registerReceiver(new TaskerApp.RunReceiver(), runs, Context.RECEIVER_EXPORTED);
    }

    /** Builds the activity the given one started last, if any. */
    private static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // activity yields its following start, or null once none is left.
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        try {
            return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            // A started component whose class is not on the test classpath stops the run, and the
            // cause is kept.
            throw new IllegalStateException(e);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        // Idling first lets pending layout and posted work finish, so the printed tree and the
        // bitmap show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. With w360dp-h720dp at xhdpi's factor of
        // 2, the screen is 720 by 1440 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, String indent) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A toolbar prints as one line: its title, then the titles of its visible menu items in
        // brackets, for example "toolbar: Title [A] [B]". It returns right away so that its inner
        // title view is not printed a second time.
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            StringBuilder items = new StringBuilder();
            Menu menu = toolbar.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    items.append(" [").append(menu.getItem(i).getTitle()).append("]");
                }
            }
            System.out.println(indent + "toolbar: " + toolbar.getTitle() + items);
            return;
        }
        // CompoundButton extends TextView, so it has to be checked first; otherwise switches would
        // print as plain text without their on or off state.
        if (view instanceof CompoundButton) {
            System.out.println(indent + "switch " + ((CompoundButton) view).getText() + ": " + (((CompoundButton) view).isChecked() ? "on" : "off"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Children get the same indent as their parent, so every line shares one indent and only
        // the printing order reflects the tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
