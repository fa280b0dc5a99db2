/*
 * Base for the Robolectric tests. It starts IntroActivity through ActivityController, polls
 * conditions while running the main looper, finds and presses AlertDialogs, and edits the stub
 * server's data files. Everything a test changes is recorded. The @After method then cancels each
 * started IntroActivity's timer, restores edited data files from their .saved copies and clears
 * DBOpenHelper's static instance before the next test.
 */
package welvivan.CTSRadio.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

// Runs the app under Robolectric against the stand-in servers (stubs/serve), whose data folder is -Dstub.data
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Relative paths, like the default, resolve against the test process's working directory.
     */
    static final Path STUB_DATA = Paths.get(System.getProperty("stub.data", "target/stub-data"));

    /**
     * Every IntroActivity started here, so tear-down can cancel its timer.
     */
    private final List<IntroActivity> intros = new ArrayList<>();
    /**
     * May hold a file more than once; the contains check keeps the first backup, which holds the
     * file's content from before the test.
     */
    private final List<Path> changedFiles = new ArrayList<>();

    IntroActivity startIntro(Intent intent) {
        return startIntroController(intent).get();
    }

    ActivityController<IntroActivity> startIntroController(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the activity is already
        // on screen when returned.
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class, intent).setup();
        intros.add(controller.get());
        return controller;
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), IntroActivity.class.getName());
    }

    // Lets the app's threads and the main looper run until the condition holds
    static void waitFor(String what, BooleanSupplier condition) {
        // Twenty-second deadline with 20 ms sleeps; the condition is checked after each idle, so
        // main-thread work posted by background threads has run.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // The startup steps are done and the first banner shows
    static void waitForFirstBanner(IntroActivity intro) {
        waitFor("first banner", () -> intro.bannerFrameLayout.getVisibility() == View.VISIBLE);
    }

    // The app's showing dialog with this message
    static AlertDialog waitForDialog(int message) {
        String text = RuntimeEnvironment.getApplication().getString(message);
        // Matches only a showing AlertDialog whose message equals the resource string, so an older
        // or different dialog keeps the wait going.
        waitFor("dialog: " + text, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted to the main thread before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Changes the stand-in's data file for this test only
    void writeStubData(String name, String content) throws Exception {
        Path file = STUB_DATA.resolve(name);
        Path saved = STUB_DATA.resolve(name + ".saved");
        // Only the first change to an existing file is backed up; a second write must not
        // overwrite the backup with content that was already changed.
        if (Files.exists(file) && !changedFiles.contains(file)) {
            Files.copy(file, saved);
        }
        changedFiles.add(file);
        // null removes the file, so the server has no data under that name.
        if (content == null) {
            Files.deleteIfExists(file);
        } else {
            Files.write(file, content.getBytes("UTF-8"));
        }
    }

    static String readStubData(String name) throws Exception {
        return new String(Files.readAllBytes(STUB_DATA.resolve(name)), "UTF-8");
    }

    @After
    public void tearDownApp() throws Exception {
        for (IntroActivity intro : intros) {
            if (intro.timer != null) {
                intro.timer.cancel();
            }
        }
        for (Path file : changedFiles) {
            // Only files with a .saved backup are restored; the move replaces the changed file and
            // removes the backup.
            Path saved = file.resolveSibling(file.getFileName() + ".saved");
            if (Files.exists(saved)) {
                Files.move(saved, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // DBOpenHelper's static dbOpenHelper is set to null by reflection so no instance carries
        // over into the next test.
        Field dbOpenHelper = DBOpenHelper.class.getDeclaredField("dbOpenHelper");
        dbOpenHelper.setAccessible(true);
        dbOpenHelper.set(null, null);
    }
}
