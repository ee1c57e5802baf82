/*
 * Draws the title menu on a background thread and turns key presses into moves between five
 * entries or into a switch to another screen. The constructor loads every image up front. It uses
 * a compact layout for screens under 250 pixels tall and a tall layout otherwise. run then
 * repaints the chosen layout about every 30 ms until hideNotify clears the thread field.
 * keyPressed changes menuIndex, and run reads it on its next frame to pick the highlighted button
 * row, so the two threads share that field without locking. Entry 1 can be reached only when the
 * canvas was built with continu true.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenuCanvas extends GameCanvas implements Runnable {

	public MainMenuCanvas(TruBatGioi game, boolean continu) {
		// Passing false keeps key events going to keyPressed instead of suppressing them for
		// getKeyStates.
		super(false);
		setFullScreenMode(true);
		this.game = game;
                canContinue = continu;
		// Size is read once, after full-screen mode is set, and run's layout math uses these
		// cached values.
		screenWidth = getWidth();
		screenHeight = getHeight();
                // When continuing is allowed the cursor starts on entry 1; otherwise it starts on
                // entry 0.
                if(canContinue) menuIndex = 1;
                else menuIndex = 0;
		// Each image loads in its own try, so one missing resource leaves only that field null.
		// When run reaches a null image, its NullPointerException catch skips the rest of that
		// frame.
		try {
			background = Image.createImage("/menu/nen_menu.png");
		} catch (IOException e) {
			System.out.println("loi load anh /menu/nen_menu.png");
		}
		try {
			menuBarImage = Image.createImage("/menu/thanh-button.png");
		} catch (IOException e) {
			System.out.println("loi load anh /menu/thanh-button.png");
		}
                try {
			buttonImage = Image.createImage("/menu/button.png");
		} catch (IOException e) {
			System.out.println("loi load anh /menu/button.png");
		}
		try {
			heroImage = Image.createImage("/menu/anh_bat_gioi.png");
		} catch (IOException e) {
			System.out.println("loi load anh /menu/anh_bat_gioi.png");
		}
		try {
			throneImage = Image.createImage("/menu/dai_sen.png");
		} catch (IOException e) {
			System.out.println("loi load anh /menu/dai_sen.png");
		}
		try {
			coinImage = Image.createImage("/menu/thamco.png");
		} catch (IOException e) {
			System.out.println("loi load anh /menu/thamco.png");
		}
		try {
			cloudImage = Image.createImage("/menu/may2.png");
		} catch (IOException e) {
			System.out.println("loi load anh /menu/may2.png");
		}
		try {
			symbolImage = Image.createImage("/menu/bieutuong2.png");
		} catch (IOException e) {
			System.out.println("loi load anh /menu/bieutuong2.png");
		}
		// Under 250 pixels tall, the compact title image is used. Taller screens also load the two
		// images that only the tall layout draws, and load symbolImage again.
		if (screenHeight < 250){
			try {
				titleImage = Image.createImage("/menu/ten-128.168.png");
			} catch (IOException e) {
				System.out.println("loi load anh /menu/ten-128.168.png");
			}
		} else {
			try {
				thienDinhImage = Image.createImage("/menu/thien-dinh2.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				nguuMaVuongImage = Image.createImage("/menu/nguu-ma-vuong2.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				symbolImage = Image.createImage("/menu/bieutuong2.png");
			} catch (IOException e) {
				System.out.println("loi load anh /menu/bieutuong2.png");
			}
			try {
				titleImage = Image.createImage("/menu/ten240.320.png");
			} catch (IOException e) {
				System.out.println("loi load anh /menu/ten240.320.png");
			}

		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#showNotify()
	 */
	public final void showNotify() {

		// Each show starts a new thread and stores it here. run's loop keeps drawing only on the
		// thread that matches this field, so an earlier thread exits after its current frame.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#hideNotify()
	 */
	public final void hideNotify() {

		// Clearing the field makes run's loop test fail, which ends the drawing thread after the
		// frame in progress; no interrupt is sent.
		gameThread = null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {

		// Frames are drawn into the GameCanvas off-screen buffer and shown by flushGraphics at the
		// end of each loop pass.
		Graphics graphics = getGraphics();
		long startTime = System.currentTimeMillis();
		while (gameThread == Thread.currentThread()) {
			try {
				// The black fill blanks any area the images do not cover, such as side margins on
				// wide screens.
				graphics.setColor(0x000000);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				if (screenHeight < 250) {
						// Sixteen copies spaced 8 pixels apart, starting 64 pixels left of centre,
						// tile the background. On a 176-wide screen their x runs 24, 32, ..., 144.
						for (int i = 0; i < 16; i++)
							graphics.drawImage(background, screenWidth / 2 - 64
									+ i * 8, (screenHeight
									- background.getHeight()) / 2,
									Graphics.TOP | Graphics.LEFT);
						// Crops a 128-by-90 region from x 56 of the cloud image and places it 20
						// pixels above the top edge, so only its lower 70 rows show.
						graphics.drawRegion(cloudImage, 56, 0, 128, 90,
								Sprite.TRANS_NONE, screenWidth / 2 - 64, -20,
								Graphics.TOP | Graphics.LEFT);
						// Four 32-pixel tiles run along the bottom from w/2-64 to w/2+64: the
						// piece at column 0, the piece at column 32 twice, then the piece at
						// column 64.
						graphics.drawRegion(coinImage, 0, 0, 32, 32,
								Sprite.TRANS_NONE, screenWidth / 2 - 64,
								screenHeight - 32, Graphics.TOP | Graphics.LEFT);
						graphics.drawRegion(coinImage, 32, 0, 32, 32,
								Sprite.TRANS_NONE, screenWidth / 2 - 32,
								screenHeight - 32, Graphics.TOP | Graphics.LEFT);
						graphics.drawRegion(coinImage, 32, 0, 32, 32,
								Sprite.TRANS_NONE, screenWidth / 2,
								screenHeight - 32, Graphics.TOP | Graphics.LEFT);
						graphics.drawRegion(coinImage, 64, 0, 32, 32,
								Sprite.TRANS_NONE, screenWidth / 2 + 32,
								screenHeight - 32, Graphics.TOP | Graphics.LEFT);
						graphics.drawImage(throneImage,
								(screenWidth - throneImage.getWidth()) / 2,
								screenHeight - 32, Graphics.TOP | Graphics.LEFT);
                                                graphics.drawRegion(menuBarImage, 5, 0, 128, 76,
								Sprite.TRANS_NONE, screenWidth / 2 - 64, -20,
								Graphics.TOP | Graphics.LEFT);
                                                graphics.drawImage(
								titleImage,
								(screenWidth - titleImage.getWidth()) / 2,
								(screenHeight - titleImage.getHeight()) / 2,
								Graphics.TOP | Graphics.LEFT);
						graphics.drawRegion(heroImage, 10, 0, 54, 64,Sprite.TRANS_NONE,
								screenWidth / 2 - 64, screenHeight - 96, Graphics.TOP|Graphics.LEFT);
                                                // The button image stacks one 24-pixel-high row per
                                                // entry and menuIndex picks the row; for example,
                                                // index 3 crops rows 72 to 95.
                                                graphics.drawRegion(buttonImage, 0, 24*menuIndex, 91,
								24, Sprite.TRANS_NONE, (screenWidth - 91) / 2, screenHeight-40,
								Graphics.TOP | Graphics.LEFT);
				} else {
						// Thirty copies spaced 8 pixels apart, starting 120 pixels left of centre,
						// cover a 240-pixel band plus one image width.
						for (int i = 0; i < 30; i++)
							graphics.drawImage(background, screenWidth / 2 - 120
									+ i * 8, (screenHeight
									- background.getHeight()) / 2,
									Graphics.TOP | Graphics.LEFT);
						// The cloud, thrones, coin and hero below are placed using this image's
						// height, so a taller resource moves them all down together.
						graphics.drawImage(nguuMaVuongImage, screenWidth / 2
								- 120, 0,
								Graphics.TOP | Graphics.LEFT);
						graphics.drawImage(cloudImage, screenWidth / 2
								- 120,
								nguuMaVuongImage.getHeight() - 10,
								Graphics.TOP | Graphics.LEFT);
						graphics.drawImage(thienDinhImage,
								(screenWidth - thienDinhImage.getWidth()) / 2
										+ 110,
								nguuMaVuongImage.getHeight()
										- thienDinhImage.getHeight() - 5,
								Graphics.TOP | Graphics.LEFT);
						graphics.drawImage(menuBarImage,
								(screenWidth - menuBarImage.getWidth()) / 2,
								screenHeight - menuBarImage.getHeight() - 10,
								Graphics.TOP | Graphics.LEFT);
						graphics.drawImage(throneImage, screenWidth / 2
								- 120,
								nguuMaVuongImage.getHeight() - 16,
								Graphics.TOP | Graphics.LEFT);
						graphics.drawImage(throneImage, screenWidth / 2
								+ 60,
								nguuMaVuongImage.getHeight() - 16,
								Graphics.TOP | Graphics.LEFT);
						graphics.drawImage(coinImage, screenWidth / 2
								- 48,
								nguuMaVuongImage.getHeight() - 48,
								Graphics.TOP | Graphics.LEFT);
						graphics.drawImage(heroImage, screenWidth / 2
								- 32,
								nguuMaVuongImage.getHeight() - 112,
								Graphics.TOP | Graphics.LEFT);
						graphics.drawImage(
								titleImage,
								(screenWidth - titleImage.getWidth()) / 2,
								(screenHeight - titleImage.getHeight()) / 2 + 10,
								Graphics.TOP | Graphics.LEFT);
						// The button's bottom edge sits on the menu bar's vertical middle: the bar
						// ends 10 pixels above the bottom, and the button is 24 pixels tall.
						graphics.drawRegion(buttonImage, 0, 24*menuIndex, 91,
								24, Sprite.TRANS_NONE, (screenWidth - 91) / 2,
								screenHeight-menuBarImage.getHeight()/2-24-10,
								Graphics.TOP | Graphics.LEFT);
						// frameCounter/2 runs from 0 to 5, so 5*|3-x| gives offsets 15, 10, 5, 0,
						// 5, 10. The two symbols at button height slide toward the centre and back
						// over each 11-frame cycle, mirrored for a 21-pixel-wide symbol.
						graphics.drawImage(symbolImage, screenWidth / 2 - 70
								+ 5 * Math.abs(3 - (frameCounter / 2)),
                                                                screenHeight-menuBarImage.getHeight()/2-24-10,
								Graphics.TOP | Graphics.LEFT);
						graphics.drawImage(symbolImage, screenWidth / 2 + 70
								- 21 - 5
								* Math.abs(3 - (frameCounter / 2)),
                                                                screenHeight-menuBarImage.getHeight()/2-24-10,
								Graphics.TOP | Graphics.LEFT);
				}
			} catch(NullPointerException e) {	
			}
			
			// frameCounter cycles from 0 to 10, and at each wrap a garbage collection is
			// requested, which is once every 11 frames.
			frameCounter++;
			if (frameCounter >= 11){
                            frameCounter = 0;
                            Runtime.getRuntime().gc();
                        }
			long now = System.currentTimeMillis();
			try {
				// Sleeps for the rest of a 30 ms budget. For example, a frame that took 12 ms
				// sleeps 18 ms, and one that took 40 ms sleeps 0.
				Thread.sleep(Math.max(0, startTime + 30 - now));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			flushGraphics();
			// Timing restarts after the flush, so the flush itself is not counted against the next
			// frame's 30 ms.
			startTime = System.currentTimeMillis();
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
	 */
	protected final void keyPressed(int keyCode) {
		// Raw key codes go through SoftKeyMapper so that they can be compared with the fixed
		// action values below.
		keyAction = SoftKeyMapper.getInstance().mapKeyCode(keyCode);
		switch (keyAction) {
		// Codes 205 and 225 act on the highlighted entry. Each branch returns right after changing
		// the display.
		case 205:
		case 225:
                    switch(menuIndex){
                        case 0:
                            // khoi_tao resets stats and sets life to 1. Life is raised to 3 only
                            // when continuing is not allowed, so with canContinue true it stays 1.
                            game.khoi_tao();
                            if(!canContinue)
                                game.life = 3;
                            // Each exiting branch clears the game's menuCanvas reference and
                            // requests collection before the next canvas is built.
                            game.menuCanvas = null;
                            Runtime.getRuntime().gc();
                            game.display.setCurrent(new StageMapCanvas(game,true));
                            return;
                        case 1:
                            game.menuCanvas = null;
                            Runtime.getRuntime().gc();
                            game.display.setCurrent(new StageMapCanvas(game,false));
                            return;
                        case 2:
                            game.menuCanvas = null;
                            Runtime.getRuntime().gc();
                            // Screen height chooses the compact or tall destination, using the
                            // same 250-pixel threshold as the constructor.
                            if (this.getHeight() < 250)
                            {
                                game.display.setCurrent(new CompactMapCanvas(game));
                            } else {
                                game.display.setCurrent(new StoryScreen(game));
                            }
                            return;
                        case 3:
                            game.menuCanvas = null;
                            Runtime.getRuntime().gc();
                            if (this.getHeight() < 250)
                            {
                                game.display.setCurrent(new MenuCanvas(game));
                            } else {
                                game.display.setCurrent(new GameMenuCanvas(game));
                            }
                            return;
                        case 4:
                            // destroyApp rewrites the saved record store and then ends the MIDlet.
                            game.destroyApp(true);
                            return;
                    }
			return;
		// These four codes are ignored.
		case 202:
		case 221:
		case 208:
		case 222:
			return;
		case 204:
		case 223:
                        // Adding 4 and taking mod 5 steps back one entry with wraparound, so 0
                        // becomes 4. When continuing is not allowed, landing on 1 steps once more
                        // to 0, which skips that entry.
                        menuIndex = (menuIndex + 4) % 5;
                        if(!canContinue && menuIndex == 1){
                            menuIndex--;
                            return;
                        }
			break;
		case 206:
		case 224:
                        // Steps forward with wraparound, so 4 becomes 0. When continuing is not
                        // allowed, landing on 1 moves on to 2. The new highlight appears on run's
                        // next frame.
                        menuIndex = (menuIndex + 1) % 5;
                        if(!canContinue && menuIndex == 1){
                            menuIndex++;
                            return;
                        }
			break;
		}
	}
        /**
         * Highlighted entry, from 0 to 4. The key event thread writes it and the drawing thread
         * reads it.
         */
        private int menuIndex;
        private int frameCounter = 0;
        private TruBatGioi game;
	/**
	 * The only thread allowed to run the drawing loop; null stops it.
	 */
	private Thread gameThread;
	private Image background;
	private Image heroImage;
	private Image coinImage;
	private Image throneImage;
	private Image thienDinhImage;
	private Image nguuMaVuongImage;
	private Image cloudImage;
	private Image menuBarImage;
	private Image titleImage;
        private Image buttonImage;
	private Image symbolImage;
	private int screenWidth;
	private int screenHeight;
	private int keyAction;
        /**
         * Set once in the constructor. It decides whether entry 1 can be selected and how many
         * lives entry 0 gives.
         */
        private boolean canContinue;

}
