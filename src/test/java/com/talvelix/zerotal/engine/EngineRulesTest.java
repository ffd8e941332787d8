/*
 * Exercises Engine's rules directly: which moves are accepted, how transfers combine, zero or
 * surge, how surges spread, recharging with a time bonus, save and load, and swipe direction in
 * TouchInputController. A new GameHost before each test supplies the activity and the game's
 * sound-effect player. Every engine starts with one charge in all 36 chambers, so a test sets only
 * the chambers it needs. Private lists and counters are read by field name, and time passes only
 * through explicit update calls.
 */
package com.talvelix.zerotal.engine;

import static com.talvelix.zerotal.GameHost.read;
import static com.talvelix.zerotal.GameHost.remainingTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talvelix.framework.audio.SoundEffectPlayer;
import com.talvelix.framework.collections.Bag;
import com.talvelix.framework.graphics.sprites.SpriteBuffer;
import com.talvelix.framework.input.polling.TouchInputState;
import com.talvelix.zerotal.Dimensions;
import com.talvelix.zerotal.GameHost;
import com.talvelix.zerotal.input.TouchInputController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's rules, on engines made as ZerotalGame makes them, after the activity has loaded the assets. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {
    private GameHost host;
    /**
     * One touch state is shared by every engine and controller a test builds, so the swipe helper
     * drives the controller by setting it.
     */
    private TouchInputState touch;

    @Before
    public void startActivity() {
        host = new GameHost();
        touch = new TouchInputState();
    }

    /** An engine whose chambers all hold the given charge. */
    private Engine engine(int charge) {
        // Each engine gets the game's own sound player and the shared touch state, and the loops
        // then overwrite every chamber of the 6 by 6 grid.
        Engine engine = new Engine(host.activity, new SpriteBuffer(10000), touch, soundEffectPlayer());
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 6; column++) {
                engine.getChamber(row, column).setCharge(charge);
            }
        }
        return engine;
    }

    /** An engine loaded from saved bytes, as ZerotalGame loads one. */
    private Engine load(byte[] savedData) throws IOException {
        return Engine.loadFromSavedData(host.activity, new SpriteBuffer(10000), touch, soundEffectPlayer(),
                new DataInputStream(new ByteArrayInputStream(savedData)));
    }

    private SoundEffectPlayer soundEffectPlayer() {
        return (SoundEffectPlayer) read(host.game(), "soundEffectPlayer");
    }

    private static void charge(Engine engine, int row, int column, int charge) {
        engine.getChamber(row, column).setCharge(charge);
    }

    private static int size(Engine engine, String list) {
        // Reads a private list of the engine by field name, and the cast fails if that field is
        // not a Bag.
        return ((Bag<?>) read(engine, list)).size();
    }

    @Test
    public void movesOffTheGridFromOrToEmptyOrBusyChambersOrWhilePausedAreIgnored() {
        Engine engine = engine(1);
        engine.performMove(0, 0, AdjacencyDirection.LEFT);
        engine.performMove(0, 0, AdjacencyDirection.UP);
        engine.performMove(5, 5, AdjacencyDirection.DOWN);
        // (1, 1) is now empty, so neither a move from it nor a move from (1, 0) into it is queued.
        charge(engine, 1, 1, 0);
        engine.performMove(1, 1, AdjacencyDirection.RIGHT);
        engine.performMove(1, 0, AdjacencyDirection.RIGHT);
        assertEquals(0, size(engine, "transfers"));

        // This move is queued and makes (3, 3) and (3, 4) busy, so the next two, from the busy
        // destination and into the busy source, are refused.
        engine.performMove(3, 3, AdjacencyDirection.RIGHT);
        engine.performMove(3, 4, AdjacencyDirection.DOWN);
        engine.performMove(2, 3, AdjacencyDirection.DOWN);
        assertEquals(1, size(engine, "transfers"));

        engine.pause();
        engine.performMove(5, 0, AdjacencyDirection.RIGHT);
        assertEquals(1, size(engine, "transfers"));
    }

    @Test
    public void transfersCombineZeroOrSurgeAndLargeSurgesSpread() {
        Engine engine = engine(1);
        charge(engine, 0, 0, 3);
        charge(engine, 0, 1, 4);
        charge(engine, 2, 0, -5);
        charge(engine, 2, 1, 5);
        engine.performMove(0, 0, AdjacencyDirection.RIGHT);
        engine.performMove(2, 0, AdjacencyDirection.RIGHT);
        // Two 0.2 s steps end both transfers, and the zeroing that follows is still running at
        // this point.
        engine.update(0.2f);
        engine.update(0.2f);

        // Combined: the sum stays in the destination, which is idle again.
        assertEquals(7, engine.getChamber(0, 1).getCharge());
        assertEquals(0, engine.getChamber(0, 0).getCharge());
        assertTrue(engine.getChamber(0, 1).isIdle());
        // Zeroed: both score values, one zeroing, animated for 0.3 s.
        assertEquals(0, engine.getChamber(2, 1).getCharge());
        assertEquals(230 + 230, engine.getScore());
        assertEquals(1, read(engine, "rechargeCount"));
        assertEquals(1, size(engine, "zeroings"));
        // By 0.6 s in total, the 0.3 s zeroing animation has run out.
        engine.update(0.2f);
        assertEquals(0, size(engine, "zeroings"));

        // 10 into -10 surges; the chamber keeps its charge until the surge ends.
        charge(engine, 4, 0, 10);
        charge(engine, 4, 1, -10);
        // The neighbours of (4, 1) are now (3, 1), which is empty, (4, 2) holding 4, (5, 1)
        // holding -9, and the source (4, 0), which the move empties.
        charge(engine, 3, 1, 0);
        charge(engine, 4, 2, 4);
        charge(engine, 5, 1, -9);
        engine.performMove(4, 0, AdjacencyDirection.RIGHT);
        engine.update(0.3f);
        assertEquals(1, size(engine, "surges"));
        assertEquals(-10, engine.getChamber(4, 1).getCharge());
        assertTrue((Boolean) read(engine, "isScreenShaking"));
        // Remaining time is frozen while a surge runs: 2 s of updates leave it unchanged.
        float time = remainingTime(engine);
        engine.update(2f);
        assertEquals(time, remainingTime(engine), 0f);

        // Spread to the charged idle neighbours, not the empty one above.
        assertEquals(460 + 380, engine.getScore());
        assertEquals(2, size(engine, "surges"));
        assertFalse(engine.getChamber(4, 2).isIdle());
        assertFalse(engine.getChamber(5, 1).isIdle());
        assertTrue(engine.getChamber(3, 1).isIdle());

        // Surges of less than 10 do not spread further.
        engine.update(2f);
        // Those two surges add 200 and 350 when they end, and the shaking stops with the last one.
        assertEquals(460 + 380 + 200 + 350, engine.getScore());
        assertEquals(0, size(engine, "surges"));
        assertFalse((Boolean) read(engine, "isScreenShaking"));
    }

    @Test
    public void aQuietBoardRechargesAfterThreeZeroingsWithATimeBonus() {
        Engine engine = engine(1);
        // A new engine starts at 120 s, as the fresh engine below shows, so 70 s leaves 50 s.
        engine.update(70f);
        charge(engine, 0, 0, 0);
        engine.addToScore(400);
        engine.addToRechargeCount(2);
        // Two zeroings are one short of three, so the empty chamber stays empty.
        engine.update(0f);
        assertEquals(0, engine.getChamber(0, 0).getCharge());

        // Not while a transfer runs.
        engine.addToRechargeCount(1);
        // The count reaches three, but the queued transfer holds back the recharge.
        engine.performMove(5, 0, AdjacencyDirection.RIGHT);
        engine.update(0f);
        assertEquals(0, engine.getChamber(0, 0).getCharge());

        // 400 points at 50 s left give the full 400 / 80 = 5 s.
        engine.update(0.3f);
        assertNotEquals(0, engine.getChamber(0, 0).getCharge());
        assertNotEquals(0, engine.getChamber(5, 0).getCharge());
        assertEquals(0, read(engine, "rechargeCount"));
        assertEquals(50f - 0.3f + 5f, remainingTime(engine), 0.001f);

        // Above 60 s the bonus falls off: at 120 s it is 0.9 of 800 / 80.
        Engine fresh = engine(1);
        fresh.addToScore(800);
        fresh.addToRechargeCount(3);
        fresh.update(0f);
        // For the fresh engine, 120 s are left and 800 / 80 = 10 s, which times 0.9 gives 9 s.
        assertEquals(120f + 9f, remainingTime(fresh), 0.001f);
    }

    @Test
    public void aSavedEngineLoadsAsTheSameGame() throws IOException {
        Engine engine = engine(2);
        // With 2 everywhere else, 2 into -2 zeroes at (0, 0), 11 into -11 surges at (3, 4), and
        // (5, 5) adds its 2 to (4, 5).
        charge(engine, 0, 0, -2);
        charge(engine, 3, 3, 11);
        charge(engine, 3, 4, -11);
        engine.performMove(0, 1, AdjacencyDirection.LEFT);
        engine.performMove(3, 3, AdjacencyDirection.RIGHT);
        engine.performMove(5, 5, AdjacencyDirection.UP);
        engine.update(0.3f);
        // This transfer is only 0.1 s into its run, so the save captures a transfer in flight
        // along with whatever zeroings and surges remain.
        engine.performMove(1, 0, AdjacencyDirection.RIGHT);
        engine.update(0.1f);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        engine.save(new DataOutputStream(bytes));
        Engine loaded = load(bytes.toByteArray());

        // A move from a chamber of the transfer still in flight is ignored.
        loaded.performMove(1, 1, AdjacencyDirection.RIGHT);
        for (String list : Arrays.asList("transfers", "zeroings", "surges")) {
            assertEquals(size(engine, list), size(loaded, list));
        }
        // Advancing both copies by 2.5 s must bring them to the same charges, score, recharge
        // count and remaining time.
        engine.update(2.5f);
        loaded.update(2.5f);
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 6; column++) {
                assertEquals(engine.getChamber(row, column).getCharge(), loaded.getChamber(row, column).getCharge());
            }
        }
        assertEquals(engine.getScore(), loaded.getScore());
        assertEquals(read(engine, "rechargeCount"), read(loaded, "rechargeCount"));
        assertEquals(remainingTime(engine), remainingTime(loaded), 0f);

        // The saved bytes cut to 100 must make loading end in EOFException.
        byte[] truncated = Arrays.copyOf(bytes.toByteArray(), 100);
        try {
            load(truncated);
            fail();
        } catch (EOFException expected) {
        }
    }

    /** The neighbour of chamber (2, 2) that a press at its centre and a release offset by dx, dy moves to. */
    private AdjacencyDirection swipe(float offset, float pressX, float pressY, float dx, float dy) {
        // A fresh engine with 1 in every chamber means only the one move from (2, 2) can make a
        // neighbour busy.
        Engine engine = engine(1);
        TouchInputController controller = new TouchInputController(engine, touch, offset, offset, 6, 6,
                Dimensions.CHAMBER_WIDTH, Dimensions.CHAMBER_HEIGHT);
        // The controller needs two handleInput calls: one while touching at the press point, and
        // one after release at the offset point.
        touch.setTouchX(pressX);
        touch.setTouchY(pressY);
        touch.setTouching(true);
        controller.handleInput();
        touch.setTouchX(pressX + dx);
        touch.setTouchY(pressY + dy);
        touch.setTouching(false);
        controller.handleInput();
        // The move's destination is the neighbour of (2, 2) that stops being idle, and null means
        // no move was made.
        for (AdjacencyDirection direction : AdjacencyDirection.values()) {
            int row = 2 + (direction == AdjacencyDirection.UP ? -1 : direction == AdjacencyDirection.DOWN ? 1 : 0);
            int column = 2 + (direction == AdjacencyDirection.LEFT ? -1 : direction == AdjacencyDirection.RIGHT ? 1 : 0);
            if (!engine.getChamber(row, column).isIdle()) {
                return direction;
            }
        }
        return null;
    }

    @Test
    public void swipesMoveTowardsTheQuadrantOfTheRelease() {
        // In each case, the axis of the larger offset and its sign give the direction, so (-70,
        // 10) is left and (70, -30) is right.
        assertEquals(AdjacencyDirection.LEFT, swipe(0, 160, 160, -70, 10));
        assertEquals(AdjacencyDirection.RIGHT, swipe(0, 160, 160, 70, -30));
        assertEquals(AdjacencyDirection.UP, swipe(0, 160, 160, 20, -70));
        assertEquals(AdjacencyDirection.DOWN, swipe(0, 160, 160, -20, 70));
        // A release inside the pressed chamber, or a press off the grid, makes no move.
        assertNull(swipe(0, 160, 160, 20, 20));
        assertNull(swipe(0, 160, 400, -200, -260));
        // With the grid drawn 32 pixels in, a release inside the pressed chamber still makes no move.
        assertNull(swipe(32, 192, 192, 20, 20));
    }
}
