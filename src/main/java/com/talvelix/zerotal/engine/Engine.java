/*
 * Runs one round of the chamber puzzle on a 6x6 grid. The constructor builds 36 chambers with
 * random nonzero charges and 60 ducts, one for each pair of orthogonal neighbours. performMove
 * starts a ChamberTransfer between two idle, charged neighbours. update advances the active
 * transfers, zeroings and surges, then ticks the countdown and checks for a recharge. save and
 * loadFromSavedData write and read the same field order, so a change to one must be mirrored in
 * the other, and the round ends when the timer runs out or the player confirms retiring.
 */
package com.talvelix.zerotal.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.opengl.GLES10;

import com.talvelix.framework.ExtraMath;
import com.talvelix.framework.Updateable;
import com.talvelix.framework.audio.SoundEffect;
import com.talvelix.framework.audio.SoundEffectPlayer;
import com.talvelix.framework.collections.Bag;
import com.talvelix.framework.graphics.Drawable;
import com.talvelix.framework.graphics.sprites.SpriteBatcher;
import com.talvelix.framework.graphics.sprites.SpriteBuffer;
import com.talvelix.framework.graphics.sprites.SpriteFont;
import com.talvelix.framework.input.polling.TouchInputState;
import com.talvelix.gui.immediate.ImmediateModeGUI;
import com.talvelix.zerotal.Assets;
import com.talvelix.zerotal.Dimensions;
import com.talvelix.zerotal.SoundEffects;
import com.talvelix.zerotal.Sprites;
import com.talvelix.zerotal.util.CachedIntegerStringConverter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class Engine implements Updateable, Drawable {
  private static final float INITIAL_REMAINING_TIME = 120.0f;         // seconds
  /**
   * updateRechargeCount refills empty chambers only once rechargeCount has reached this value.
   */
  private static final int RECHARGE_COUNT_THRESHOLD = 3;
  /**
   * Points scored since the last recharge are divided by this to give bonus seconds, e.g. 160
   * points give 2 seconds before scaling.
   */
  private static final float TIME_BONUS_DIVISOR = 80.0f;              // points
  /**
   * Once fewer whole seconds than this remain, update plays the countdown sound once per second.
   */
  private static final int COUNTDOWN_ALARM_THRESHOLD = 10;            // seconds
  /**
   * Amplitude of the shake; update flips the sign every frame, so the board jitters between +4 and
   * -4 pixels.
   */
  private static final float SCREEN_SHAKING_X = 4.0f;                 // pixels

  /**
   * -1 means no power-surge stream is playing; otherwise it holds the ID returned by the player.
   */
  private int powerSurgeSoundEffectStreamID = -1;
  /**
   * Last whole second at which the countdown sound played; starting at the threshold keeps the
   * alarm silent until the time first drops below 10 seconds.
   */
  private int oldRemainingTimeSeconds = COUNTDOWN_ALARM_THRESHOLD;

  private final Context context;
  private final SpriteBatcher spriteBatcher;
  private final ImmediateModeGUI immediateModeGUI;
  private final Bag<Chamber> chambers;
  private final Bag<Duct> ducts;
  private final Bag<ChamberTransfer> transfers;
  private final Bag<ChamberZeroing> zeroings;
  private final Bag<ChamberSurge> surges;
  private final TouchInputState touchInputState;
  private final SoundEffectPlayer soundEffectPlayer;
  private final Random random;
  private int score;
  private int rechargeCount;
  private float remainingTime = INITIAL_REMAINING_TIME;
  /**
   * Score at the previous recharge, so each time bonus counts only the points earned since then.
   */
  private int lastRechargeScore;
  private boolean isTouching;
  private boolean isScreenShaking = false;
  private float screenShakingX = SCREEN_SHAKING_X;
  /**
   * Set from dialog callbacks run on the UI thread and read by update, hence volatile.
   */
  private volatile boolean isPaused;
  private volatile boolean shouldRetire;

  public Engine(Context context, SpriteBuffer spriteBuffer, TouchInputState touchInputState, SoundEffectPlayer soundEffectPlayer) {
    this.context = context;
    this.spriteBatcher = new SpriteBatcher(spriteBuffer, Assets.spritemapTexture);
    this.touchInputState = touchInputState;
    this.immediateModeGUI = new ImmediateModeGUI(touchInputState);
    this.soundEffectPlayer = soundEffectPlayer;
    this.chambers = new Bag<Chamber>();
    this.ducts = new Bag<Duct>();
    this.transfers = new Bag<ChamberTransfer>();
    this.zeroings = new Bag<ChamberZeroing>();
    this.surges = new Bag<ChamberSurge>();
    this.random = new Random();

    int row, column;
    // save and loadFromSavedData both walk chambers by index, so restored charges land on the
    // right chambers only while this construction order stays unchanged.
    for (row = 0; row < 6; row++)
      for (column = 0; column < 6; column++) {
        Chamber chamber = new Chamber(spriteBatcher, row, column);
        chamber.setChamberRect(Sprites.emptyChamberAnimation.getFrame(0.0f, false));
        chamber.setCharge(generateCharge());
        this.chambers.add(chamber);
      }

    // 30 horizontal ducts, one between columns c and c+1 in every row.
    for (row = 0; row < 6; row++)
      for (column = 0; column < 5; column++) {
        HorizontalDuct duct = new HorizontalDuct(spriteBatcher, row, column, column+1);
        duct.setTextureRect(Sprites.idleHorizontalDuct);
        this.ducts.add(duct);
      }

    // 30 vertical ducts, one between rows r and r+1 in every column.
    for (row = 0; row < 5; row++)
      for (column = 0; column < 6; column++) {
        VerticalDuct duct = new VerticalDuct(spriteBatcher, row, row+1, column);
        duct.setTextureRect(Sprites.idleVerticalDuct);
        this.ducts.add(duct);
      }
  }

  public static Engine loadFromSavedData(Context context, SpriteBuffer spriteBuffer, TouchInputState touchInputState, SoundEffectPlayer soundEffectPlayer, DataInputStream savedData) throws IOException {
    Engine engine = new Engine(context, spriteBuffer, touchInputState, soundEffectPlayer);
    int i, n;

    for (i = 0, n = engine.chambers.size(); i < n; i++) {
      Chamber chamber = engine.chambers.get(i);
      chamber.setCharge(savedData.readInt());
    }

    // Each transfer record holds source row and column, destination row and column, then elapsed
    // time; Java evaluates arguments left to right, so the nested reads consume the stream in that
    // order.
    for (i = 0, n = savedData.readInt(); i < n; i++) {
      Chamber source = engine.getChamber(savedData.readInt(), savedData.readInt());
      Chamber destination = engine.getChamber(savedData.readInt(), savedData.readInt());
      // As in performMove, the chambers stay busy until the transfer completes.
      source.setIdle(false);
      destination.setIdle(false);
      engine.transfers.add(new ChamberTransfer(engine, source, destination, engine.getDuct(source, destination), savedData.readFloat()));
    }

    // Zeroings are restored without changing their chamber's idle flag.
    for (i = 0, n = savedData.readInt(); i < n; i++) {
      Chamber chamber = engine.getChamber(savedData.readInt(), savedData.readInt());
      engine.zeroings.add(new ChamberZeroing(chamber, savedData.readFloat()));
    }

    for (i = 0, n = savedData.readInt(); i < n; i++) {
      Chamber chamber = engine.getChamber(savedData.readInt(), savedData.readInt());
      chamber.setIdle(false);
      engine.surges.add(new ChamberSurge(engine, chamber, savedData.readFloat()));
    }

    // Trailing scalars come in the order save writes them; lastRechargeScore,
    // oldRemainingTimeSeconds and the pause flag are not in the stream and take their initial
    // values.
    engine.score = savedData.readInt();
    engine.rechargeCount = savedData.readInt();
    engine.remainingTime = savedData.readFloat();
    engine.isScreenShaking = savedData.readBoolean();
    engine.screenShakingX = savedData.readFloat();

    return engine;
  }

  public void update(float deltaTime) {
    if (isPaused)
      return;

    updateTransfers(deltaTime);
    updateZeroings(deltaTime);
    updateSurges(deltaTime);

    // The clock is frozen while any surge is running.
    if (surges.isEmpty()) {
      remainingTime -= deltaTime;

      int currentRemainingTimeSeconds = (int)remainingTime;
      // Truncation makes this fire as time crosses each whole second downward: 10.0 falling to
      // 9.98 gives 9, and 10 - 9 = 1 plays the sound. While time is above 10 the difference is
      // negative, so nothing plays.
      if (oldRemainingTimeSeconds - currentRemainingTimeSeconds >= 1) {
        playSoundEffect(SoundEffects.countdown);
        oldRemainingTimeSeconds = currentRemainingTimeSeconds;
      }
    }

    updateRechargeCount();

    if (isScreenShaking)
      screenShakingX = -screenShakingX;

    // The retire button sits just below the three HUD labels.
    boolean newIsTouching = touchInputState.isTouching();
    // The button is tested only on the frame the touch ends, using the last reported coordinates.
    if (isTouching && !newIsTouching)
      doRetireButton(true, Dimensions.HUD_Y + Sprites.scoreLabel.height + Sprites.timeLabel.height + Sprites.zeroingsLabel.height, touchInputState.getTouchX(), touchInputState.getTouchY());
    isTouching = newIsTouching;
  }

  public void draw() {
    spriteBatcher.beginBatch();

    // setScreenShaking(true) pushed a matrix. Popping and pushing again each frame returns to that
    // saved matrix before this frame's offset is applied, so the translations do not accumulate.
    if (isScreenShaking) {
      GLES10.glPopMatrix();
      GLES10.glPushMatrix();
      GLES10.glTranslatef(screenShakingX, 0.0f, 0.0f);
    }

    drawChambers();
    drawDucts();
    drawHUD();

    spriteBatcher.endBatch();
  }

  public void save(DataOutputStream savedData) throws IOException {
    Chamber chamber;
    int i, n;

    for (i = 0, n = chambers.size(); i < n; i++) {
      chamber = chambers.get(i);
      savedData.writeInt(chamber.getCharge());
    }

    // The count is written in the loop initializer, before its records, matching the read order in
    // loadFromSavedData.
    for (i = 0, n = transfers.size(), savedData.writeInt(n); i < n; i++) {
      ChamberTransfer transfer = transfers.get(i);
      chamber = transfer.getSource();
      savedData.writeInt(chamber.row);
      savedData.writeInt(chamber.column);
      chamber = transfer.getDestination();
      savedData.writeInt(chamber.row);
      savedData.writeInt(chamber.column);
      savedData.writeFloat(transfer.getElapsedTime());
    }

    for (i = 0, n = zeroings.size(), savedData.writeInt(n); i < n; i++) {
      ChamberZeroing zeroing = zeroings.get(i);
      chamber = zeroing.getChamber();
      savedData.writeInt(chamber.row);
      savedData.writeInt(chamber.column);
      savedData.writeFloat(zeroing.getElapsedTime());
    }

    for (i = 0, n = surges.size(), savedData.writeInt(n); i < n; i++) {
      ChamberSurge surge = surges.get(i);
      chamber = surge.getChamber();
      savedData.writeInt(chamber.row);
      savedData.writeInt(chamber.column);
      savedData.writeFloat(surge.getElapsedTime());
    }

    savedData.writeInt(this.score);
    savedData.writeInt(rechargeCount);
    savedData.writeFloat(remainingTime);
    savedData.writeBoolean(isScreenShaking);
    savedData.writeFloat(screenShakingX);
  }

  public void performMove(int sourceRow, int sourceColumn, AdjacencyDirection direction) {
    if (isPaused)
      return;

    int destinationRow = sourceRow;
    int destinationColumn = sourceColumn;
    switch (direction) {
      case LEFT:
        destinationColumn--;
        break;
      case RIGHT:
        destinationColumn++;
        break;
      case UP:
        destinationRow--;
        break;
      case DOWN:
        destinationRow++;
        break;
    }

    // Moves off the board are ignored, so the getDuct call below always has a neighbour pair to
    // match.
    if (destinationColumn < 0 || destinationColumn >= 6 || destinationRow < 0 || destinationRow >= 6)
      return;

    Chamber source = getChamber(sourceRow, sourceColumn);
    Chamber destination = getChamber(destinationRow, destinationColumn);
    // A move needs both chambers charged and idle; otherwise it is silently dropped.
    if (source.getCharge() == 0 || !source.isIdle() || destination.getCharge() == 0 || !destination.isIdle())
      return;

    source.setIdle(false);
    destination.setIdle(false);
    Duct duct = getDuct(source, destination);
    this.transfers.add(new ChamberTransfer(this, source, destination, duct));
    // The sound depends only on the source's sign: negative plays subtraction, otherwise addition.
    if (source.getCharge() < 0)
      playSoundEffect(SoundEffects.subtraction);
    else
      playSoundEffect(SoundEffects.addition);
  }

  /**
   * Linear search over the chambers; coordinates off the board throw IllegalArgumentException.
   */
  public Chamber getChamber(int row, int column) {
    Chamber chamber;
    for (int i = 0, n = chambers.size(); i < n; i++)
      if ((chamber = chambers.get(i)).row == row && chamber.column == column)
        return chamber;
    throw new IllegalArgumentException("Chamber does not exist at row " + row + " and column " + column + ".");
  }

  /**
   * Returns the first duct whose connects accepts the pair and throws if the chambers are not
   * neighbours.
   */
  public Duct getDuct(Chamber source, Chamber destination) {
    Duct duct;
    for (int i = 0, n = ducts.size(); i < n; i++)
      if ((duct = ducts.get(i)).connects(source, destination))
        return duct;
    throw new IllegalArgumentException("A duct does not connect chambers at (" + source.row + "," + source.column + ") and (" + destination.row + "," + destination.column + ").");
  }

  public boolean isGameOver() {
    return (remainingTime <= 0.0f) | shouldRetire;
  }

  public int getScore() {
    return score;
  }

  public void addZeroing(ChamberZeroing zeroing) {
    zeroings.add(zeroing);
  }

  public void addSurge(ChamberSurge surge) {
    surges.add(surge);
  }

  public void addToScore(int score) {
    this.score += score;
  }

  public void addToRechargeCount(int rechargeCount) {
    this.rechargeCount += rechargeCount;
  }

  /**
   * Each true must be paired with a later false, because they push and pop the GL matrix stack
   * that draw pops and re-pushes.
   */
  public void setScreenShaking(boolean isScreenShaking) {
    if (isScreenShaking)
      GLES10.glPushMatrix();
    else
      GLES10.glPopMatrix();
    this.isScreenShaking = isScreenShaking;
  }

  public void playSoundEffect(SoundEffect soundEffect) {
    soundEffectPlayer.play(soundEffect);
  }

  /**
   * The -1 sentinel means repeated calls start only one power-surge stream until it is stopped.
   */
  public void startPlayingPowerSurgeSoundEffect() {
    if (powerSurgeSoundEffectStreamID == -1)
      powerSurgeSoundEffectStreamID = soundEffectPlayer.play(SoundEffects.powerSurge, -1);
  }

  /**
   * Resets the sentinel so the next start plays the sound again.
   */
  public void stopPlayingPowerSurgeSoundEffect() {
    soundEffectPlayer.stop(powerSurgeSoundEffectStreamID);
    powerSurgeSoundEffectStreamID = -1;
  }

  public void pause() {
    isPaused = true;
  }

  public void resume() {
    isPaused = false;
  }

  public void retire() {
    shouldRetire = true;
  }

  /**
   * Walking backwards lets remove(i) run without disturbing the indices still to be visited.
   */
  private void updateTransfers(float deltaTime) {
    ChamberTransfer transfer;
    for (int i = transfers.size() - 1; i >= 0; i--) {
      transfer = transfers.get(i);
      transfer.update(deltaTime);
      if (transfer.isComplete()) {
        transfer.onComplete();
        transfers.remove(i);
      }
    }
  }

  private void updateZeroings(float deltaTime) {
    ChamberZeroing zeroing;
    for (int i = zeroings.size() - 1; i >= 0; i--) {
      zeroing = zeroings.get(i);
      zeroing.update(deltaTime);
      if (zeroing.isComplete()) {
        zeroing.onComplete();
        zeroings.remove(i);
      }
    }
  }

  private void updateSurges(float deltaTime) {
    ChamberSurge surge;
    for (int i = surges.size() - 1; i >= 0; i--) {
      surge = surges.get(i);
      surge.update(deltaTime);
      if (surge.isComplete()) {
        surge.onComplete();
        surges.remove(i);
        // When the last surge ends, the shaking and its sound stop together.
        if (surges.isEmpty()) {
          setScreenShaking(false);
          stopPlayingPowerSurgeSoundEffect();
        }
      }
    }
  }

  /**
   * Runs only when no transfer, zeroing or surge is active. Example: the score rose by 240 since
   * the last recharge with 90 s left, giving 3 base seconds; scaled by 0.1 + 0.9 * 510/540 ≈ 0.95,
   * that adds about 2.85 s.
   */
  private void updateRechargeCount() {
    if (rechargeCount >= RECHARGE_COUNT_THRESHOLD && transfers.isEmpty() && zeroings.isEmpty() && surges.isEmpty()) {
      rechargeChambers();
      remainingTime += calculateBonusFromRemainingTime((score - lastRechargeScore) / TIME_BONUS_DIVISOR);
      // Re-arms the countdown alarm if the bonus lifted the time back to the threshold or above.
      if (remainingTime >= COUNTDOWN_ALARM_THRESHOLD)
        oldRemainingTimeSeconds = COUNTDOWN_ALARM_THRESHOLD;
      lastRechargeScore = score;
      rechargeCount = 0;
      playSoundEffect(SoundEffects.menuClick);
    }
  }

  /**
   * Only chambers emptied to zero get a fresh charge; charged ones keep theirs.
   */
  private void rechargeChambers() {
    Chamber chamber;
    for (int i = 0, n = chambers.size(); i < n; i++) {
      chamber = chambers.get(i);
      if (chamber.getCharge() == 0)
        chamber.setCharge(generateCharge());
    }
  }

  private void drawChambers() {
    for (int i = 0, n = chambers.size(); i < n; i++)
      chambers.get(i).draw();
  }

  private void drawDucts() {
    for (int i = 0, n = ducts.size(); i < n; i++)
      ducts.get(i).draw();
  }

  /**
   * Labels stack downward from HUD_Y, each advanced by its label's height, with values
   * right-aligned at x = 368. The retire button lands at the same y that update computes for its
   * touch test.
   */
  private void drawHUD() {
    float hudItemY = Dimensions.HUD_Y;
    spriteBatcher.drawSprite(Sprites.scoreLabel, 0.0f, hudItemY, Sprites.scoreLabel.width, hudItemY + Sprites.scoreLabel.height);
    spriteBatcher.drawSpriteText(Sprites.chamberValueFont, 368.0f, hudItemY, CachedIntegerStringConverter.convert(score), SpriteFont.Alignment.RIGHT);

    hudItemY += Sprites.scoreLabel.height;
    spriteBatcher.drawSprite(Sprites.timeLabel, 0.0f, hudItemY, Sprites.timeLabel.width, hudItemY + Sprites.timeLabel.height);
    spriteBatcher.drawSpriteText(Sprites.chamberValueFont, 368.0f, hudItemY, CachedIntegerStringConverter.convert(ExtraMath.iceil(remainingTime)), SpriteFont.Alignment.RIGHT);

    hudItemY += Sprites.timeLabel.height;
    spriteBatcher.drawSprite(Sprites.zeroingsLabel, 0.0f, hudItemY, Sprites.zeroingsLabel.width, hudItemY + Sprites.zeroingsLabel.height);
    spriteBatcher.drawSpriteText(Sprites.chamberValueFont, 368.0f, hudItemY, CachedIntegerStringConverter.convert(rechargeCount), SpriteFont.Alignment.RIGHT);

    hudItemY += Sprites.zeroingsLabel.height;
    doRetireButton(false, hudItemY, 0.0f, 0.0f);
  }

  /**
   * Yields -8..-1 or 1..8, never 0; zero marks an empty chamber, which performMove rejects and
   * rechargeChambers refills.
   */
  private int generateCharge() {
    int charge = random.nextInt(8) + 1;
    return random.nextBoolean() ? charge : -charge;
  }

  /**
   * With INITIAL_REMAINING_TIME = 120, the middle branch reduces to bonus * (0.1 + 0.9 * (600 -
   * remainingTime) / 540). At 60 s the factor is 1.0, at 330 s it is 0.55, and just below 600 s it
   * approaches 0.1.
   */
  private float calculateBonusFromRemainingTime(float bonus) {
    // Full bonus up to 60 seconds remaining, none from 600 seconds on, and a linear falloff in between.
    if (remainingTime <= (INITIAL_REMAINING_TIME / 2.0f))
      return bonus;
    if (remainingTime >= (INITIAL_REMAINING_TIME * 5.0f))
      return 0.0f;
    return bonus * (0.1f + 0.9f * ((INITIAL_REMAINING_TIME * 4.5f - remainingTime + INITIAL_REMAINING_TIME / 2.0f) / (INITIAL_REMAINING_TIME * 4.5f)));
  }

  /**
   * draw calls this with isTouchInput false to render the button, and update calls it with true on
   * touch release to test it. A press pauses the engine and opens a confirmation dialog; Yes
   * retires, while No or cancelling resumes.
   */
  private void doRetireButton(boolean isTouchInput, float y, float touchX, float touchY) {
    immediateModeGUI.setInputMode(isTouchInput);
    if (immediateModeGUI.doButton(spriteBatcher, Sprites.retireButton, Dimensions.WORLD_WIDTH - Sprites.retireButton.width, y) == ImmediateModeGUI.TOUCHING) {
      pause();
      soundEffectPlayer.play(SoundEffects.menuClick);

      ((Activity)context).runOnUiThread(new Runnable() {
        public void run() {
          DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                  retire();
                  break;
                case DialogInterface.BUTTON_NEUTRAL:
                case DialogInterface.BUTTON_NEGATIVE:
                  resume();
                  break;
              }
            }
          };

          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setMessage("Are you sure you would like to retire?");
          builder.setPositiveButton("Yes", onClickListener);
          builder.setNegativeButton("No", onClickListener);
          builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
              resume();
            }
          });
          builder.show();
        }
      });
    }
  }
}
