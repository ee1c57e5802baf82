/*
 * Plays an intro animation on a full-screen canvas from its own thread, then switches the display
 * to a MainMenuCanvas. The constructor loads four sprite sheets through loadImage, which restores
 * the stored bytes before decoding them, and then starts the thread. Each pass of run clears the
 * screen to white and paints the visible sprites at positions held in fields. It then advances a
 * phase state machine that changes those fields, sleeps to fill frameDelay, and flushes the frame.
 * Phase 11 ends the loop by clearing animThread.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class SplashCanvas extends GameCanvas implements Runnable {

    private Sprite logoSprite;
    private Sprite titleSprite;
    private Sprite runnerSprite;
    private Sprite walkerSprite;
    private TruBatGioi game;
    private int startX;
    private int logoY;
    /**
     * Target length of one frame in milliseconds; the run loop sleeps for whatever part of it
     * drawing did not use.
     */
    private int frameDelay = 1;
    /**
     * Current step of the animation script; it starts at -1, a pause before the logo drops, and
     * ends at 11.
     */
    private int phase = -1;
    private Graphics graphics;
    private int startTime = 0;
    private int endTime = 0;
    /**
     * Downward shift of the title and walker; phase 4 counts it from 34 to 0 so they rise into
     * place.
     */
    private int offsetY = 34;
    /**
     * Logo movement per frame in pixels, grown each frame so falls and rises accelerate.
     */
    private int speed = 1;
    private int walkerX;
    private int runnerX;
    /**
     * Frame counter reused across phases to time frame changes and phase exits.
     */
    private int counter = 0;
    /**
     * Horizontal pixels moved per frame by the runner and, in phase 10, by the walker as well.
     */
    private int runnerSpeed = 7;
    private int centerY;
    private int[] walkerFrames = {6, 7};
    private int[] runnerFrames = {0, 1, 2, 3, 4, 5};
    private int[] walkerEndFrames = {0, 1, 2, 3, 4, 5};
    /**
     * Thread that executes run; setting this to null ends the loop after the current frame.
     */
    private Thread animThread;

    public SplashCanvas(TruBatGioi game) {
        // Passing false leaves key events delivered normally instead of suppressed.
        super(false);
        this.game = game;
        setFullScreenMode(true);
        graphics = getGraphics();

        // Each Sprite cuts its sheet into frames of the given width and height.
        logoSprite = new Sprite(loadImage("1102"), 120, 49);
        titleSprite = new Sprite(loadImage("gamehd"), 176, 34);
        walkerSprite = new Sprite(loadImage("po"), 31, 53);
        walkerSprite.setFrameSequence(walkerFrames);
        runnerSprite = new Sprite(loadImage("pi"), 37, 64);
        runnerSprite.setFrameSequence(runnerFrames);

        // The title stays hidden until phase 3 has finished stepping the logo frames.
        titleSprite.setVisible(false);
        // The logo is 120 px wide, so the startX+5 used in run puts its left edge 55 px left of
        // center.
        startX = getWidth() / 2 - 60;
        logoY = -50;
        // walkerX and runnerX hold sprite centers; the walker starts just past the right edge and
        // the runner just past the left edge.
        walkerX = getWidth() + walkerSprite.getWidth() / 2;
        runnerX = -runnerSprite.getWidth() / 2;
        centerY = getHeight() / 2;

        // Started last so that run sees every field already set.
        animThread = new Thread(this);
        animThread.start();
    }

    public final void run() {
        while (Thread.currentThread() == animThread) {
            try {
                // Frame start time, later subtracted from endTime to size the sleep.
                startTime = (int) System.currentTimeMillis();

                // The white fill erases the previous frame, and the same color stays set for the
                // phase 4 band.
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, getWidth(), getHeight());

                if (titleSprite.isVisible()) {
                    // The title is centered horizontally, with its bottom edge at mid-height plus
                    // offsetY.
                    titleSprite.setPosition((getWidth() / 2) - (titleSprite.getWidth() / 2),
                            (getHeight() / 2) - titleSprite.getHeight() + offsetY);
                    titleSprite.paint(graphics);
                }

                if (walkerSprite.isVisible()) {
                    // Half the sprite width is subtracted because walkerX is a center; the walker
                    // shares the title's offsetY.
                    walkerSprite.setPosition(walkerX - (walkerSprite.getWidth() / 2),
                            centerY - walkerSprite.getHeight() + offsetY);
                    walkerSprite.paint(graphics);
                }

                if (runnerSprite.isVisible()) {
                    // The runner's bottom edge sits at mid-height and is not affected by offsetY.
                    runnerSprite.setPosition(runnerX - (runnerSprite.getWidth() / 2), centerY - runnerSprite.getHeight());
                    runnerSprite.paint(graphics);
                }

                if (phase == 4) {
                    // This white band from mid-height down 50 px is painted over the title and
                    // walker and hides any part of them still below center. As offsetY falls from
                    // 34 to 0 they seem to rise out of a line; e.g. at offsetY 20 only the top 14
                    // px of the 34-px title show.
                    graphics.fillRect(0, getHeight() / 2, getWidth(), 50);
                }

                // The logo is painted last so it stays above the band and the figures.
                if (logoSprite.isVisible()) {
                    logoSprite.setPosition(startX + 5, logoY);
                    logoSprite.paint(graphics);
                }

                switch (phase) {
                    default:
                        break;

                    // Phase 9 leaves counter at 0 and phase 10 does not touch it, so the hand-off
                    // comes 11 frames after phase 11 begins.
                    case 11:
                        counter++;
                        if (counter > 10) {
                            // Clearing animThread ends the loop after this frame's sleep and
                            // flush; the sprite references are dropped before gc so their images
                            // can be collected before the menu is built.
                            animThread = null;
                            logoSprite = null;
                            titleSprite = null;
                            walkerSprite = null;
                            runnerSprite = null;
                            Runtime.getRuntime().gc();
                            game.menuCanvas = new MainMenuCanvas(game, game.isCont);
                            game.display.setCurrent(game.menuCanvas);
                        }
                        break;

                    case 0:
                        // Phase 0 drops the logo from y -50 to rest at mid-height minus 10, with
                        // speed growing by 5 each frame.
                        if (logoY >= getHeight() / 2 - 10) {
                            logoY = getHeight() / 2 - 10;
                            phase++;
                            // Landing starts the bounce with 10 ms frames and an upward speed of
                            // 3.
                            frameDelay = 10;
                            speed = 3;
                        } else {
                            // Clamp so that the last step lands exactly on the rest line; e.g. at
                            // height 320 (rest 150), logoY 139 with speed 46 becomes a step of 11.
                            if (speed + logoY > getHeight() / 2 - 10) {
                                speed = getHeight() / 2 - logoY - 10;
                            }
                            logoY += speed;
                            speed += 5;
                        }
                        break;

                    case 1:
                        // Phase 1 lifts the logo for 7 frames at speeds 3 through 9, 42 px in all,
                        // then resets speed to 1 for the next fall.
                        frameDelay = 10;
                        logoY -= speed;
                        speed += 1;
                        counter++;
                        if (counter > 6) {
                            phase++;
                            speed = 1;
                            counter = 0;
                        }
                        break;

                    case -1:
                        // Opening pause of 101 frames, each at least 1 ms, before the logo drops.
                        counter++;
                        if (counter > 100) {
                            counter = 0;
                            phase++;
                        }
                        break;

                    case 2:
                        // Phase 2 lets the logo fall back with speed growing by only 1 per frame,
                        // clamped as in phase 0.
                        if (logoY >= getHeight() / 2 - 10) {
                            logoY = getHeight() / 2 - 10;
                            phase++;
                            // This 100 ms delay applies only to the current frame, since phase 3
                            // sets 10 again.
                            frameDelay = 100;
                            speed = 1;
                        } else {
                            if (speed + logoY > getHeight() / 2 - 10) {
                                speed = getHeight() / 2 - logoY - 10;
                            }
                            logoY += speed;
                            speed += 1;
                        }
                        break;

                    case 3:
                        frameDelay = 10;
                        // The logo steps through its frames until nextFrame wraps back to 0. It
                        // then holds frame 8 and reveals the title, with the walker standing at
                        // center plus 23.
                        logoSprite.nextFrame();
                        if (logoSprite.getFrame() == 0) {
                            phase++;
                            frameDelay = 30;
                            logoSprite.setFrame(8);
                            titleSprite.setVisible(true);
                            walkerX = (getWidth() / 2) + 23;
                        }
                        break;

                    case 4:
                        // The walker changes frame on every fourth frame while offsetY drops one
                        // pixel per 30 ms frame.
                        counter++;
                        if (counter > 3) {
                            counter = 0;
                            walkerSprite.nextFrame();
                        }
                        if (offsetY > 0) {
                            offsetY--;
                        } else {
                            phase++;
                        }
                        break;

                    case 5:
                        counter++;
                        if (counter > 1) {
                            counter = 0;
                            walkerSprite.nextFrame();
                        }
                        frameDelay = 80;
                        runnerSprite.nextFrame();
                        // The runner walks right 7 px per 80 ms frame until its center reaches 11
                        // px left of screen center, then switches to frames 6 and 7.
                        if (runnerX < (getWidth() / 2) - 11) {
                            runnerX += runnerSpeed;
                        } else {
                            runnerSprite.setFrameSequence(new int[]{6, 7});
                            phase++;
                        }
                        break;

                    case 6:
                        // Phase 6 holds both figures for 10 slow frames and swaps the walker to
                        // frames 8 and 9 at the fifth.
                        frameDelay = 150;
                        walkerSprite.nextFrame();
                        runnerSprite.nextFrame();
                        counter++;
                        if (counter == 5) {
                            walkerSprite.setFrameSequence(new int[]{8, 9});
                        } else if (counter == 10) {
                            phase++;
                            counter = 0;
                        }
                        break;

                    case 7:
                        counter++;
                        walkerSprite.nextFrame();
                        runnerSprite.nextFrame();
                        // Phase 7 lasts one frame: it mirrors the runner, restores its walking
                        // frames and falls into phase 8 with counter reset, so phase 8's increment
                        // makes it 1 in that same frame.
                        if (counter == 1) {
                            runnerSprite.setFrameSequence(runnerFrames);
                            runnerSprite.setTransform(Sprite.TRANS_MIRROR);
                            phase++;
                            counter = 0;
                        }
                    // fall through

                    case 8:
                        // The walker steps on even counts only, and the exit check sits in the
                        // else branch, so it fires at the odd count 9.
                        counter++;
                        if (counter % 2 == 0) {
                            walkerSprite.nextFrame();
                        } else if (counter == 9) {
                            phase++;
                            counter = 0;
                            walkerSprite.setFrameSequence(new int[]{10, 11});
                        }
                        frameDelay = 80;
                        runnerSprite.nextFrame();
                        // The mirrored runner walks left until its center is a full sprite width
                        // past the left edge.
                        if (runnerX > -runnerSprite.getWidth()) {
                            runnerX -= runnerSpeed;
                        }
                        break;

                    case 9:
                        // Same timing as phase 8, but the exit switches the walker to
                        // walkerEndFrames.
                        counter++;
                        if (counter % 2 == 0) {
                            walkerSprite.nextFrame();
                        } else if (counter == 9) {
                            phase++;
                            counter = 0;
                            walkerSprite.setFrameSequence(walkerEndFrames);
                        }
                        frameDelay = 80;
                        runnerSprite.nextFrame();
                        if (runnerX > -runnerSprite.getWidth()) {
                            runnerX -= runnerSpeed;
                        }
                        break;

                    case 10:
                        runnerSprite.nextFrame();
                        walkerSprite.nextFrame();
                        // Both figures move left at runner speed until the walker's center is a
                        // sprite width past the left edge.
                        if (walkerX > -walkerSprite.getWidth()) {
                            runnerX -= runnerSpeed;
                            walkerX -= runnerSpeed;
                        } else {
                            phase++;
                        }
                        break;
                }
                endTime = (int) System.currentTimeMillis();
                try {
                    // The sleep pads the frame out to frameDelay, with a minimum of 1 ms; e.g.
                    // frameDelay 80 with 30 ms spent drawing gives a 50 ms sleep.
                    if (frameDelay - (endTime - startTime) > 1) {
                        Thread.sleep(frameDelay - (endTime - startTime));
                    } else {
                        Thread.sleep(1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Flushing after the sleep means each frame appears only once its delay has
                // passed.
                flushGraphics();
            } catch (Exception e) {
                // Catching here keeps one failed frame from ending the animation.
                e.printStackTrace();
            }
        }
        logoSprite = null;
        titleSprite = null;
        walkerSprite = null;
        runnerSprite = null;
    }

    private Image loadImage(String filename) {
        try {
            // The whole resource is read into a buffer sized by available().
            InputStream stream = getClass().getResourceAsStream("/pipogame/image/" + filename);
            byte[] data = new byte[stream.available()];
            stream.read(data);
            stream.close();
            // every third byte of the stored image is scrambled
            for (int i = 0; i < data.length; i += 3) {
                data[i] ^= -1;
                data[i] -= 14;
            }
            return Image.createImage(data, 0, data.length);
        } catch (Throwable t) {
            // Any failure while reading or decoding propagates as the original throwable, and no
            // null image is returned.
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
