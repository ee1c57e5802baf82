/*
 * Shows a stage-selection map, optionally preceded by a scrolling intro text, and runs its own
 * draw-and-update loop on a thread started from showNotify. The constructor picks one of two
 * layouts by screen height (below 250 px or not), loads the matching images and shifts 15 stage
 * coordinates to the screen centre. Each frame, run() draws either the intro or the map with at
 * most one dialog, then scrolls the intro or calls updateHero. Key and pointer handlers only set
 * flags (held directions, enterRequested, dialog flags) that the loop reads on its next frame.
 * Entering a stage or leaving for the menu sets transitioning, drops images through
 * releaseResources and replaces the current display.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Implements Runnable so the canvas itself is the loop body handed to the thread in showNotify.
 */
public final class StageMapCanvas extends GameCanvas implements Runnable {
	/**
	 * The loop in run() continues only while this field holds the running thread, so clearing or
	 * replacing it ends the loop after the current frame.
	 */
	private Thread gameThread;
	private TruBatGioi game;
	private int screenWidth;
	private int screenHeight;
	/**
	 * 0 while the intro text scrolls, 1 once the map is shown; input handlers check it before
	 * acting.
	 */
	private int phase;
	/**
	 * Centres of the 15 stage markers, indexed by stage number minus one, already shifted by the
	 * layout offset after construction.
	 */
	private int[] stageX;
	private int[] stageY;
	private int heroX;
	private int heroY;
	/**
	 * Top y of the intro text; it drops by 1 each frame until it passes -620.
	 */
	private int introY;
	/**
	 * Target milliseconds per frame: 0 during the intro, so the text scrolls as fast as the loop
	 * runs, and 30 on the map.
	 */
	private int frameDelay;
	private boolean upHeld;
	private boolean downHeld;
	private boolean leftHeld;
	private boolean rightHeld;
	/**
	 * Set by the confirm action and cleared when the fire key or the touch is released; updateHero
	 * tests it each frame.
	 */
	private boolean enterRequested;
	/**
	 * Once true, the loop stops updating so nothing touches the images that releaseResources has
	 * nulled.
	 */
	private boolean transitioning;
	private boolean stageBlocked;
	private boolean outOfNetwork;
	private boolean exitMenuOpen;
	private int keyAction;
	private int releasedKeyAction;
	private String introText = "5000 years after western teachers to Truc Tang scriptures, suddenly there is one beast that appears claiming to be Sun Wukong cause the human disorder. Not only have his 1 y, demon hordes that its limbs are also threats to the peaceful life of the people. During that time, Sun Wukong was working on a great responsibility that Buddha should not be entrusted to eliminate hand demon and his sassy. By this time, Zhu was tasked to earth to destroy the demon. Does the binary fat and gluttonous brother could complete his mission or not?";
	private byte[] introBytes;
	private Image mapImage;
	private Image cloudImage;
	private Image heavenImage;
	private Image bullImage;
	private Image scorpionCaveImage;
	private Image stageMarkerImage;
	private Image frameImage;
	private Image heroImage;
	private Image treeImage;
	/**
	 * Cycles 0 to 29; dividing by 15 gives 0 or 1, which alternates the current stage's marker
	 * frame every 15 frames.
	 */
	private int frameCounter;
	/**
	 * Largest x and y distance between the hero and a marker centre that still counts as touching
	 * that marker.
	 */
	private int hitWidth;
	private int hitHeight;
	private boolean doorLocked;
	private boolean unlockWarning;
	/**
	 * True when game.kich_hoat was not positive at construction; the loop turns it into the
	 * unlockWarning dialog once kich_hoat becomes positive.
	 */
	private boolean needsActivation;

