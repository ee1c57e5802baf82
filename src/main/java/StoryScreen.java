/*
 * Instruction screen: draws a centred background with wrapped control instructions about every 30
 * ms until a confirm key is pressed, then opens the main menu.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class StoryScreen extends GameCanvas implements Runnable {
    private TruBatGioi game;
    private int screenWidth;
    private int screenHeight;
    private int lastKey;
    /**
     * Set from keyPressed and read by run on the drawing thread.
     */
    private boolean startGame;
    private Thread thread;
    private Image background;
    private String text;
    private byte[] textData;

    public StoryScreen(TruBatGioi game) {
        super(false);
        this.setFullScreenMode(true);
        this.game = game;
        this.startGame = false;
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();

        try {
            Image.createImage("/thongtin/khung-ve.png");
        } catch (IOException e) {
            System.out.println("Error load image /thongtin/khung-ve.png");
        }

        try {
            this.background = Image.createImage("/nenGame/nen2.png");
        } catch (IOException e) {
            System.out.println("Error load image /nenGame/nen2.png");
        }

        this.text = "Hold the left arrow key (or 4), right (or 6) to move to the 2 sides. Press the down arrow key (or 8) to bow down. Press the center key (or 5) to blow. 7.9 Press the attorney general to use force. In particular, to press (key 2) 2 consecutive times to jump higher than you are okay!";
        this.textData = FontRenderer.pipoAbv2PipoByte(this.text);
    }

    public final void showNotify() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void hideNotify() {
        // Ends the run loop at its next check; showing the screen again starts a new thread.
        this.thread = null;
    }

    public final void run() {
        Graphics graphics = this.getGraphics();
        long frameStart = System.currentTimeMillis();

        while (this.thread == Thread.currentThread()) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.drawImage(this.background, (this.screenWidth - this.background.getWidth()) / 2, (this.screenHeight - this.background.getHeight()) / 2, 0);

            // Wrapped text box 180 pixels wide, starting 90 pixels left of and above the screen
            // centre, drawn with the full text length.
            FontRenderer.drawWrapped(graphics, this.screenWidth / 2 - 90, this.screenHeight / 2 - 90, this.textData, 0xFFFF0000, 0xFFFFFF00, 0, this.text.length(), 180);
            Runtime.getRuntime().gc();

            // Taken before the startGame check, so the pacing below measures the time spent
            // drawing.
            long now = System.currentTimeMillis();

            // Once a confirm key is pressed, the text is dropped and the game switches to a new
            // MainMenuCanvas built with game.isCont.
            if (this.startGame) {
                boolean once = true;

                // Runs exactly once. The 200 ms pause follows dropping the text and a gc request,
                // and return then ends this thread.
                while (once) {
                    this.text = null;
                    this.textData = null;
                    Runtime.getRuntime().gc();

                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    this.game.menuCanvas = new MainMenuCanvas(this.game, this.game.isCont);
                    this.game.display.setCurrent(this.game.menuCanvas);
                    once = false;
                }
                return;
            }

            try {
                // Sleeps the rest of a 30 ms frame; if drawing took 40 ms, max gives 0.
                Thread.sleep(Math.max(0L, frameStart + 30L - now));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The frame is shown after the pacing sleep; it is not shown on the pass that leaves
            // for the menu.
            this.flushGraphics();
            frameStart = System.currentTimeMillis();
        }
    }

    protected final void pointerPressed(int x, int y) {
        Math.abs(x - this.screenWidth / 2);
    }

    protected final void keyPressed(int keyCode) {
        // Any of the five listed mapped codes sets startGame; every other code leaves it
        // unchanged.
        this.lastKey = SoftKeyMapper.getInstance().mapKeyCode(keyCode);

        switch (this.lastKey) {
            case -205:
            case -202:
            case -201:
            case 205:
            case 225:
                this.startGame = true;
            default:
        }
    }
}
