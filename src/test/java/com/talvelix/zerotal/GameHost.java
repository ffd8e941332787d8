package com.talvelix.zerotal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talvelix.framework.Screen;
import com.talvelix.zerotal.engine.Engine;
import com.talvelix.zerotal.free.ZerotalFreeActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the host's part for a test: the activity's life cycle, the GLSurfaceView's surface calls
 * and frames with the clock moving, touches at screen pixels and the back key. Reads the game's
 * state from the objects the activity created.
 */
public class GameHost {
    /** A 480 x 800 screen maps to a 384 x 640 world, so a world unit is 1.25 pixels. */
    public static final int WIDTH = 480, HEIGHT = 800;
    public static final float PIXELS_PER_UNIT = (float) WIDTH / Dimensions.WORLD_WIDTH;

    public final ActivityController<ZerotalFreeActivity> controller;
    public final ZerotalFreeActivity activity;

    /** Starts the activity through onResume and creates its surface, as a device would. */
    public GameHost() {
        // The device's decoder: the intro lasts one second, other music ten minutes (the shadow's
        // looping reschedules itself twice on every pass), and each prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(
                dataSource.equals(DataSource.toDataSource(Assets.introMusic.descriptor.getFileDescriptor(),
                        Assets.introMusic.descriptor.getStartOffset(), Assets.introMusic.descriptor.getLength()))
                        ? 1000 : 600000, 0));
        controller = Robolectric.buildActivity(ZerotalFreeActivity.class).setup();
        activity = controller.get();
        // setup has already run create, start and resume. The surface calls follow with the 480 x
        // 800 size that PIXELS_PER_UNIT assumes.
        activity.onSurfaceCreated(null, null);
        activity.onSurfaceChanged(null, WIDTH, HEIGHT);
    }

    /** Moves the clock by the given seconds, running what the main looper has due, then draws. */
    public void frame(float seconds) {
        // The looper runs first, so timed callbacks such as a music completion take effect before
        // the frame draws. 0.02 seconds gives 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
        activity.onDrawFrame(null);
    }

    /** Runs frames of a tenth of a second for the given seconds. */
    public void run(float seconds) {
        // seconds * 10 is rounded, so 0.3 runs three frames and 2.5 runs 25.
        for (int i = 0, n = Math.round(seconds * 10); i < n; i++) {
            frame(0.1f);
        }
    }

    /** Starts the activity and runs the splash until the menu has slid in. */
    public static GameHost atMenu() {
        GameHost host = new GameHost();
        host.run(2.5f);
        return host;
    }

    public void touch(int action, float worldX, float worldY) {
        long now = SystemClock.uptimeMillis();
        // Touches are given in world units and scaled to pixels: x 192 becomes 240.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                worldX * PIXELS_PER_UNIT, worldY * PIXELS_PER_UNIT, 0);
        activity.onTouch(null, event);
        // The event is recycled once onTouch returns, so the activity must not keep it past the
        // call.
        event.recycle();
    }

    /** A press and a release on one spot, each followed by a frame. */
    public void tap(float worldX, float worldY) {
        swipe(worldX, worldY, worldX, worldY);
    }

    /** A press at one spot and a release at another, each followed by a frame. */
    public void swipe(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        frame(0.02f);
        touch(MotionEvent.ACTION_UP, toX, toY);
        frame(0.02f);
    }

    /** A swipe from one chamber's centre to another's. */
    public void swipeChambers(int fromRow, int fromColumn, int toRow, int toColumn) {
        int w = Dimensions.CHAMBER_WIDTH, h = Dimensions.CHAMBER_HEIGHT;
        // Integer halves of the chamber size mark each centre.
        swipe(fromColumn * w + w / 2, fromRow * h + h / 2, toColumn * w + w / 2, toRow * h + h / 2);
    }

    /** Taps and then lets the screen transition finish. */
    public void tapAndSettle(float worldX, float worldY) {
        tap(worldX, worldY);
        run(0.5f);
    }

    public void pressBack() {
        // A frame follows both the key down and the key up, so each one is drained before the
        // next.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame(0.02f);
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame(0.02f);
    }

    /** Runs frames until the condition holds, while a background task such as a download works. */
    public void waitFor(BooleanSupplier condition) {
        // Frames move only the looper's clock. The real sleep gives the background thread time to
        // work, and 500 passes allow at least five seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            frame(0.02f);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The check is repeated after the loop to tell a timeout apart from success.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out");
        }
    }

    public ZerotalGame game() {
        // gameRenderer is declared by ZerotalActivity, so it is read with that class named. The
        // one-class read would look only in ZerotalFreeActivity.
        return (ZerotalGame) read(read(activity, ZerotalActivity.class, "gameRenderer"), "game");
    }

    public Screen screen() {
        return game().getScreen();
    }

    public Engine engine() {
        return (Engine) read(game(), "runningEngine");
    }

    /** The seconds left on the engine's clock. */
    public static float remainingTime(Engine engine) {
        return (Float) read(engine, "remainingTime");
    }

    /** Reads a private field declared by the object's own class. */
    public static Object read(Object object, String name) {
        return read(object, object.getClass(), name);
    }

    public static Object read(Object object, Class<?> declaringClass, String name) {
        try {
            // getDeclaredField finds only fields declared by that exact class, not inherited ones.
            Field field = declaringClass.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
