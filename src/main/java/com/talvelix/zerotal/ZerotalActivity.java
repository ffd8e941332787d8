package com.talvelix.zerotal;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.bugsense.trace.BugSenseHandler;
import com.talvelix.framework.GameRenderer;
import com.talvelix.framework.assets.AnnotatedAssetLoader;
import com.talvelix.framework.graphics.TextureBinder;
import com.talvelix.framework.graphics.sprites.SpriteBuffer;
import com.talvelix.framework.input.polling.ButtonInputState;
import com.talvelix.framework.input.polling.TouchInputState;
import com.talvelix.zerotal.input.BasicCoordinateMapper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Contains implementations of all of the event handlers that are required by Zerotal. */
public abstract class ZerotalActivity extends Activity
                                      implements OnTouchListener, GLSurfaceView.Renderer {
    private GLSurfaceView surfaceView;
    private SpriteBuffer spriteBuffer;
    private ButtonInputState buttonInputState;
    private TouchInputState touchInputState;
    private GameRenderer gameRenderer;
    private WakeLock wakeLock;


    /** Called when the activity is created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The wake lock keeps the screen on; it is acquired in onResume and released in onPause,
        // so the two calls must stay paired.
        super.onCreate(savedInstanceState);
        // Initialize activity objects
        wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE))
            .newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
        // The volume keys adjust the music stream, not the ringer, while this activity is in
        // front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Initialize game objects
        spriteBuffer = new SpriteBuffer(10000);
        buttonInputState = new ButtonInputState();
        touchInputState = new TouchInputState();
        gameRenderer = new GameRenderer(this,
                                        new ZerotalGame(spriteBuffer,
                                                        buttonInputState,
                                                        touchInputState));
        // The renderer is created once here, while assets are loaded on each resume.
        gameRenderer.onCreate();
        // Create and initialize the surface view
        surfaceView = inflateView();
        surfaceView.setOnTouchListener(this);
        surfaceView.setRenderer(this);
        // Set the content view for this activity
        setContentView();
        // Initialize the BugSense error collection device
        BugSenseHandler.setup(this, "YOUR_BUGSENSE_API_KEY");
    }

    /** Called when the activity is resumed. */
    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: assets load, then sprites and sound effects are built from them, and only
        // then is rendering resumed.
        wakeLock.acquire();
        AnnotatedAssetLoader.loadStatic(this, Assets.class);
        Sprites.initialize();
        SoundEffects.initialize();
        gameRenderer.onResume();
        surfaceView.onResume();
    }

    /** Called when the activity is paused. */
    @Override
    protected void onPause() {
        // Rendering stops first so the GL thread does not draw while the game pauses.
        surfaceView.onPause();
        gameRenderer.onPause();
        wakeLock.release();
        super.onPause();
    }

    /** Called when the activity is finished. */
    @Override
    protected void onDestroy() {
        gameRenderer.onDestroy();
        super.onDestroy();
    }

    /** Called when a key is pressed down. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Only face buttons are consumed; other keys, such as back and volume, reach the default
        // handling.
        if (ButtonInputState.isFaceButton(keyCode)) {
            // If the key corresponds to one of our buttons, set button state to true
            buttonInputState.set(keyCode, true);
        }
        else
            // Process other keys normally
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    /** Called when a key is released after being pressed down. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (ButtonInputState.isFaceButton(keyCode))
            // If the key corresponds to one of our buttons, set button state to false
            buttonInputState.set(keyCode, false);
        else
            // Process other keys normally
            ret = super.onKeyUp(keyCode, event);
        return ret;
    }

    /** Called when the user makes a touch gesture on the screen. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event is consumed, so the view gets no further touch handling.
        touchInputState.set(event);
        return true;
    }

    /** Called when the GL surface is created (or re-created after it has been destroyed or replaced) */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        spriteBuffer.prepare();
        // Textures must be bound on the GL thread with a live context; their bitmaps are unloaded
        // right after binding.
        TextureBinder.bind(Assets.backgroundTexture, Assets.spritemapTexture);
        // After this call, a new surface without a resume would find recycled bitmaps; onResume
        // reloads them first.
        Assets.unload();
        GLES10.glClearColor(0f, 0f, 0f, 0f);
        gameRenderer.onSurfaceCreated(gl, config);
    }

    /** Called when the GL surface is reshaped (or shown for the first time) */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES10.glViewport(0, 0, width, height);
        // Width is fixed at 384 world units and height follows the aspect ratio, e.g. an 800 x 480
        // portrait screen gives 800 / 480 * 384 = 640.
        float adjustedYRange = (float)height / width * Dimensions.WORLD_WIDTH;
        GLES10.glMatrixMode(GL10.GL_PROJECTION);
        GLES10.glLoadIdentity();
        // Top and bottom are swapped so y grows downward, matching touch coordinates.
        GLES10.glOrthof(0f, Dimensions.WORLD_WIDTH, adjustedYRange, 0f, 1f, -1f);
        GLES10.glMatrixMode(GL10.GL_MODELVIEW);
        GLES10.glLoadIdentity();
        // Touches are mapped into the same world range as the projection, so they line up with
        // drawn sprites.
        touchInputState.setCoordinateMapper(new BasicCoordinateMapper(width, height,
                                                                      Dimensions.WORLD_WIDTH,
                                                                      adjustedYRange));
        gameRenderer.onSurfaceChanged(gl, width, height);
    }

    /** Called to draw a new frame. */
    @Override
    public void onDrawFrame(GL10 gl) {
        gameRenderer.onDrawFrame(gl);
    }

    /** Inflates the game surface view. */
    protected abstract GLSurfaceView inflateView();

    /** Sets the content view for this activity. */
    protected abstract void setContentView();
}
