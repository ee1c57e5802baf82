/*
 * End-of-stage screen chosen by mode: 3 shows a death picture, 15 a win picture, and 5 and 10 a
 * story text, each over a centred background. showNotify starts a thread that redraws about every
 * 30 ms. A confirm key sets startNext, and the next pass drops the images and text and opens the
 * next screen for the mode.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class ResultScreen extends GameCanvas implements Runnable {
    private TruBatGioi game;
    /**
     * Set by the caller; only 3, 5, 10 and 15 load an image or text or lead to a next screen.
     */
    private int mode;
    private int screenWidth;
    private int screenHeight;
    private int lastKey;
    private boolean startNext;
    private Thread thread;
    private Image resultImage;
    private Image background;
    private String text;
    private byte[] textData;

    public ResultScreen(TruBatGioi game, int mode) {
        super(false);
        this.setFullScreenMode(true);
        this.game = game;
        this.mode = mode;
        this.startNext = false;
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();

        try {
            this.background = Image.createImage("/nenGame/nen.png");
        } catch (IOException e) {
            System.out.println("Loi load anh /nenGame/nen.png");
        }

        // Case 5 breaks and the others return, so each mode loads only its own image or text; a
        // failed win-image load falls through to default.
        switch (this.mode) {
            case 3:
                try {
                    this.resultImage = Image.createImage("/thongtin/batgioi-die.png");
                    return;
                } catch (IOException e) {
                    System.out.println("Zhu Loi load you die");
                    return;
                }
            case 5:
                try {
                    Image.createImage("/thongtin/khung-ve.png");
                } catch (IOException e) {
                    System.out.println("Framework Loi his load");
                }

                this.text = "Taurus baby has finished processing Mara. Next leg have clashed with her Scorpio dick and cruel. Take care brother!";
                this.textData = FontRenderer.pipoAbv2PipoByte(this.text);
                break;
            case 10:
                try {
                    Image.createImage("/thongtin/khung-ve.png");
                } catch (IOException e) {
                    System.out.println("Framework Loi his load");
                }

                this.text = "Scorpio surrender. Finally turn demon impersonating him when. Come on!";
                this.textData = FontRenderer.pipoAbv2PipoByte(this.text);
                return;
            case 15:
                try {
                    this.resultImage = Image.createImage("/nenGame/win.png");
                    return;
                } catch (IOException e) {
                    System.out.println("Zhu Loi load you die");
                }
            default:
        }
    }

    public final void showNotify() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void hideNotify() {
        // Clearing the field ends the run loop at its next check; showNotify starts a new thread.
        this.thread = null;
    }

    public final void run() {
        Graphics graphics = this.getGraphics();
        long frameStart = System.currentTimeMillis();

        while (this.thread == Thread.currentThread()) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            // Centred by subtracting the image size from the screen size and halving the
            // difference.
            graphics.drawImage(this.background, (this.screenWidth - this.background.getWidth()) / 2, (this.screenHeight - this.background.getHeight()) / 2, 0);
            switch (this.mode) {
                case 3:
                case 15:
                    graphics.drawImage(this.resultImage, (this.screenWidth - this.resultImage.getWidth()) / 2, (this.screenHeight - this.resultImage.getHeight()) / 2, 0);
                    break;
                case 5:
                case 10:
                    // Text box 120 pixels wide, starting 60 pixels left of and 68 pixels above the
                    // screen centre.
                    FontRenderer.drawWrapped(graphics, this.screenWidth / 2 - 60, this.screenHeight / 2 - 68, this.textData, 0xFFFF0000, 0xFFFFFF00, 0, this.text.length(), 120);
            }

            // Checked after drawing and before flushGraphics, so the frame drawn on this pass is
            // not shown.
            if (this.startNext) {
                boolean once = true;

                // Runs once, since every case clears once. The fields are nulled and gc is
                // requested before the next screen is built, with a 200 ms pause between.
                while (once) {
                    this.background = null;
                    this.resultImage = null;
                    this.text = null;
                    this.textData = null;
                    Runtime.getRuntime().gc();
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Mode 3 opens the main menu with true, 15 with false, and 5 and 10 open the
                    // stage map; the return below then ends this thread.
                    switch (this.mode) {
                        case 3:
                            this.game.menuCanvas = new MainMenuCanvas(this.game, true);
                            this.game.display.setCurrent(this.game.menuCanvas);
                            once = false;
                            break;
                        case 5:
                        case 10:
                            this.game.display.setCurrent(new StageMapCanvas(this.game, false));
                            once = false;
                            break;
                        case 15:
                            this.game.menuCanvas = new MainMenuCanvas(this.game, false);
                            this.game.display.setCurrent(this.game.menuCanvas);
                            once = false;
                            break;
                        default:
                            once = false;
                    }
                }
                return;
            }

            Runtime.getRuntime().gc();
            long now = System.currentTimeMillis();
            try {
                // Paces passes to about 30 ms: if 12 ms have gone since frameStart, it sleeps 18.
                Thread.sleep(Math.max(0L, frameStart + 30L - now));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The drawing is shown only after the pacing sleep.
            this.flushGraphics();
            frameStart = System.currentTimeMillis();
        }
    }

    protected final void keyPressed(int keyCode) {
        // Raw codes go through SoftKeyMapper. Any of the five mapped confirm codes sets startNext,
        // and other codes are ignored.
        this.lastKey = SoftKeyMapper.getInstance().mapKeyCode(keyCode);

        switch (this.lastKey) {
            case -205:
            case -202:
            case -201:
            case 205:
            case 225:
                this.startNext = true;
            default:
        }
    }
}