	public StageMapCanvas(TruBatGioi game, boolean showIntro) {
		// False keeps key events flowing to keyPressed and keyReleased instead of leaving them to
		// polling only.
		super(false);
		this.setFullScreenMode(true);
		this.game = game;
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		Math.max(screenWidth, screenHeight);
		unlockWarning = false;
		doorLocked = false;
		exitMenuOpen = false;
		outOfNetwork = false;
		stageBlocked = false;
		transitioning = false;
		enterRequested = false;
		rightHeld = false;
		leftHeld = false;
		downHeld = false;
		upHeld = false;
		// Remembered here so the frame loop can notice the later change of kich_hoat exactly once.
		if (game.kich_hoat <= 0) {
			needsActivation = true;
		}

		if (showIntro) {
			phase = 0;
			frameDelay = 0;
			introBytes = new byte[introText.length()];
			// The intro text is converted once into FontRenderer's byte form so the loop does not
			// convert it every frame.
			introBytes = FontRenderer.pipoAbv2PipoByte(introText);
		} else {
			// Without the intro, the map starts at once with the 30 ms frame delay.
			phase = 1;
			frameDelay = 30;
		}

		frameCounter = 0;
		int xOffset;
		int yOffset;
		// Small screens use the 128x168 map layout, larger ones the 240x320 layout.
		if (this.screenHeight < 250) {
			// The intro starts at y 180 on the small layout and at 1 on the large one, then
			// scrolls upward from there.
			introY = 180;
			stageX = new int[] { 25, 43, 35, 45, 33, 65, 58, 75, 78, 95, 105, 103, 96, 84, 60 };
			stageY = new int[] { 50, 65, 83, 100, 120, 123, 140, 133, 145, 140, 95, 75, 52, 37, 30 };
			hitWidth = 8;
			hitHeight = 5;
		} else {
			hitWidth = 12;
			hitHeight = 8;
			introY = 1;
			stageX = new int[] { 50, 85, 70, 90, 65, 130, 115, 150, 155, 190, 210, 205, 192, 167, 120 };
			stageY = new int[] { 100, 130, 165, 200, 240, 245, 280, 265, 290, 280, 190, 150, 104, 73, 60 };
		}

		// Both branches load the same set of images; the large layout uses the files whose names
		// end in 2.
		if (this.getHeight() < 250) {
			try {
				treeImage = Image.createImage("/menu/cay.png");
				mapImage = Image.createImage("/menu/map-to-1.png");
				cloudImage = Image.createImage("/menu/may.png");
				heavenImage = Image.createImage("/menu/thien-dinh.png");
				bullImage = Image.createImage("/menu/nguu-ma-vuong.png");
				scorpionCaveImage = Image.createImage("/menu/hang-bo-cap.png");
				stageMarkerImage = Image.createImage("/menu/ngoc.png");
				this.frameImage = Image.createImage("/thongtin/khung-ve.png");
				this.heroImage = Image.createImage("/thongtin/mat_batgioi.png");
			} catch (IOException e) {
				System.out.println("loi his load");
			}
		} else {
			try {
				treeImage = Image.createImage("/menu/cay2.png");
				mapImage = Image.createImage("/menu/map-to-12.png");
				cloudImage = Image.createImage("/menu/may2.png");
				heavenImage = Image.createImage("/menu/thien-dinh2.png");
				bullImage = Image.createImage("/menu/nguu-ma-vuong2.png");
				scorpionCaveImage = Image.createImage("/menu/hang-bo-cap2.png");
				stageMarkerImage = Image.createImage("/menu/ngoc2.png");
				this.frameImage = Image.createImage("/thongtin/khung-ve.png");
				this.heroImage = Image.createImage("/thongtin/mat_batgioi2.png");
			} catch (IOException e) {
				System.out.println("loi his load");
			}
		}

		if (this.screenHeight < 250) {
			// The layout is centred; for a 176x208 screen (small, since 208 < 250), xOffset = (176
			// - 128) / 2 = 24 and yOffset = (208 - 168) / 2 = 20, so stage 1 moves from (25,50) to
			// (49,70).
			xOffset = (this.screenWidth - 128) / 2;
			yOffset = (this.screenHeight - 168) / 2;
		} else {
			xOffset = (this.screenWidth - 240) / 2;
			yOffset = (this.screenHeight - 320) / 2;
		}

		for (int i = 0; i < 15; ++i) {
			stageX[i] += xOffset;
			stageY[i] += yOffset;
		}

		// game.stage is 1-based, hence the minus one; the hero starts 15 px right of the current
		// stage's marker, outside its hit box on both layouts.
		heroX = stageX[game.stage - 1] + 15;
		heroY = stageY[game.stage - 1];
	}

	/**
	 * A new thread is started each time the canvas becomes visible; the loop ends itself when this
	 * field is replaced or cleared.
	 */
	public final void showNotify() {
		this.gameThread = new Thread(this);
		this.gameThread.start();
	}

	/**
	 * Clearing the field makes the loop's thread check fail, so the running loop exits after its
	 * current frame.
	 */
	public final void hideNotify() {
		this.gameThread = null;
	}

	/**
	 * Draws a label centred at the bottom, 21 px above the screen edge; pointerPressed treats the
	 * bottom-centre area as the confirm button under it.
	 */
	private void drawBottomCenterText(Graphics graphics, String text) {
		byte[] bytes = FontRenderer.pipoAbv2PipoByte(text);
		FontRenderer.drawCentered(graphics, this.screenWidth / 2, this.screenHeight - 16 - 5, bytes, -65536, -1, 0,
				text.length());
	}

