/*
 * Shows a random hint and an animated progress bar while the game screen's level data is loaded in
 * stages. The constructor picks the image set, the positions and the hint from the screen height
 * and a random number. showNotify starts a thread whose run loop redraws about every 100 ms and
 * advances posX. As posX passes fixed thresholds, run calls the gameScreen load methods once each.
 * It then drops its images, clears thread and makes gameScreen the current display.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

//Loading screen that shows a random hint while the menu is prepared
public final class IntroCutscene extends GameCanvas implements Runnable {
    /**
     * Loop owner: run keeps going only while this matches the running thread, so reassigning or
     * clearing it ends the loop.
     */
    private Thread thread;
    private TruBatGioi game;

    private Image sprite;
    private Image glowImage;

    private int screenWidth;
    private int screenHeight;

    /**
     * Progress position: the sprite's screen x, and the value the load thresholds are compared
     * against.
     */
    private int posX;
    private int posY;
    private int glowY;
    /**
     * Small-screen progress origin; it stays 0 on tall screens, where the thresholds are absolute.
     */
    private int startX;

    /**
     * One flag per load step, cleared after the step runs so the step fires once even though posX
     * stays past its threshold.
     */
    private boolean[] stepPending = new boolean[5];

    private String hint;
    /**
     * Byte form of hint, built once by FontRenderer and drawn with hint.length() as the character
     * count.
     */
    private byte[] hintData;

    public IntroCutscene(TruBatGioi game) {
        super(false);
        this.setFullScreenMode(true);
        this.game = game;
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();

        // Screens under 250 pixels tall use the smaller image set and layout; run makes the same
        // test on every frame.
        if (screenHeight < 250) {
            try {
                // A failed load only prints a message and leaves the field null.
                this.sprite = Image.createImage("/thongtin/load_dao.png");
            } catch (IOException e) {
                System.out.println("Loi his load range");
            }

            try {
                this.glowImage = Image.createImage("/thongtin/load_holo.png");
            } catch (IOException e) {
                System.out.println("Loi load worry you cough");
            }

            try {
                Image.createImage("/thongtin/khung-ve.png");
            } catch (IOException e) {
                System.out.println("Framework Loi his load");
            }
        } else {
            try {
                this.sprite = Image.createImage("/thongtin/load_dao2.png");
            } catch (IOException e) {
                System.out.println("Loi his load range");
            }

            try {
                this.glowImage = Image.createImage("/thongtin/load_holo2.png");
            } catch (IOException e) {
                System.out.println("Loi load worry you cough");
            }

            try {
                Image.createImage("/thongtin/khung-ve.png");
            } catch (IOException e) {
                System.out.println("Framework Loi his load");
            }
        }
        if (screenHeight < 250) {
            // Small layout: a 100-pixel track centred horizontally, the sprite 30 pixels above the
            // bottom, and the glow 8 pixels below the sprite's y.
            posX = screenWidth / 2 - 50;
            posY = screenHeight - 30;
            glowY = posY + 8;
            startX = posX;
        } else {
            // Tall layout starts at the left edge, 60 pixels above the bottom; its thresholds are
            // absolute because startX is not set here.
            posX = 0;
            posY = screenHeight - 60;
            glowY = posY + 16;
        }
        stepPending[0] = true;
        stepPending[1] = true;
        stepPending[2] = true;
        stepPending[3] = true;
        stepPending[4] = true;
        // nextInt(23) gives 0 to 22, and shared cases weight the hints: the double-jump hint
        // covers 15 to 21, a 7 in 23 chance.
        int hintIndex = (new Random()).nextInt(23);
        switch (hintIndex) {
            case 0:
                hint = "Hold the left arrow key (or 4), right (or 6) to move to the 2 sides!";
                break;
            case 1:
                hint = "Erk! Oh to fight anymore. Tired v ~! Was I about Cao Lao light white!";
                break;
            case 2:
                hint = "When you defeat one monster, if there are items out there, try to eat right now!";
                break;
            case 3:
                hint = "Press Menu, then go to the shop to buy offline! There are genuine items, we will strongly doubled. Yeah!!";
                break;
            case 4:
                hint = "Looks like her skinny lately, they must! Maybe go take too much in here that!";
                break;
            case 5:
                hint = "Oh la la! Plaque in the world who do this!";
                break;
            case 6:
            case 7:
            case 8:
            case 12:
            case 13:
            case 14:
                hint = "Ouch! We can dance through the lawn with stone cushion, huh!";
                break;
            case 9:
                hint = "I HAVE HUMAN CULTURE is, so to speak truth to miss home!";
                break;
            case 10:
                hint = "Bar ni kiu Bodhisattva old mobile Gave us a lift station Sen!";
                break;
            case 11:
                hint = "His trident small potatoes lately. Smart to buy more gifts to the newly polished";
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                hint = "Press the button 2 times (number 2) to jump higher you are okay!";
                break;
            case 22:
                hint = "Press the down arrow key (or 8) to bow down. Press the center key (or 5) to blow. 7.9 Press the attorney general to use force!";
        }
        hintData = FontRenderer.pipoAbv2PipoByte(hint);
    }

    protected final void showNotify() {
        // A fresh thread is made on every show; replacing the field makes any earlier loop stop at
        // its next check.
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Leaves the loop running while hidden; it ends only when run clears thread itself.
     */
    protected final void hideNotify() {
    }

    public final void run() {
        Graphics graphics = this.getGraphics();
        long frameStart = System.currentTimeMillis();

        while (Thread.currentThread() == this.thread) {
            // Flushes at the top of the loop, so each frame appears on the next pass.
            this.flushGraphics();

            if (screenHeight < 250) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // Two 22-pixel frames sit side by side, and the source x switches every 5 units of
                // posX: posX 40 gives frame 0 and 45 gives frame 1.
                graphics.drawRegion(this.sprite, 22 * (this.posX / 5 % 2), 0, 22, 22, 0, this.posX, this.posY, 0);
                for (int i = 0; i < 10; ++i) {
                    int glowX;
                    // Ten glow tiles 10 pixels apart; only those more than 15 pixels right of the
                    // sprite are drawn, so the trail shrinks as the sprite advances. With width
                    // 176 the tiles sit at 38 to 128, and at posX 38 the first one drawn is at 58.
                    if ((glowX = screenWidth / 2 - 50 + i * 10) > this.posX + 15) {
                        graphics.drawImage(this.glowImage, glowX, this.glowY, 0);
                    }
                }

                FontRenderer.drawWrapped(graphics, screenWidth / 2 - 60, screenHeight / 2 - 70, hintData, 0xFFFF0000, 0xFFFFFF00, 0, hint.length(), 120);
            } else {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // Same two-frame animation, with 43-pixel frames.
                graphics.drawRegion(this.sprite, 43 * (this.posX / 5 % 2), 0, 43, 43, 0, this.posX, this.posY, 0);
                for (int i = 0; i < 10; ++i) {
                    int glowX;
                    // Tall version: tiles 20 pixels apart, hidden while within 30 pixels right of
                    // the sprite.
                    if ((glowX = screenWidth / 2 - 100 + i * 20) > this.posX + 30) {
                        graphics.drawImage(this.glowImage, glowX, this.glowY, 0);
                    }
                }

                FontRenderer.drawWrapped(graphics, screenWidth / 2 - 100, screenHeight / 2 - 100, hintData, 0xFFFF0000, 0xFFFFFF00, 0, hint.length(), 200);
            }
            graphics.setColor(0x00,0xFF,0xFF);
            // Level loading steps run one by one as the progress advances
            if (screenHeight < 250) {
                // Moves 2 pixels per frame, before the checks. Traced from startX: step 0 fires at
                // startX+4, step 1 at +28, step 2 at +54, step 3 at +78 and step 4 at +84. The
                // handoff comes at +102, on the 51st frame.
                this.posX += 2;

                // Steps fire in threshold order: HUD and base images, map, monsters and boss, then
                // traps and player; the map must load before the player is created.
                if (this.posX >= this.startX + 3 && this.stepPending[0]) {
                    this.game.gameScreen.loadHudImages();
                    this.stepPending[0] = false;
                }

                if (this.posX >= this.startX + 25 + 3 && this.stepPending[1]) {
                    this.game.gameScreen.loadBaseImages();
                    this.stepPending[1] = false;
                }

                if (this.posX >= this.startX + 53 && this.stepPending[2]) {
                    this.game.gameScreen.loadMap();
                    this.stepPending[2] = false;
                }

                if (this.posX >= this.startX + 75 + 3 && this.stepPending[3]) {
                    this.game.gameScreen.loadMonsters();
                    this.game.gameScreen.createBoss();
                    this.stepPending[3] = false;
                }

                if (this.posX >= this.startX + 83 && this.stepPending[4]) {
                    this.game.gameScreen.loadTraps();
                    this.game.gameScreen.createPlayer(true);
                    this.stepPending[4] = false;
                }

                // Handoff: drops images and flags, then clears thread, so the while test fails
                // after this pass while the display switches to gameScreen.
                if (this.posX > this.startX + 100) {
                    for (boolean once = true; once; once = false) {
                        this.releaseResources();
                        Runtime.getRuntime().gc();
                    }

                    this.thread = null;
                    Runtime.getRuntime().gc();
                    this.game.display.setCurrent(this.game.gameScreen);

                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Tall screens move 4 per frame from 0: the steps fire at 4, 56, 104, 156 and 164,
                // and the handoff at 204, also on the 51st frame.
                posX = posX + 4;

                if (posX >= 3 && this.stepPending[0]) {
                    this.game.gameScreen.loadHudImages();
                    this.stepPending[0] = false;
                }

                if (this.posX >= 53 && this.stepPending[1]) {
                    this.game.gameScreen.loadBaseImages();
                    this.stepPending[1] = false;
                }

                if (posX >= 103 && this.stepPending[2]) {
                    this.game.gameScreen.loadMap();
                    this.stepPending[2] = false;
                }

                if (this.posX >= 153 && this.stepPending[3]) {
                    this.game.gameScreen.loadMonsters();
                    this.game.gameScreen.createBoss();
                    this.stepPending[3] = false;
                }

                if (this.posX >= 163 && this.stepPending[4]) {
                    this.game.gameScreen.loadTraps();
                    this.game.gameScreen.createPlayer(true);
                    this.stepPending[4] = false;
                }

                if (this.posX > 200) {
                    for (boolean once = true; once; once = false) {
                        this.releaseResources();
                        Runtime.getRuntime().gc();
                    }

                    this.thread = null;
                    Runtime.getRuntime().gc();
                    this.game.display.setCurrent(this.game.gameScreen);

                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            long now = System.currentTimeMillis();


            try {
                // Sleeps what remains of 100 ms since frameStart: work that took 30 ms leaves a 70
                // ms sleep, and work that ran longer gets no sleep.
                Thread.sleep(Math.max(0L, frameStart + 100L - now));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            frameStart = System.currentTimeMillis();
            Runtime.getRuntime().gc();
        }
    }


    /**
     * stepPending becomes null here, which is safe only because the loop stops once thread is null
     * and no step checks it afterwards.
     */
    private void releaseResources() {
        this.glowImage = null;
        this.sprite = null;
        this.stepPending = null;
    }
}
