/*
 * Shows a scrolling help text inside a framed panel and returns to the main menu when a skip key
 * is pressed. The help string is converted to bytes once. A thread started by showNotify then
 * redraws about every 30 ms: text at a vertical offset, black bands above and below the panel to
 * clip it, then the border and corner art. Key handlers only set flags (upHeld, downHeld,
 * leaveRequested), which the render loop reads. Leaving clears the loop's thread reference, builds
 * a new MainMenuCanvas and makes it current.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class CompactMapCanvas extends GameCanvas
        implements Runnable {
    private int screenWidth;
    private int screenHeight;
    private TruBatGioi game;
    private int lastKeyCode;
    private int lastReleasedKey;

    // set when the screen should be left
    private boolean leaveRequested;

    // game thread
    private Thread gameThread;

    // artwork
    private Image frameImage;

    private String helpText;
    private byte[] helpTextBytes;
    
    /**
     * Pixels the text is lifted above the vertical centre; run keeps it between 80, where the
     * first line sits at the panel's top edge, and 300.
     */
    private int panelOffset;    // 80
    
    private boolean upHeld;
    private boolean downHeld;

    public CompactMapCanvas(TruBatGioi game) {
        super(false); // key events enabled
        setFullScreenMode(true);
        this.game = game;
        this.leaveRequested = false;
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();

        try {
            frameImage = Image.createImage("/thongtin/khung-ve.png");
        } catch (IOException e) {
            System.out.println("Error load image /thongtin/khung-ve.png");
        }

        try {
            Image.createImage("/nenGame/nen.png");
        } catch (IOException e) {
            System.out.println("Error load image /nenGame/nen.png");
        }

        helpText = "Hold the left arrow key (or 4), right (or 6) to move to the 2 sides. "
                + "Press the down arrow key (or 8) to bow down. "
                + "Press the center key (or 5) to blow. "
                + "7.9 Press the attorney general to use force. "
                + "In particular, to press (key 2) 2 consecutive times to jump higher than you are okay!";
        // Converted once here so the render loop does not re-encode the string every frame; both
        // fields are cleared when leaving.
        helpTextBytes
                = FontRenderer.pipoAbv2PipoByte(helpText);

        this.panelOffset = 80;

        this.upHeld = false;
        this.downHeld = false;

    }

    public final void showNotify() {
        // Each showing starts a fresh thread; run keeps looping only while gameThread still refers
        // to that thread.
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void hideNotify() {
        // Clearing the reference makes the running loop's while test fail after its current frame,
        // so the thread ends by itself.
        gameThread = null;
    }

    public final void run() {
        /*
         * get the Graphics object
         */
        Graphics g = getGraphics();
        long frameStart = System.currentTimeMillis();

        while (gameThread == Thread.currentThread()) {
            // code of render goes in here

            g.setColor(0x000000);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);

            // Text starts 55 px (half of 110) left of centre and panelOffset pixels above the
            // vertical centre; on a 240x320 screen with panelOffset 100 it starts at (65, 60), 20
            // px above the panel top at 80.
            FontRenderer.drawWrapped(g, ((this.screenWidth/2) - (10*11/2)), ((this.screenHeight/2) - (this.panelOffset)), this.helpTextBytes, 0xFFFF0000, 0xFFFFFF00, 0x000000, this.helpText.length(), 110);

            g.setColor(0x000000);
            // Painting black over the areas above and below the panel after the text hides lines
            // scrolled outside it, so the panel acts as a clip window.
            g.fillRect(0, 0, this.screenWidth, this.screenHeight/2 - 80);
            g.fillRect(0, this.screenHeight/2 + 80, this.screenWidth, this.screenHeight - (this.screenHeight/2 + 50));

            g.setColor(0x13b3cf);
            // Panel border, 120 px wide and 162 high, centred on the screen; the corner tiles
            // below overlap its corners.
            g.drawRect(this.screenWidth / 2 - 60, this.screenHeight / 2 - 81, 120, 162);

            //Paint
            //top left
            g.drawRegion(this.frameImage, 0, 0, 31, 31, 0, this.screenWidth / 2 - 60 - 12, this.screenHeight / 2 - 80 - 20, 0);
            //bottom left
            g.drawRegion(this.frameImage, 31, 0, 31, 31, 0, this.screenWidth / 2 - 60 - 12, this.screenHeight / 2 + 80 - 13, 0);
            //top right
            g.drawRegion(this.frameImage, 62, 0, 31, 31, 0, this.screenWidth / 2 + 60 - 20, this.screenHeight / 2 - 80 - 20, 0);
            //bottom right
            g.drawRegion(this.frameImage, 93, 0, 31, 31, 0, this.screenWidth / 2 + 60 - 20, this.screenHeight / 2 + 80 - 13, 0);

            g.setColor(0xffffff);

            Runtime.getRuntime().gc();
            long now = System.currentTimeMillis();

            if (this.leaveRequested) {
                //delete memory
                this.frameImage = null;

                this.helpText = null;
                this.helpTextBytes = null;
                Runtime.getRuntime().gc();

                // leave this screen after the current frame
                this.gameThread = null;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // switch to the menu screen
                this.game.menuCanvas = new MainMenuCanvas(this.game, this.game.isCont);
                this.game.display.setCurrent(this.game.menuCanvas);
            } else {
                // Holding a key moves the text one pixel per frame; down raises panelOffset,
                // moving the text up to reveal later lines, until the 80 or 300 limit.
                if (this.upHeld) {
                    if (this.panelOffset > 80) {
                        this.panelOffset--;
                    }
                }
                if (this.downHeld) {
                    if (this.panelOffset < 300) {
                        this.panelOffset++;
                    }
                }
            }

            try {
                // zzzz...
                Thread.sleep(Math.max(0, frameStart + 30 - now));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //paint graphic
            flushGraphics();
            frameStart = System.currentTimeMillis();
        }
    }

    protected final void keyReleased(int keyCode) {
        // Release only clears the hold flags; the skip codes act on press alone.
        lastReleasedKey = SoftKeyMapper.getInstance().mapKeyCode(keyCode);
        switch (lastReleasedKey) {
            case 202:
            case 221:
                this.upHeld = false;
                break;
            case 208:
            case 222:
                this.downHeld = false;
                break;
        }
    }

    protected final void pointerPressed(int x, int y) {
        Math.abs(x - this.screenWidth / 2);
    }

    protected final void keyPressed(int keyCode) {
        lastKeyCode = SoftKeyMapper.getInstance().mapKeyCode(keyCode);
        // Presses only set flags that the render thread reads; codes not listed are ignored.
        switch (lastKeyCode) {
            case 202:
            case 221:
                // scroll up
                this.upHeld = true;
                break;
            case 208:
            case 222:
                // scroll down
                this.downHeld = true;
                break;
            case -205:
            case -202:
            case -201:
            case 205:
            case 225:
                // skip
                leaveRequested = true;
                break;
        }
    }
}
