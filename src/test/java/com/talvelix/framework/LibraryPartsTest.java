/*
 * Exercises framework and GUI pieces under Robolectric by driving them the way a caller would and
 * checking what comes back through their public methods. Private state, such as a buffer's float
 * array or a player's MediaPlayer, is read by reflection with GameHost.read. The main looper is
 * idled to move the clock, which runs the shadow media player's scheduled completion and seek.
 * Each test builds its own objects; only the media info provider is set on the shadow class,
 * before the player is made.
 */
package com.talvelix.framework;

import static com.talvelix.zerotal.GameHost.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talvelix.framework.audio.Music;
import com.talvelix.framework.audio.MusicPlayer;
import com.talvelix.framework.collections.ObjectPool;
import com.talvelix.framework.data.ByteArray;
import com.talvelix.framework.graphics.Texture2D;
import com.talvelix.framework.graphics.sprites.Sprite;
import com.talvelix.framework.graphics.sprites.SpriteBatcher;
import com.talvelix.framework.graphics.sprites.SpriteBuffer;
import com.talvelix.framework.graphics.vector.VectorBatcher;
import com.talvelix.framework.graphics.vector.VectorBuffer;
import com.talvelix.framework.input.ButtonInputHandler;
import com.talvelix.framework.input.ButtonInputPipeline;
import com.talvelix.framework.input.ButtonType;
import com.talvelix.framework.input.TouchInputHandler;
import com.talvelix.framework.input.TouchInputPipeline;
import com.talvelix.gui.PushButton;
import com.talvelix.zerotal.input.BasicCoordinateMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The framework and GUI parts that the game does not use itself, as their callers would use them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    @Test
    public void byteArrayValuesSurviveAStreamInOrder() {
        // Fourteen bytes is exactly the five writes below: a 4-byte int, a 1-byte boolean, two
        // 4-byte floats and another boolean.
        ByteArray written = new ByteArray(14);
        written.writeInt(-7);
        written.writeBoolean(true);
        written.writeFloat(2.5f);
        written.writeFloat(-0.1f);
        written.writeBoolean(false);
        try {
            // The buffer does not grow, so a sixth write past byte 14 must throw
            // BufferOverflowException.
            written.writeBoolean(true);
            fail();
        } catch (BufferOverflowException expected) {
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        written.write(out);

        // A second ByteArray of the same size takes the 14 bytes and gives the values back in
        // written order; the zero deltas check that the floats return bit for bit.
        ByteArray read = new ByteArray(14);
        read.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(-7, read.readInt());
        assertTrue(read.readBoolean());
        assertEquals(2.5f, read.readFloat(), 0f);
        assertEquals(-0.1f, read.readFloat(), 0f);
        assertFalse(read.readBoolean());
        try {
            // All 14 bytes have been consumed, so one more read throws BufferUnderflowException.
            read.readBoolean();
            fail();
        } catch (BufferUnderflowException expected) {
        }

        // A stream that hands the bytes over in two reads fills the whole array.
        byte[] bytes = out.toByteArray();
        ByteArray pieces = new ByteArray(14);
        // The first stream supplies 5 bytes and the second 9, so read has to keep reading until
        // all 14 have arrived.
        pieces.read(new SequenceInputStream(new ByteArrayInputStream(bytes, 0, 5),
                new ByteArrayInputStream(bytes, 5, 9)));
        // Offset 5 skips the 4-byte int and the 1-byte boolean and lands on the first float.
        pieces.position(5);
        assertEquals(2.5f, pieces.readFloat(), 0f);
        // A failed write or a stream that ends early is reported, not taken as done.
        try {
            // Every byte written to this stream fails, and write surfaces the IOException as an
            // unchecked exception.
            written.write(new OutputStream() {
                public void write(int b) throws IOException { throw new IOException("disk full"); }
            });
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            // This stream holds only 5 of the 14 bytes.
            pieces.read(new ByteArrayInputStream(bytes, 0, 5));
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void inputPipelinesReplayQueuedEventsInOrderAndDropThoseOverCapacity() {
        List<String> events = new ArrayList<>();
        // Room for four queued events; a fifth is dropped.
        TouchInputPipeline touches = new TouchInputPipeline(4);
        // With these arguments x is doubled and y halved, so the press at 10,20 comes out as begin
        // 20,10.
        touches.setCoordinateMapper(new BasicCoordinateMapper(100, 100, 200, 50));
        touches.setHandler(new TouchInputHandler() {
            public void beginTouch(float x, float y) { events.add("begin " + x + "," + y); }
            public void endTouch(float x, float y) { events.add("end " + x + "," + y); }
            public void moveTouch(float x, float y) { events.add("move " + x + "," + y); }
        });
        long now = SystemClock.uptimeMillis();
        touches.feed(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // A second finger going down is not queued.
        touches.feed(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 0));
        // A move with one batched sample: the older point 30,40 and the newer 50,60 are each
        // queued as a move, oldest first, giving 60,20 and then 100,30.
        MotionEvent move = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 30, 40, 0);
        move.addBatch(now + 20, 50, 60, 1, 1, 0);
        touches.feed(move);
        // Events fed directly skip the mapper, so 5,5 stays 5,5; this end fills the fourth slot,
        // and the begin after it is dropped.
        touches.feedEndTouch(5, 5);
        touches.feedBeginTouch(1, 1);
        touches.drain();
        // The second drain adds nothing, which shows that drain empties the queue.
        touches.drain();
        assertEquals(Arrays.asList("begin 20.0,10.0", "move 60.0,20.0", "move 100.0,30.0", "end 5.0,5.0"), events);

        events.clear();
        // Two slots: the back press and the menu release fill them, so the back press fed after
        // them is lost.
        ButtonInputPipeline buttons = new ButtonInputPipeline(2);
        buttons.setHandler(new ButtonInputHandler() {
            public void pressButton(ButtonType type) { events.add("press " + type); }
            public void releaseButton(ButtonType type) { events.add("release " + type); }
        });
        buttons.feed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        buttons.feedReleaseButton(ButtonType.MENU);
        buttons.feedPressButton(ButtonType.BACK);
        // Draining frees both slots for the key events below.
        buttons.drain();
        // Keys other than back and menu are not queued.
        buttons.feed(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // A key release on menu is queued as a release.
        buttons.feed(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        buttons.drain();
        assertEquals(Arrays.asList("press BACK", "release MENU", "release MENU"), events);
    }

    @Test
    public void pushButtonTellsOfAReleaseInsideItWhileEnabled() {
        Texture2D texture = new Texture2D(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // The 32 by 16 sprite placed at 10,20 reaches x 42 and y 36.
        PushButton button = new PushButton(new SpriteBatcher(new SpriteBuffer(60), texture),
                new Sprite(texture, 0, 0, 32, 16), 10, 20);
        List<Object> pushes = new ArrayList<>();
        // The listener receives the button itself.
        button.setListener(pushes::add);

        // 41,35 is just inside the right and bottom edges, so it pushes.
        button.endTouch(41, 35);
        assertEquals(Arrays.asList(button), pushes);
        // 42 on the right and 36 on the bottom are outside, so neither pushes.
        button.endTouch(42, 35);
        button.endTouch(20, 36);
        button.setEnabled(false);
        // The point is inside the button, but the button is disabled, so nothing is pushed.
        button.endTouch(15, 25);
        assertEquals(1, pushes.size());
    }

    @Test
    public void vectorBatcherPutsLinesRectsAndCirclesUntilEndBatch() {
        // Capacity of 200 vertices; the line, rectangle and circle below use 130.
        VectorBuffer buffer = new VectorBuffer(200);
        VectorBatcher batcher = new VectorBatcher(buffer);
        batcher.beginBatch();
        batcher.drawLine(0, 0, 10, 10, 1, 0, 0);
        batcher.drawRect(0, 0, 10, 20, 0, 1, 0);
        // Sizes count vertices: two for the line and eight for the rectangle.
        assertEquals(2 + 8, buffer.size());
        batcher.drawCircle(50, 50, 20, 0, 0, 1, 0.5f);
        // The circle adds 120 vertices, stored at vertices 10 to 129.
        assertEquals(2 + 8 + 120, buffer.size());
        // The buffer's private float array, read as six floats per vertex by the indexing below.
        float[] vertices = (float[]) read(buffer, "array");
        for (int i = 10; i < 130; i++) {
            // Floats 0 and 1 of a vertex are its position; each circle vertex lies 20 units from
            // the centre 50,50.
            assertEquals(20f, Math.hypot(vertices[i * 6] - 50, vertices[i * 6 + 1] - 50), 0.01);
            // Float 5 holds the fourth colour argument, 0.5.
            assertEquals(0.5f, vertices[i * 6 + 5], 0f);
        }
        batcher.endBatch();
        // Ending the batch empties the buffer.
        assertEquals(0, buffer.size());
    }

    /**
     * Advances the main looper's clock and runs the messages that fall due, such as the shadow
     * media player's completion and seek.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void musicPlayerPlaysPausesResumesLoopsToAPositionAndStops() throws Exception {
        // Every source reports a 1000 ms track that prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicPlayer player = new MusicPlayer(new Music(RuntimeEnvironment.getApplication().getAssets()
                .openFd("content/loop-music.ogg")));

        player.play();
        idle(10);
        MediaPlayer media = (MediaPlayer) read(player, "mediaPlayer");
        // Plain play loops the whole track.
        assertTrue(media.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(media).getState());
        player.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(media).getState());
        player.play();
        // Resuming after a pause keeps the same MediaPlayer.
        assertSame(media, read(player, "mediaPlayer"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(media).getState());
        // Playing from a position after a pause is no longer paused.
        player.pause();
        player.play(0);
        assertFalse(player.isPaused());
        player.stop();
        assertTrue(player.isStopped());

        // On completion it seeks to 400, and plays on once the seek (50 ms here) completes.
        player.play(400);
        media = (MediaPlayer) read(player, "mediaPlayer");
        // The seek delay is set on the player that play(400) uses, before its 1000 ms track
        // completes.
        shadowOf(media).setSeekDelay(50);
        // 1010 ms passes the end of the 1000 ms track; the player is not set to loop, and the seek
        // to 400 is still pending.
        idle(1010);
        assertFalse(media.isLooping());
        assertEquals(400, shadowOf(media).getPendingSeek());
        // 100 ms more covers the 50 ms seek, after which playback has started again.
        idle(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(media).getState());

        player.play(MusicPlayer.NO_LOOP);
        // 1100 ms outlasts the track; with NO_LOOP nothing seeks back, so playback completes.
        idle(1100);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(media).getState());
    }

    private static class StringPool extends ObjectPool<String> {
        StringPool() {
            // Capacity two: two releases fill the pool.
            super(2);
        }
    }

    @Test
    public void objectPoolTakesBackWhatWasReleasedLastInFirstOutWithinItsCapacity() {
        StringPool pool = new StringPool();
        pool.release("a");
        pool.release("b");
        assertTrue(pool.isFull());
        try {
            // Releasing into a full pool throws instead of dropping the object.
            pool.release("c");
            fail();
        } catch (IllegalStateException expected) {
        }
        // Takes return objects in the reverse order of their release.
        assertEquals("b", pool.take());
        assertEquals("a", pool.take());
        try {
            // An empty pool throws rather than making a new object.
            pool.take();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