	/**
	 * Same as the centred label but at 28 px from the right edge, over the area pointerPressed
	 * maps to toggleMenu.
	 */
	private void drawBottomRightText(Graphics graphics, String text) {
		byte[] bytes = FontRenderer.pipoAbv2PipoByte(text);
		FontRenderer.drawCentered(graphics, this.screenWidth - 28, this.screenHeight - 16 - 5, bytes, -65536, -1, 0,
				text.length());
	}

	/**
	 * Large-layout markers use 24x15 cells: cell 0 for stages not reached, the cell at x 48 for
	 * cleared ones, and the current stage alternates between x 24 (frameCounter 0 to 14) and x 48
	 * (15 to 29). Each cell is centred on its point by the minus 12 and minus 7 offsets.
	 */
	private void drawStageMarkers(Graphics graphics) {
		for (int i = 0; i < 15; ++i) {
			if (game.stage > i + 1) {
				graphics.drawRegion(stageMarkerImage, 48, 0, 24, 15, 0, stageX[i] - 12, stageY[i] - 7, 0);
			} else if (game.stage < i + 1) {
				graphics.drawRegion(stageMarkerImage, 0, 0, 24, 15, 0, stageX[i] - 12, stageY[i] - 7, 0);
			} else {
				graphics.drawRegion(stageMarkerImage, 24 * (1 + frameCounter / 15), 0, 24, 15, 0, stageX[i] - 12,
						stageY[i] - 7, 0);
			}
		}
	}

	/**
	 * Draws a grey box with a cyan outline, the four 31x31 corner pieces from frameImage at its
	 * corners, and the text wrapped to 114 px on the small layout or 160 px on the large one.
	 */
	private void drawDialogBox(Graphics graphics, String text) {
		int length;
		byte[] bytes;
		if (this.screenHeight < 250) {
			graphics.setColor(117, 117, 117);
			graphics.fillRect(this.screenWidth / 2 - 61, this.screenHeight / 2 - 51, 120, 102);
			graphics.setColor(19, 179, 207);
			graphics.drawRect(this.screenWidth / 2 - 61, this.screenHeight / 2 - 51, 120, 102);
			graphics.drawRegion(this.frameImage, 0, 0, 31, 31, 0, this.screenWidth / 2 - 60 - 12,
					this.screenHeight / 2 - 50 - 20, 0);
			graphics.drawRegion(this.frameImage, 31, 0, 31, 31, 0, this.screenWidth / 2 - 60 - 12,
					this.screenHeight / 2 + 50 - 13, 0);
			graphics.drawRegion(this.frameImage, 62, 0, 31, 31, 0, this.screenWidth / 2 + 60 - 20,
					this.screenHeight / 2 - 50 - 20, 0);
			graphics.drawRegion(this.frameImage, 93, 0, 31, 31, 0, this.screenWidth / 2 + 60 - 20,
					this.screenHeight / 2 + 50 - 13, 0);
			length = text.length();
			bytes = FontRenderer.pipoAbv2PipoByte(text);
			FontRenderer.drawWrapped(graphics, this.screenWidth / 2 - 57, this.screenHeight / 2 - 50, bytes, -65536,
					-1, 0, length, 114);
		} else {
			graphics.setColor(117, 117, 117);
			graphics.fillRect(this.screenWidth / 2 - 86, this.screenHeight / 2 - 41, 170, 82);
			graphics.setColor(19, 179, 207);
			graphics.drawRect(this.screenWidth / 2 - 86, this.screenHeight / 2 - 41, 170, 82);
			graphics.drawRegion(this.frameImage, 0, 0, 31, 31, 0, this.screenWidth / 2 - 85 - 12,
					this.screenHeight / 2 - 40 - 20, 0);
			graphics.drawRegion(this.frameImage, 31, 0, 31, 31, 0, this.screenWidth / 2 - 85 - 12,
					this.screenHeight / 2 + 40 - 13, 0);
			graphics.drawRegion(this.frameImage, 62, 0, 31, 31, 0, this.screenWidth / 2 + 85 - 20,
					this.screenHeight / 2 - 40 - 20, 0);
			graphics.drawRegion(this.frameImage, 93, 0, 31, 31, 0, this.screenWidth / 2 + 85 - 20,
					this.screenHeight / 2 + 40 - 13, 0);
			length = text.length();
			bytes = FontRenderer.pipoAbv2PipoByte(text);
			FontRenderer.drawWrapped(graphics, this.screenWidth / 2 - 80, this.screenHeight / 2 - 35, bytes, -65536,
					-1, 0, length, 160);
		}

	}

	/**
	 * Each pass draws the frame, updates state, sleeps toward frameDelay, and flushes; it calls
	 * the gc every ninth frame.
	 */
	public final void run() {
		Graphics graphics = this.getGraphics();
		int gcCounter = 0;
		long frameStart = System.currentTimeMillis();

		while (this.gameThread == Thread.currentThread()) {
			++gcCounter;
			// Wraps at 30 so frameCounter / 15 stays 0 or 1 for marker animation.
			this.frameCounter = (1 + this.frameCounter) % 30;

			// Any exception while drawing is swallowed by the catch after this block, so that
			// frame is skipped and the loop keeps running.
			try {
				if (this.screenHeight < 250) {
					graphics.setColor(0, 0, 0);
					graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
					// The whole text is drawn first, then black bands are painted over the parts
					// above and below the framed window, so the text seems to scroll inside it.
					if (this.phase == 0) {
						FontRenderer.drawWrapped(graphics, this.screenWidth / 2 - 55, this.introY, this.introBytes,
								-65536, -256, 0, this.introText.length(), 110);
						graphics.setColor(0, 0, 0);
						graphics.fillRect(0, 0, this.screenWidth, this.screenHeight / 2 - 80);
						graphics.fillRect(0, this.screenHeight / 2 + 80, this.screenWidth,
								this.screenHeight - (this.screenHeight / 2 + 50));
						graphics.setColor(19, 179, 207);
						graphics.drawRect(this.screenWidth / 2 - 60, this.screenHeight / 2 - 81, 120, 162);
						graphics.drawRegion(this.frameImage, 0, 0, 31, 31, 0, this.screenWidth / 2 - 60 - 12,
								this.screenHeight / 2 - 80 - 20, 0);
						graphics.drawRegion(this.frameImage, 31, 0, 31, 31, 0, this.screenWidth / 2 - 60 - 12,
								this.screenHeight / 2 + 80 - 13, 0);
						graphics.drawRegion(this.frameImage, 62, 0, 31, 31, 0, this.screenWidth / 2 + 60 - 20,
								this.screenHeight / 2 - 80 - 20, 0);
						graphics.drawRegion(this.frameImage, 93, 0, 31, 31, 0, this.screenWidth / 2 + 60 - 20,
								this.screenHeight / 2 + 80 - 13, 0);
						graphics.setColor(255, 255, 255);
						this.drawBottomRightText(graphics, "Skip");
					} else {
						// Map scene for the small layout, built from images placed around the
						// screen centre.
						graphics.drawImage(this.mapImage, this.getWidth() / 2 - 60, this.getHeight() / 2 - 44, 0);
						graphics.drawImage(this.cloudImage, this.getWidth() / 2 - 60, this.getHeight() / 2 - 80, 0);
						graphics.drawImage(this.heavenImage, (this.getWidth() - this.heavenImage.getWidth()) / 2,
								this.getHeight() / 2 - 80, 0);
						graphics.drawImage(this.bullImage, this.getWidth() / 2 - 60,
								this.getHeight() / 2 + 80 - this.bullImage.getHeight() - 20, 0);
						graphics.drawImage(this.scorpionCaveImage,
								this.getWidth() / 2 + 60 - this.scorpionCaveImage.getWidth(),
								this.getHeight() / 2 + 80 - this.scorpionCaveImage.getHeight(), 0);
						graphics.drawImage(this.treeImage, this.screenWidth / 2 - 52, this.screenHeight / 2 + 40,
								0);
						graphics.drawImage(this.treeImage, this.screenWidth / 2 - 12, this.screenHeight / 2 - 23,
								0);
						graphics.drawImage(this.treeImage, this.screenWidth / 2 - 20, this.screenHeight / 2 - 5,
								0);
						graphics.drawImage(this.treeImage, this.screenWidth / 2 - 10, this.screenHeight / 2 + 5,
								0);
						graphics.drawImage(this.treeImage, this.screenWidth / 2, this.screenHeight / 2 - 12, 0);
						graphics.drawImage(this.treeImage, this.screenWidth / 2 + 8, this.screenHeight / 2, 0);

						// Small-layout markers use 12x8 cells, chosen the same way as in
						// drawStageMarkers: cell 0 ahead, the x 24 cell cleared, and the current
						// one alternating between x 12 and x 24.
						for (int stageIndex = 0; stageIndex < 15; ++stageIndex) {
							if (this.game.stage > stageIndex + 1) {
								graphics.drawRegion(this.stageMarkerImage, 24, 0, 12, 8, 0,
										this.stageX[stageIndex] - 6, this.stageY[stageIndex] - 4, 0);
							} else if (this.game.stage < stageIndex + 1) {
								graphics.drawRegion(this.stageMarkerImage, 0, 0, 12, 8, 0,
										this.stageX[stageIndex] - 6, this.stageY[stageIndex] - 4, 0);
							} else {
								graphics.drawRegion(this.stageMarkerImage, 12 * (1 + this.frameCounter / 15),
										0, 12, 8, 0, this.stageX[stageIndex] - 6, this.stageY[stageIndex] - 4, 0);
							}
						}

						// On the small layout doorLocked is checked first, and only one dialog is
						// drawn per frame.
						if (this.doorLocked) {
							this.drawDialogBox(graphics,
									"You locked the door. Send a message to be beaten to unlock the door cackle!");
							this.drawBottomCenterText(graphics, "There");
							this.drawBottomRightText(graphics, "Not");
						} else if (this.unlockWarning) {
							this.drawDialogBox(graphics,
									"You have to unlock it! From now on you can hit straight to the last stage already!");
							this.drawBottomCenterText(graphics, "OK");
						} else if (this.stageBlocked) {
							this.drawDialogBox(graphics,
									"You can not play at this store! Go beyond turn-by-turn pass an offline!");
							this.drawBottomCenterText(graphics, "OK");
						} else if (this.exitMenuOpen) {
							this.drawDialogBox(graphics, "Do you want to get out menu or not?");
							this.drawBottomCenterText(graphics, "There");
							this.drawBottomRightText(graphics, "Not");
						} else if (this.outOfNetwork) {
							this.drawDialogBox(graphics,
									"You are out of network play! Buy online to play to you?");
							this.drawBottomCenterText(graphics, "There");
							this.drawBottomRightText(graphics, "Not");
						} else {
							// With no dialog open, the hero's face is drawn centred on heroX,
							// heroY, with " x" and the life count 10 px to its right.
							this.drawBottomRightText(graphics, "Exit");
							graphics.drawImage(this.heroImage,
									this.heroX - this.heroImage.getWidth() / 2,
									this.heroY - this.heroImage.getHeight() / 2, 0);
							byte[] lifeBytes = FontRenderer.pipoAbv2PipoByte(" x" + this.game.life);
							FontRenderer.drawText(graphics, this.heroX + 10, this.heroY, lifeBytes, -256, -65536, 0,
									(" x" + this.game.life).length());
						}
					}
				} else {
					graphics.setColor(0, 0, 0);
					graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
					if (this.phase == 0) {
						FontRenderer.drawWrapped(graphics, this.screenWidth / 2 - 80, this.introY, this.introBytes,
								-65536, -256, 0, this.introText.length(), 160);
						graphics.setColor(0, 0, 0);
						graphics.fillRect(0, 0, this.screenWidth, this.screenHeight / 2 - 105);
						graphics.fillRect(0, this.screenHeight / 2 + 105, this.screenWidth,
								this.screenHeight - (this.screenHeight / 2 + 90));
						graphics.setColor(19, 179, 207);
						graphics.drawRect(this.screenWidth / 2 - 86, this.screenHeight / 2 - 111, 170, 222);
						graphics.drawRegion(this.frameImage, 0, 0, 31, 31, 0, this.screenWidth / 2 - 85 - 12,
								this.screenHeight / 2 - 110 - 20, 0);
						graphics.drawRegion(this.frameImage, 31, 0, 31, 31, 0, this.screenWidth / 2 - 85 - 12,
								this.screenHeight / 2 + 110 - 13, 0);
						graphics.drawRegion(this.frameImage, 62, 0, 31, 31, 0, this.screenWidth / 2 + 85 - 20,
								this.screenHeight / 2 - 110 - 20, 0);
						graphics.drawRegion(this.frameImage, 93, 0, 31, 31, 0, this.screenWidth / 2 + 85 - 20,
								this.screenHeight / 2 + 110 - 13, 0);
						graphics.setColor(255, 255, 255);
						this.drawBottomRightText(graphics, "Skip");
					} else {
						graphics.drawImage(this.mapImage, this.getWidth() / 2 - 120, this.getHeight() / 2 - 88, 0);
						graphics.drawImage(this.cloudImage, this.getWidth() / 2 - 120, this.getHeight() / 2 - 160, 0);
						graphics.drawImage(this.heavenImage, (this.getWidth() - this.heavenImage.getWidth()) / 2,
								this.getHeight() / 2 - 160, 0);
						graphics.drawImage(this.bullImage, this.getWidth() / 2 - 120,
								this.getHeight() / 2 + 160 - this.bullImage.getHeight() - 50, 0);
						graphics.drawImage(this.scorpionCaveImage,
								this.getWidth() / 2 + 120 - this.scorpionCaveImage.getWidth(),
								this.getHeight() / 2 + 160 - this.scorpionCaveImage.getHeight(), 0);
						graphics.drawImage(this.treeImage, this.screenWidth / 2 - 105, this.screenHeight / 2 + 80,
								0);
						graphics.drawImage(this.treeImage, this.screenWidth / 2 - 25, this.screenHeight / 2 - 45,
								0);
						graphics.drawImage(this.treeImage, this.screenWidth / 2 - 40, this.screenHeight / 2 - 10,
								0);
						graphics.drawImage(this.treeImage, this.screenWidth / 2 - 20, this.screenHeight / 2 + 10,
								0);
						graphics.drawImage(this.treeImage, this.screenWidth / 2, this.screenHeight / 2 - 25, 0);
						graphics.drawImage(this.treeImage, this.screenWidth / 2 + 15, this.screenHeight / 2, 0);
						this.drawStageMarkers(graphics);
						// On large screens the stage-blocked dialog takes priority over the other
						// dialogs.
						if (this.stageBlocked) {
							this.drawDialogBox(graphics,
									"You can not play at this store! Go beyond turn-by-turn pass an offline!");
							this.drawBottomCenterText(graphics, "OK");
						} else if (this.doorLocked) {
							this.drawDialogBox(graphics,
									"You locked the door. Send a message to be beaten to unlock the door cackle!");
							this.drawBottomCenterText(graphics, "There");
							this.drawBottomRightText(graphics, "Not");
						} else if (this.unlockWarning) {
							this.drawDialogBox(graphics,
									"You have to unlock it! From now on you can hit straight to the last stage already!");
							this.drawBottomCenterText(graphics, "OK");
						} else if (this.exitMenuOpen) {
							this.drawDialogBox(graphics, "Do you want to get out menu or not?");
							this.drawBottomCenterText(graphics, "There");
							this.drawBottomRightText(graphics, "Not");
						} else if (this.outOfNetwork) {
							this.drawDialogBox(graphics,
									"You are out of network play! Do you want to play next online purchase no more?");
							this.drawBottomCenterText(graphics, "There");
							this.drawBottomRightText(graphics, "Not");
						} else {
							this.drawBottomRightText(graphics, "Exit");
							graphics.drawImage(this.heroImage,
									this.heroX - this.heroImage.getWidth() / 2,
									this.heroY - this.heroImage.getHeight() / 2, 0);
							byte[] lifeBytes = FontRenderer.pipoAbv2PipoByte(" x" + this.game.life);
							FontRenderer.drawText(graphics, this.heroX + 10, this.heroY, lifeBytes, -256, -65536, 0,
									(" x" + this.game.life).length());
						}
					}
				}
			} catch (Exception e) {
			}

			try {
				// While transitioning, neither the intro nor the hero is updated, but frames are
				// still drawn and flushed.
				if (!this.transitioning) {
					// Checked every frame, so a kich_hoat that turns positive while this screen is
					// up opens the unlockWarning dialog once.
					if (this.needsActivation && this.game.kich_hoat > 0) {
						this.needsActivation = false;
						this.unlockWarning = true;
					}

					if (this.phase == 1) {
						this.updateHero();
					} else if (this.introY > -620) {
						--this.introY;
					} else {
						this.phase = 1;
						this.frameDelay = 30;
					}
				}
			} catch (Exception e) {
			}

			// Time spent since the previous flush; the sleep covers the rest of frameDelay, e.g.
			// 30 - 12 = 18 ms, and never goes below zero.
			long elapsed = System.currentTimeMillis() - frameStart;

			try {
				Thread.sleep(Math.max(0L, this.frameDelay - elapsed));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (gcCounter >= 9) {
				gcCounter = 0;
				Runtime.getRuntime().gc();
			}

			frameStart = System.currentTimeMillis();
			// The frame drawn earlier in this pass is shown only after the sleep.
			this.flushGraphics();
		}
	}

	/**
	 * With enterRequested set, every marker within hitWidth and hitHeight of the hero is tested;
	 * movement then follows unless a stage was entered.
	 */
	private void updateHero() {
		if (this.enterRequested) {
			for (int i = 0; i < 15; ++i) {
				// Example on the small layout (tolerance 8 by 5): hero at (60,70) and marker at
				// (50,68) gives dx 10 > 8, so no hit.
				if (Math.abs(this.heroX - this.stageX[i]) <= this.hitWidth
						&& Math.abs(this.heroY - this.stageY[i]) <= this.hitHeight) {
					// Only stages up to the current one can be entered; touching a later marker
					// raises the stage-blocked dialog instead.
					if (i + 1 <= this.game.stage) {
						// With no lives left the outOfNetwork dialog opens; when kich_hoat is not
						// positive and the current game.stage (not the touched marker) is 4, the
						// doorLocked dialog opens instead.
						if (this.game.life <= 0) {
							this.outOfNetwork = true;
						} else if (this.game.kich_hoat <= 0 && this.game.stage == 4) {
							this.doorLocked = true;
						} else {
							// Set before releasing resources so the loop stops calling updateHero
							// on the nulled images and arrays.
							this.transitioning = true;

							// Each of these for loops runs its body exactly once.
							for (int once = 1; once != 0; once = 0) {
								this.releaseResources();

								try {
									Thread.sleep(100L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								Runtime.getRuntime().gc();
							}

							for (int once = 1; once != 0; once = 0) {
								this.game.gameScreen = null;
								Runtime.getRuntime().gc();

								try {
									Thread.sleep(100L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								// The chosen stage number is i + 1, the marker index made 1-based
								// again.
								this.game.gameScreen = new GameScreen(this.game, i + 1);
							}

							for (int once = 1; once != 0; once = 0) {
								Runtime.getRuntime().gc();

								try {
									Thread.sleep(50L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							this.game.display.setCurrent(new IntroCutscene(this.game));
							// Returning here is needed: releaseResources has nulled heroImage,
							// which the movement code below reads.
							return;
						}
					} else {
						// A later stage was touched; the dialog also freezes movement until it is
						// closed.
						this.stageBlocked = true;
					}
				}
			}
		}

		// Movement stops while the stage-blocked dialog is up; each held direction moves the hero
		// 2 px per frame, and opposite keys held together cancel out.
		if (!this.stageBlocked) {
			if (this.upHeld && !this.downHeld) {
				// The hero is kept inside a 320 px tall band centred on the screen, or the screen
				// itself if shorter, with half its image as margin; e.g. on a 240x320 screen the
				// top limit is 0 plus half the image height.
				if (this.heroY > this.heroImage.getHeight() / 2
						+ Math.max(this.screenHeight / 2 - 160, 0)) {
					--this.heroY;
					--this.heroY;
				}
			} else if (this.downHeld && !this.upHeld && this.heroY < Math.min(this.screenHeight / 2 + 160, this.screenHeight)
					- this.heroImage.getHeight() / 2) {
				++this.heroY;
				++this.heroY;
			}

			if (this.leftHeld && !this.rightHeld) {
				// Horizontal limits work the same way with a 240 px wide band centred on the
				// screen.
				if (this.heroX > Math.max(0, this.screenWidth / 2 - 120) + this.heroImage.getWidth() / 2) {
					--this.heroX;
					--this.heroX;
				}
			} else if (this.rightHeld && !this.leftHeld
					&& this.heroX < Math.min(this.screenWidth / 2 + 120, this.screenWidth - this.heroImage.getWidth() / 2)) {
				++this.heroX;
				++this.heroX;
			}

		}
	}

	/**
	 * The bottom-right 40x40 area toggles the menu and the bottom-centre area, within 20 px either
	 * side of the middle and 40 px from the bottom, confirms; both are tested on each press.
	 */
	protected final void pointerPressed(int x, int y) {
		if (x >= this.screenWidth - 40 && y >= this.screenHeight - 40) {
			this.toggleMenu();
		}

		if (Math.abs(x - this.screenWidth / 2) <= 20 && y >= this.screenHeight - 40) {
			this.confirmAction();
		}

	}

	protected final void pointerReleased(int x, int y) {
		// As with the fire key, the entry request lasts only while the touch is down.
		this.enterRequested = false;
	}

	/**
	 * Only on the map: closes the first open dialog in this order, with the exit menu leaving for
	 * the main menu; with none open, requests entry to the touched stage.
	 */
	private void confirmAction() {
		if (this.phase == 1) {
			if (this.exitMenuOpen) {
				this.goToMainMenu();
				return;
			}

			if (this.stageBlocked) {
				this.stageBlocked = false;
				return;
			}

			// Calls SmsSender.setupSend with code 8 and closes the dialog; the doorLocked case
			// below does the same with code 10.
			if (this.outOfNetwork) {
				(new SmsSender()).setupSend(this.game, 8);
				this.outOfNetwork = false;
				return;
			}

			if (this.doorLocked) {
				(new SmsSender()).setupSend(this.game, 10);

				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				this.doorLocked = false;
				return;
			}

			if (this.unlockWarning) {
				this.unlockWarning = false;
				return;
			}

			System.out.println("skill");
			// updateHero reads this on the next frame; the key or touch release clears it.
			this.enterRequested = true;
		}

	}

	/**
	 * During the intro it skips straight to the map; otherwise it closes the first open dialog in
	 * this order, and with none open it opens or closes the exit menu.
	 */
	private void toggleMenu() {
		if (this.phase == 0) {
			this.phase = 1;
			this.frameDelay = 30;
		} else if (this.stageBlocked) {
			this.stageBlocked = false;
		} else if (this.outOfNetwork) {
			this.outOfNetwork = false;
		} else if (this.doorLocked) {
			this.doorLocked = false;
		} else if (this.unlockWarning) {
			this.unlockWarning = false;
		} else {
			this.exitMenuOpen = !this.exitMenuOpen;
		}
	}

	/**
	 * Raw key codes are first mapped by SoftKeyMapper; each movement direction and the confirm
	 * action answer to two mapped codes.
	 */
	protected final void keyPressed(int keyCode) {
		this.keyAction = SoftKeyMapper.getInstance().mapKeyCode(keyCode);
		switch (this.keyAction) {
		case -202:
			this.toggleMenu();
			return;
		case -201:
			// Closes dialogs like confirmAction does, but never sets enterRequested, so this key
			// cannot enter a stage.
			if (this.phase == 1) {
				if (this.exitMenuOpen) {
					this.goToMainMenu();
				}

				if (this.outOfNetwork) {
					(new SmsSender()).setupSend(this.game, 8);
					this.outOfNetwork = false;
				} else if (this.doorLocked) {
					(new SmsSender()).setupSend(this.game, 10);

					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					this.doorLocked = false;
				} else if (this.unlockWarning) {
					this.unlockWarning = false;
				} else if (this.stageBlocked) {
					this.stageBlocked = false;
				}
			}

			return;
		case 202:
		case 221:
			System.out.println("up");
			this.upHeld = true;
			return;
		case 204:
		case 223:
			System.out.println("to the left");
			this.leftHeld = true;
			return;
		case 205:
		case 225:
			this.confirmAction();
			return;
		case 206:
		case 224:
			System.out.println("to right");
			this.rightHeld = true;
			return;
		case 208:
		case 222:
			System.out.println("down");
			this.downHeld = true;
			return;
		default:
		}
	}

	/**
	 * Clears the held flag that the matching mapped code set in keyPressed, so movement stops on
	 * release.
	 */
	protected final void keyReleased(int keyCode) {
		this.releasedKeyAction = SoftKeyMapper.getInstance().mapKeyCode(keyCode);
		switch (this.releasedKeyAction) {
		case 202:
		case 221:
			this.upHeld = false;
			break;
		case 204:
		case 223:
			this.leftHeld = false;
			break;
		case 205:
		case 225:
			// enterRequested stays true only while the fire key is held, so a stage is entered
			// only while the hero overlaps a marker and the key is down.
			this.enterRequested = false;
			break;
		case 206:
		case 224:
			this.rightHeld = false;
			break;
		case 208:
		case 222:
			this.downHeld = false;
		}

	}

	/**
	 * Drops the screen's images and arrays so they can be collected before the next screen loads
	 * its own; after this the drawing and movement code cannot run, so transitioning must already
	 * be set.
	 */
	private void releaseResources() {
		this.stageY = null;
		this.stageX = null;
		this.introBytes = null;
		this.heroImage = null;
		this.frameImage = null;
		this.stageMarkerImage = null;
		this.scorpionCaveImage = null;
		this.bullImage = null;
		this.heavenImage = null;
		this.cloudImage = null;
		this.mapImage = null;
		this.treeImage = null;
		Runtime.getRuntime().gc();
	}

	/**
	 * Sets transitioning before releasing resources, for the same reason as in updateHero.
	 */
	private void goToMainMenu() {
		this.transitioning = true;

		for (int once = 1; once != 0; once = 0) {
			this.releaseResources();
			Runtime.getRuntime().gc();

			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		for (int once = 1; once != 0; once = 0) {
			// menuCanvas is cleared and collected before a new MainMenuCanvas is created, so two
			// menus are never held at once.
			while (this.game.menuCanvas != null) {
				this.game.menuCanvas = null;
				Runtime.getRuntime().gc();
			}

			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// A fresh MainMenuCanvas is built with true as its second argument.
			this.game.menuCanvas = new MainMenuCanvas(this.game, true);
		}

		// Once the menu becomes current, this canvas gets hideNotify, which clears gameThread and
		// ends the loop.
		this.game.display.setCurrent(this.game.menuCanvas);
	}
}
