/*
 * Runs one level of a side-scrolling action game on a full-screen MIDP GameCanvas. The constructor
 * only resets flags; the loader methods then build the level for levelId: player, traps, HUD and
 * base art, boss, monsters with their pickups, and the tile map. Once the canvas is shown, run()
 * loops on its own thread: it draws the view for the current state, calls update(), then sleeps to
 * pad each frame to about 60 ms. Key and pointer handlers set held-input flags and change state or
 * the menu cursor, and update() passes those flags to the player each play frame. Stats, items,
 * stage and lives live in the shared game object, and at the end of a level update() frees this
 * screen and switches the display to a ResultScreen or a StageMapCanvas.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Extends GameCanvas, so drawing goes to an off-screen buffer that flushGraphics shows at the end
 * of each frame. Implements Runnable so showNotify can start run() on a new thread each time the
 * canvas is shown.
 */
public final class GameScreen extends GameCanvas implements Runnable {
   /**
    * Shared game object: player stats (info_*), item counts (n_item), lives, money, unlocked stage
    * and the Display that update() switches when the level ends.
    */
   TruBatGioi game;
   /**
    * Last key code after SoftKeyMapper has mapped it. Each press and release overwrites it, and it
    * is read only inside the handler that set it.
    */
   private int keyCode;
   /**
    * Screen size is read once in the constructor. Most layouts pick small art and offsets when the
    * height is under 250 and large ones above it.
    */
   private int screenWidth;
   private int screenHeight;
   /**
    * World pixels the camera moves up on the frames where cameraShake is set.
    */
   private int shakeOffset = 8;
   /**
    * Increases once per loop pass and wraps to 0 when it reaches 11, so it runs 0..10. drawHud
    * uses frameCounter / 2 (0..5) as the face frame, and update() uses its parity for camera
    * shake.
    */
   private int frameCounter;
   /**
    * Set by update() each play frame: true only when the player is attacking and frameCounter is
    * even, which makes the view jump by shakeOffset on alternate frames.
    */
   public boolean cameraShake;
   /**
    * True on frames where the player is casting a skill, and on level 15 also while the boss is in
    * its skill. It forces the blinking player and boss sprites to be drawn whatever their cooldown
    * or hurtTimer parity.
    */
   private boolean skillBlink;
   /**
    * Shop info dialog on menu tab 3: the first select shows it and the second select buys the
    * item.
    */
   private boolean showItemInfo;
   /**
    * Use-confirmation dialog on menu tab 2, shown when the chosen slot has at least one item. The
    * second select calls useItem.
    */
   private boolean showUseConfirm;
   /**
    * Empty-slot message on menu tab 2, shown instead of the confirmation when the chosen slot
    * count is 0. The next select or back hides it.
    */
   private boolean showNoItemMsg;
   /**
    * Set from outside this class. While it is true, update() forces state 1 and starts the clear
    * fade, and on levels 5, 10 and 15 the exit marker only counts while it is set. At the end of
    * the fade it sends the player to a ResultScreen.
    */
   public boolean resultReady;
   /**
    * update() clears it on every frame where game.life is above 0. While it is true, play frames
    * skip all simulation and show the buy dialog, and back gives up the level.
    */
   public boolean outOfLife;
   /**
    * The seven held flags are set on press and cleared on release (the skill flags are cleared by
    * releaseActionKeys). update() passes them to player.setInput every play frame, so a flag keeps
    * acting for as long as it stays set.
    */
   private boolean upHeld;
   private boolean downHeld;
   private boolean leftHeld;
   private boolean rightHeld;
   private boolean fireHeld;
   private boolean skill1Held;
   private boolean skill2Held;
   /**
    * True while the end-of-level fade runs. Once it is set, update() only advances fadeProgress
    * until the screen is covered, then leaves the level.
    */
   private boolean levelClearing;
   /**
    * Starts at 0 and grows by 2 per frame during the fade. The fade ends once fadeProgress * 8
    * reaches screenHeight + 20.
    */
   private int fadeProgress;
   /**
    * -1 means no banner. A level-up sets it to 11, and each play frame counts it down until it is
    * back to -1. While it is 0 or more it picks the banner frame and height.
    */
   private int levelUpTimer;
   /**
    * Player position copied before player.update() in each frame, so the camera and level-up
    * banner follow where the player stood at the start of the frame.
    */
   private int playerX;
   private int playerY;
   /**
    * Map size in world units: columns times 32 by rows times 32. Level 1 has 110 by 20 tiles, so
    * 3520 by 640.
    */
   public int mapWidth;
   public int mapHeight;
   /**
    * The camera rectangle in world units is twice the screen size in each direction, because tiles
    * and the background are drawn at half scale.
    */
   private int cameraX;
   private int cameraY;
   private int cameraRight;
   private int cameraBottom;
   /**
    * Inclusive range of tile rows and columns that drawTiles visits. update() clamps it to the
    * map.
    */
   private int tileTop;
   private int tileLeft;
   private int tileBottom;
   private int tileRight;
   /**
    * Player offset from the camera's left edge in world units. heroScreenY holds only -cameraY,
    * and the player's own draw call works out the rest.
    */
   private int heroScreenX;
   private int heroScreenY;
   private long totalMem;
   private long freeMem;
   /**
    * Frame timing. frameStart is set after each flush, frameEnd after update and gc, and
    * shortestFrame keeps the smallest value of 60 - (frameEnd - frameStart) seen since run()
    * started.
    */
   private long frameStart;
   private long frameEnd;
   private long shortestFrame;
   private long now;
   /**
    * Effect timers. useItem sets each one to 160 and update() takes 1 from each on every play
    * frame. At the 60 ms frame target, 160 frames last about 9.6 seconds.
    */
   public int shieldTimer;
   public int freezeTimer;
   public int powerTimer;
   /**
    * Set true when inventory slot 4 is used.
    */
   public boolean doubleAttack;
   /**
    * Set by buying shop slot 6 for 2000 money. If it is set when a level ends with resultReady,
    * 5000 money is added before the ResultScreen opens.
    */
   public boolean bossBet;
   /**
    * Menu art is loaded the first time the menu is opened from play, then this flag is cleared so
    * the loads are not repeated.
    */
   private boolean needMenuImages;
   /**
    * Set in the constructor when game.kich_hoat1 (or kich_hoat2 for intro2Pending) is 0 or less.
    * The first update() after that value turns positive clears the flag and shows the unlock
    * notice, state 7 or 8. While the flag is still set, skill key 207 (or 209) opens prompt state
    * 5 (or 6) when the player is standing.
    */
   private boolean intro1Pending;
   private boolean intro2Pending;
   /**
    * Recomputed at the start of each update(). It stays true on levels 5, 10 and 15, where the
    * monster check is skipped.
    */
   private boolean allMonstersDead;
   /**
    * run() loops only while the running thread is the one stored here. hideNotify sets it to null
    * and showNotify replaces it, so the old loop ends after its current frame.
    */
   private Thread gameThread;
   PlayerFighter player;
   /**
    * Screen mode chosen by run(): 1 play, 2 in-game menu, 3 exit prompt, 4 pause, 5 and 6 skill
    * prompts, 7 and 8 unlock notices, 9 the notice that enemies remain.
    */
   private int state;
   /**
    * Restored by back in pause state 4. The only value assigned here is 1.
    */
   private int previousState;
   /**
    * menuRow is the menu tab (0 player info, 1 skills, 2 inventory, 3 shop). menuCol is the slot
    * inside tab 2 (0..5) or tab 3 (0..8). menuPage is 0 while browsing tabs and 1 inside a tab.
    */
   private int menuRow;
   private int menuCol;
   private int menuPage;
   /**
    * Index-parallel with monsters: pickups[i] belongs to monsters[i]. Both arrays have
    * monsterCount entries.
    */
   PickupItem[] pickups;
   /**
    * Level enemies, monsterCount entries built by loadMonsters. Each is updated and drawn together
    * with the pickup at the same index.
    */
   Enemy[] monsters;
   /**
    * Objects built by loadMap at fixed world points on some levels, lotusCount entries. When
    * lotusCount is 0 the array is left unset, and every loop over it is bounded by lotusCount.
    */
   Bullet[] lotuses;
   /**
    * Exit point of the level. It is drawn every frame with a rotating transform, and update()
    * measures the player's distance to it.
    */
   private PositionedDrawable exitMarker;
   /**
    * Table from MapData.collisionTable1, 2 or 3, with passableTileCount entries that are used.
    */
   public int[] passableTiles;
   public int monsterCount;
   public int lotusCount;
   public int passableTileCount;
   public int levelId;
   /**
    * Only the object for the current boss level exists: portal on level 5, boCapBoss on level 10,
    * ngoKhongBoss on level 15. Every other level leaves all three null.
    */
   NgoKhongBoss ngoKhongBoss;
   BoCapBoss boCapBoss;
   Portal portal;
   /**
    * Public art that the sprite classes take from this screen. loadMap, loadEnemyImages and the
    * other loaders fill it according to levelId and enemy kind.
    */
   public Image lotusImage;
   private Image tilesetImage;
   private Image backgroundImage;
   private Image treeImage;
   public Image teleportOuterImage;
   public Image teleportInnerImage;
   public Image enemyStandImage;
   public Image enemyMoveImage;
   public Image enemyFightImage;
   public Image enemySkillImage;
   public Image enemyFight2Image;
   public Image enemyHurtImage;
   public Image heartImage;
   public Image hitEffectImage;
   /**
    * Counts 0..11 each play frame. Drawing uses animFrame % 4 to index spinTransforms.
    */
   private byte animFrame;
   /**
    * Indexed by animFrame % 4 and passed to exitMarker.paint, so the marker steps through these
    * four values one per frame.
    */
   public int[] spinTransforms = {0, 5, 3, 6};
   public int[] mirroredSpinTransforms = {2, 4, 1, 7};
   /**
    * Set each play frame when the player is within 24 units horizontally and 32 vertically of the
    * exit marker.
    */
   private boolean atExit;
   /**
    * Level grid in which each level's listed tile ids have been set to 0. tileMapCopy keeps every
    * id and is the only grid drawTiles reads.
    */
   public int[][] tileMap;
   private int[][] tileMapCopy;
   private MapData mapData;
   private Image menuButtonImage;
   private Image barButtonImage;
   private Image okButtonImage;
   private Image faceImage;
   private Image infoFrameTopImage;
   private Image levelUpImage;
   private Image goldImage;
   public Image skillGlowImage;
   private Image dialogFrameImage;
   private Image coinIconImage;
   private Image skillIconImage;
   private Image skillSlotImage;
   private Image menuFrameImage;
   private Image infoFrameImage;
   private Image selectionImage;
   private Image dimBackImage;
   private Image itemSlotImage;
   private Image itemIconImage;
   public Image coinImage;
   public Image itemImage;
   public Image chongImage;
   /**
    * Fixed Monster objects placed by loadTraps. drawBackground draws them, so they sit behind the
    * tiles, and they are updated on every simulated play frame.
    */
   private Monster[] traps;
   private int trapCount;
   /**
    * Guards the one-time setting of frameStart. When showNotify starts run() again, frameStart
    * still holds the time of the last frame before hiding, so the first check sees a gap of more
    * than 100 ms and pauses.
    */
   private boolean firstRun;
   /**
    * Set when the player quits from the exit prompt or gives up while out of lives. It keeps the
    * fade from being cancelled by living enemies and stops the stage from advancing.
    */
   private boolean exitRequested;

   /**
    * Only resets flags and reads the screen size. The level stays empty until the loader methods
    * below have run.
    */
   public GameScreen(TruBatGioi game, int levelId) {
      // Passing false to GameCanvas keeps normal key events, so keyPressed and keyReleased receive
      // every key.
      super(false);
      this.setFullScreenMode(true);
      this.game = game;
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
      this.frameCounter = 0;
      // Starts in play state 1.
      this.state = 1;
      this.animFrame = 0;
      this.levelClearing = false;
      this.skill2Held = false;
      this.skill1Held = false;
      this.fireHeld = false;
      this.rightHeld = false;
      this.leftHeld = false;
      this.downHeld = false;
      this.upHeld = false;
      this.allMonstersDead = false;
      // A value of 0 or less means the skill is not yet active, so its one-time notice and prompt
      // stay pending.
      if (game.kich_hoat1 <= 0) {
         this.intro1Pending = true;
      }

      if (game.kich_hoat2 <= 0) {
         this.intro2Pending = true;
      }

      this.skillBlink = false;
      this.levelId = levelId;
      this.exitRequested = false;
      this.outOfLife = false;
      this.resultReady = false;
      this.showNoItemMsg = false;
      this.showUseConfirm = false;
      this.showItemInfo = false;
      // -1 hides the level-up banner until the first level-up.
      this.levelUpTimer = -1;
      this.powerTimer = 0;
      this.freezeTimer = 0;
      this.shieldTimer = 0;
      this.doubleAttack = false;
      this.bossBet = false;
      this.firstRun = true;
      this.needMenuImages = true;
   }

   /**
    * Places the player at a start point in world units chosen by levelId. Levels 4, 7, 8 and 9
    * have their own points and every other level uses (96, 448). The flag argument is not read.
    */
   public final void createPlayer(boolean flag) {
      switch(this.levelId) {
      case 4:
         this.player = new PlayerFighter(this, 96, 512, true);
         break;
      case 7:
         this.player = new PlayerFighter(this, 96, 384, true);
         break;
      case 8:
         this.player = new PlayerFighter(this, 96, 192, true);
         break;
      case 9:
         this.player = new PlayerFighter(this, 128, 32, true);
         break;
      default:
         this.player = new PlayerFighter(this, 96, 448, true);
      }

   }

   /**
    * Loads the shared trap image, then builds the level's traps. Each Monster gets two
    * coordinates, the value 4, its own array index and this screen. Levels 1 and 15 have none, and
    * an id with no case leaves trapCount at its current value.
    */
   public final void loadTraps() {
      try {
         this.chongImage = Image.createImage("/nenGame/chong.png");
      } catch (IOException ex) {
         System.out.println("loi load background images: Chong");
      }

      int i;
      switch(this.levelId) {
      case 1:
      case 15:
         this.trapCount = 0;
         break;
      case 2:
         this.trapCount = 12;
         this.traps = new Monster[this.trapCount];

         // The first argument steps by 2 per trap: 60, 62 and so on up to 82 for i = 11.
         for(i = 0; i < this.trapCount; ++i) {
            this.traps[i] = new Monster(60 + 2 * i, 20, 4, i, this);
         }
         break;
      case 3:
         this.trapCount = 12;
         this.traps = new Monster[this.trapCount];
         this.traps[0] = new Monster(15, 20, 4, 0, this);
         this.traps[1] = new Monster(17, 20, 4, 1, this);
         this.traps[2] = new Monster(19, 20, 4, 2, this);
         this.traps[3] = new Monster(26, 20, 4, 3, this);
         this.traps[4] = new Monster(28, 20, 4, 4, this);
         this.traps[5] = new Monster(30, 20, 4, 5, this);
         this.traps[6] = new Monster(37, 20, 4, 6, this);
         this.traps[7] = new Monster(39, 20, 4, 7, this);
         this.traps[8] = new Monster(41, 20, 4, 8, this);
         this.traps[9] = new Monster(47, 20, 4, 9, this);
         this.traps[10] = new Monster(49, 20, 4, 10, this);
         this.traps[11] = new Monster(51, 20, 4, 11, this);
         break;
      case 4:
         this.trapCount = 3;
         this.traps = new Monster[this.trapCount];
         this.traps[0] = new Monster(62, 20, 4, 0, this);
         this.traps[1] = new Monster(64, 20, 4, 1, this);
         this.traps[2] = new Monster(65, 20, 4, 2, this);
         break;
      case 5:
         this.trapCount = 24;
         this.traps = new Monster[this.trapCount];

         // The loop fills indexes 0..22 with first arguments 57 to 101. Index 23 is added by hand
         // at 102, which fills the array of 24.
         for(i = 0; i < 23; ++i) {
            this.traps[i] = new Monster(57 + 2 * i, 20, 4, i, this);
         }

         this.traps[23] = new Monster(102, 20, 4, 23, this);
         break;
      case 6:
         this.trapCount = 27;
         this.traps = new Monster[this.trapCount];

         // The first 15 traps take first arguments 0, 2 and so on up to 28. The rest are placed
         // one by one.
         for(i = 0; i < 15; ++i) {
            this.traps[i] = new Monster(2 * i, 20, 4, i, this);
         }

         this.traps[15] = new Monster(89, 20, 4, 15, this);
         this.traps[16] = new Monster(91, 20, 4, 16, this);
         this.traps[17] = new Monster(93, 20, 4, 17, this);
         this.traps[18] = new Monster(95, 20, 4, 18, this);
         this.traps[19] = new Monster(101, 20, 4, 19, this);
         this.traps[20] = new Monster(103, 20, 4, 20, this);
         this.traps[21] = new Monster(105, 20, 4, 21, this);
         this.traps[22] = new Monster(106, 20, 4, 22, this);
         this.traps[23] = new Monster(109, 20, 4, 23, this);
         this.traps[24] = new Monster(111, 20, 4, 24, this);
         this.traps[25] = new Monster(113, 20, 4, 25, this);
         this.traps[26] = new Monster(114, 20, 4, 26, this);
         break;
      case 7:
         this.trapCount = 16;
         this.traps = new Monster[this.trapCount];
         this.traps[0] = new Monster(7, 20, 4, 0, this);
         this.traps[1] = new Monster(9, 20, 4, 1, this);
         this.traps[2] = new Monster(11, 20, 4, 2, this);
         this.traps[3] = new Monster(13, 20, 4, 3, this);
         this.traps[4] = new Monster(14, 20, 4, 4, this);
         this.traps[5] = new Monster(26, 20, 4, 5, this);
         this.traps[6] = new Monster(28, 20, 4, 6, this);
         this.traps[7] = new Monster(30, 20, 4, 7, this);
         this.traps[8] = new Monster(31, 20, 4, 8, this);
         this.traps[9] = new Monster(40, 20, 4, 9, this);
         this.traps[10] = new Monster(42, 20, 4, 10, this);
         this.traps[11] = new Monster(70, 20, 4, 11, this);
         this.traps[12] = new Monster(72, 20, 4, 12, this);
         this.traps[13] = new Monster(73, 20, 4, 13, this);
         this.traps[14] = new Monster(82, 20, 4, 14, this);
         this.traps[15] = new Monster(84, 20, 4, 15, this);
         break;
      case 8:
         this.trapCount = 6;
         this.traps = new Monster[this.trapCount];
         // Level 8 uses 54 as the second argument, where most levels use 20 (levels 12 and 13 use
         // 21).
         this.traps[0] = new Monster(7, 54, 4, 0, this);
         this.traps[1] = new Monster(9, 54, 4, 1, this);
         this.traps[2] = new Monster(11, 54, 4, 2, this);
         this.traps[3] = new Monster(16, 54, 4, 3, this);
         this.traps[4] = new Monster(18, 54, 4, 4, this);
         this.traps[5] = new Monster(19, 54, 4, 5, this);
         break;
      case 9:
         this.trapCount = 15;
         this.traps = new Monster[this.trapCount];

         // Indexes 0..12 take first arguments 32 to 56. Indexes 13 and 14 are placed separately at
         // 8 and 10.
         for(i = 0; i < 13; ++i) {
            this.traps[i] = new Monster(32 + 2 * i, 20, 4, i, this);
         }

         this.traps[13] = new Monster(8, 20, 4, 13, this);
         this.traps[14] = new Monster(10, 20, 4, 14, this);
         break;
      case 10:
         this.trapCount = 4;
         this.traps = new Monster[this.trapCount];
         this.traps[0] = new Monster(34, 20, 4, 0, this);
         this.traps[1] = new Monster(54, 20, 4, 1, this);
         this.traps[2] = new Monster(56, 20, 4, 2, this);
         this.traps[3] = new Monster(57, 20, 4, 3, this);
         break;
      case 11:
         this.trapCount = 8;
         this.traps = new Monster[8];
         this.traps[0] = new Monster(18, 20, 4, 0, this);
         this.traps[1] = new Monster(19, 20, 4, 1, this);
         this.traps[2] = new Monster(20, 20, 4, 2, this);
         this.traps[3] = new Monster(42, 20, 4, 3, this);
         this.traps[4] = new Monster(43, 20, 4, 4, this);
         this.traps[5] = new Monster(44, 20, 4, 5, this);
         this.traps[6] = new Monster(66, 20, 4, 6, this);
         this.traps[7] = new Monster(67, 20, 4, 7, this);
         break;
      case 12:
         this.trapCount = 18;
         this.traps = new Monster[this.trapCount];
         this.traps[0] = new Monster(5, 21, 4, 0, this);
         this.traps[1] = new Monster(7, 21, 4, 1, this);
         this.traps[2] = new Monster(9, 21, 4, 2, this);
         this.traps[3] = new Monster(11, 21, 4, 3, this);
         this.traps[4] = new Monster(13, 21, 4, 4, this);
         this.traps[5] = new Monster(15, 21, 4, 5, this);
         this.traps[6] = new Monster(17, 21, 4, 6, this);
         this.traps[7] = new Monster(19, 21, 4, 7, this);
         this.traps[8] = new Monster(21, 21, 4, 8, this);
         this.traps[9] = new Monster(23, 21, 4, 9, this);
         this.traps[10] = new Monster(25, 21, 4, 10, this);
         this.traps[11] = new Monster(27, 21, 4, 11, this);
         this.traps[12] = new Monster(28, 21, 4, 12, this);
         this.traps[13] = new Monster(76, 21, 4, 13, this);
         this.traps[14] = new Monster(78, 21, 4, 14, this);
         this.traps[15] = new Monster(80, 21, 4, 15, this);
         this.traps[16] = new Monster(82, 21, 4, 16, this);
         this.traps[17] = new Monster(83, 21, 4, 17, this);
         break;
      case 13:
         this.trapCount = 2;
         this.traps = new Monster[this.trapCount];
         this.traps[0] = new Monster(18, 21, 4, 0, this);
         this.traps[1] = new Monster(20, 21, 4, 1, this);
         break;
      case 14:
         this.trapCount = 2;
         this.traps = new Monster[this.trapCount];
         this.traps[0] = new Monster(18, 20, 4, 0, this);
         this.traps[1] = new Monster(20, 20, 4, 1, this);
      }

   }

   /**
    * Called when the canvas becomes visible. Starting a fresh thread and storing it in gameThread
    * also ends any earlier run() loop, because that loop checks the field on each pass.
    */
   public final void showNotify() {
      this.gameThread = new Thread(this);
      this.gameThread.start();
   }

   /**
    * Clearing the field makes the running loop exit at its next check. No frame is interrupted
    * partway through.
    */
   public final void hideNotify() {
      this.gameThread = null;
   }

   /**
    * Loads HUD and dialog art. The face icon, gold icon and item icon sheet come in a small set
    * for heights under 250 and a large set otherwise. itemImage always uses the small sheet
    * whatever the screen size. A failed load only prints a message and leaves the field null.
    */
   public final void loadHudImages() {
      try {
         this.skillGlowImage = Image.createImage("/button/anhsang.png");
      } catch (IOException ex) {
         System.out.println("loi anh_sang his load for skill");
      }

      try {
         this.okButtonImage = Image.createImage("/button/menu-giua.png");
      } catch (IOException ex) {
         System.out.println("loi his load menu button giua");
      }

      try {
         this.levelUpImage = Image.createImage("/thongtin/tbao_levelup.png");
      } catch (IOException ex) {
         System.out.println("load leveling up his core TBAO");
      }

      // Small screens use the 20 px item icon cells and the large sheet uses 32 px cells, matching
      // the offsets in the menu drawing code in run().
      if (this.screenHeight < 250) {
         try {
            this.coinIconImage = Image.createImage("/thongtin/mat_batgioi.png");
         } catch (IOException ex) {
            System.out.println("loi his load mat_batgioi");
         }

         try {
            this.goldImage = Image.createImage("/thongtin/gold.png");
         } catch (IOException ex) {
            System.out.println("loi load he informed wine");
         }

         try {
            this.itemIconImage = Image.createImage("/menu/item.png");
         } catch (IOException ex) {
            System.out.println("loi his load Menu: item");
         }
      } else {
         try {
            this.itemIconImage = Image.createImage("/menu/item2.png");
         } catch (IOException ex) {
            System.out.println("loi his load Menu: item");
         }

         try {
            this.coinIconImage = Image.createImage("/thongtin/mat_batgioi2.png");
         } catch (IOException ex) {
            System.out.println("loi his load mat_batgioi");
         }

         try {
            this.goldImage = Image.createImage("/thongtin/gold2.png");
         } catch (IOException ex) {
            System.out.println("loi load he informed wine");
         }
      }

      try {
         this.itemImage = Image.createImage("/menu/item.png");
      } catch (IOException ex) {
         System.out.println("core items and eating his load");
      }

      try {
         this.dialogFrameImage = Image.createImage("/thongtin/khung-ve.png");
      } catch (IOException ex) {
         System.out.println("loi his load information khung_ve");
      }

      try {
         this.coinImage = Image.createImage("/nenGame/coin.png");
      } catch (IOException ex) {
         System.out.println("I ve loi load progress indicator");
      }

   }

   /**
    * Loads the button bar, menu button, face and info frame (small or large by screen height), the
    * two teleport images and the background. Levels 6 to 10 use the second background image and
    * every other level uses the first.
    */
   public final void loadBaseImages() {
      try {
         if (this.screenHeight < 250) {
            this.barButtonImage = Image.createImage("/button/thanh-giua.png");
         } else {
            this.barButtonImage = Image.createImage("/button/thanh-giua2.png");
         }
      } catch (IOException ex) {
         System.out.println("loi his load bar button giua");
      }

      try {
         this.menuButtonImage = Image.createImage("/button/menu.png");
      } catch (IOException ex) {
         System.out.println("loi his load Menu button");
      }

      try {
         if (this.screenHeight < 250) {
            this.faceImage = Image.createImage("/thongtin/batgioi_face.png");
         } else {
            this.faceImage = Image.createImage("/thongtin/batgioi_face2.png");
         }
      } catch (IOException ex) {
         System.out.println("Loi his load information display");
      }

      try {
         if (this.screenHeight < 250) {
            this.infoFrameTopImage = Image.createImage("/thongtin/khung-thong-tin.png");
         } else {
            this.infoFrameTopImage = Image.createImage("/thongtin/khung-thong-tin2.png");
         }
      } catch (IOException ex) {
         System.out.println("Loi his load frame information");
      }

      try {
         this.teleportOuterImage = Image.createImage("/map/teleport_ben_ngoai.png");
      } catch (IOException ex) {
         System.out.println("Loi his load shift ngoKhongBoss");
      }

      try {
         this.teleportInnerImage = Image.createImage("/map/teleport_ben_trong0.png");
      } catch (IOException ex) {
         System.out.println("Loi his load shifting space");
      }

      if (this.levelId > 5 && this.levelId <= 10) {
         try {
            this.backgroundImage = Image.createImage("/nenGame/nen_game2.png");
         } catch (IOException ex) {
            System.out.println("loi his load nen_game");
         }
      } else {
         try {
            this.backgroundImage = Image.createImage("/nenGame/nen_game.png");
         } catch (IOException ex) {
            System.out.println("loi his load nen_game");
         }
      }

   }

   /**
    * Builds the boss object for levels 5, 10 and 15 only. update() and run() dereference portal,
    * boCapBoss or ngoKhongBoss in the case for that level, so this has to run before play on those
    * levels.
    */
   public final void createBoss() {
      switch(this.levelId) {
      case 5:
         this.portal = new Portal(this, 3552, 448, 576);
         return;
      case 10:
         this.boCapBoss = new BoCapBoss(this, 3232, 416, 512);
         return;
      case 15:
         this.ngoKhongBoss = new NgoKhongBoss(this, 224, 576);
         return;
      default:
      }
   }

   /**
    * Fills monsters for the level and loads the matching enemy art (kind 1, 2 or 3). Level 15 and
    * unknown ids leave monsterCount at 0, so the pickups array is empty. The pickups array is
    * always rebuilt to match monsterCount.
    */
   public final void loadMonsters() {
      switch(this.levelId) {
      case 1:
         // Each Enemy gets this screen, an x and y in world units, 192, its kind (the same value
         // later passed to loadEnemyImages) and its own array index as the last argument.
         this.monsterCount = 18;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 544, 512, 192, 1, 0);
         this.monsters[1] = new Enemy(this, 708, 512, 192, 1, 1);
         this.monsters[2] = new Enemy(this, 864, 512, 192, 1, 2);
         this.monsters[3] = new Enemy(this, 1028, 512, 192, 1, 3);
         this.monsters[4] = new Enemy(this, 1184, 512, 192, 1, 4);
         this.monsters[5] = new Enemy(this, 1348, 512, 192, 1, 5);
         this.monsters[6] = new Enemy(this, 1760, 416, 192, 1, 6);
         this.monsters[7] = new Enemy(this, 1988, 416, 192, 1, 7);
         this.monsters[8] = new Enemy(this, 2048, 320, 192, 1, 8);
         this.monsters[9] = new Enemy(this, 2372, 416, 192, 1, 9);
         this.monsters[10] = new Enemy(this, 2692, 512, 192, 1, 10);
         this.monsters[11] = new Enemy(this, 2528, 416, 192, 1, 11);
         this.monsters[12] = new Enemy(this, 900, 288, 192, 1, 12);
         this.monsters[13] = new Enemy(this, 1056, 288, 192, 1, 13);
         this.monsters[14] = new Enemy(this, 1220, 288, 192, 1, 14);
         this.monsters[15] = new Enemy(this, 1376, 288, 192, 1, 15);
         this.monsters[16] = new Enemy(this, 1540, 288, 192, 1, 16);
         this.monsters[17] = new Enemy(this, 3136, 608, 192, 1, 17);
         this.loadEnemyImages(1);
         break;
      case 2:
         this.monsterCount = 19;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 352, 512, 192, 3, 0);
         this.monsters[1] = new Enemy(this, 132, 384, 192, 3, 1);
         this.monsters[2] = new Enemy(this, 288, 384, 192, 3, 2);
         this.monsters[3] = new Enemy(this, 612, 512, 192, 3, 3);
         this.monsters[4] = new Enemy(this, 1088, 448, 192, 3, 4);
         this.monsters[5] = new Enemy(this, 1124, 448, 192, 3, 5);
         this.monsters[6] = new Enemy(this, 1376, 448, 192, 3, 6);
         this.monsters[7] = new Enemy(this, 1412, 448, 192, 3, 7);
         this.monsters[8] = new Enemy(this, 1664, 448, 192, 3, 8);
         this.monsters[9] = new Enemy(this, 1700, 448, 192, 3, 9);
         this.monsters[10] = new Enemy(this, 2820, 480, 192, 3, 10);
         this.monsters[11] = new Enemy(this, 2944, 480, 192, 3, 11);
         this.monsters[12] = new Enemy(this, 1252, 192, 192, 3, 12);
         this.monsters[13] = new Enemy(this, 1312, 192, 192, 3, 13);
         this.monsters[14] = new Enemy(this, 1380, 192, 192, 3, 14);
         this.monsters[15] = new Enemy(this, 1440, 192, 192, 3, 15);
         this.monsters[16] = new Enemy(this, 2020, 192, 192, 3, 16);
         this.monsters[17] = new Enemy(this, 2080, 192, 192, 3, 17);
         this.monsters[18] = new Enemy(this, 2148, 192, 192, 3, 18);
         this.loadEnemyImages(3);
         break;
      case 3:
         this.monsterCount = 23;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 320, 448, 192, 1, 0);
         this.monsters[1] = new Enemy(this, 388, 448, 192, 1, 1);
         this.monsters[2] = new Enemy(this, 768, 448, 192, 1, 2);
         this.monsters[3] = new Enemy(this, 388, 320, 192, 1, 3);
         this.monsters[4] = new Enemy(this, 512, 320, 192, 1, 4);
         this.monsters[5] = new Enemy(this, 580, 320, 192, 1, 5);
         this.monsters[6] = new Enemy(this, 704, 224, 192, 1, 6);
         this.monsters[7] = new Enemy(this, 740, 224, 192, 1, 7);
         this.monsters[8] = new Enemy(this, 960, 224, 192, 1, 8);
         this.monsters[9] = new Enemy(this, 996, 224, 192, 1, 9);
         this.monsters[10] = new Enemy(this, 1828, 224, 192, 1, 10);
         this.monsters[11] = new Enemy(this, 1856, 224, 192, 1, 11);
         this.monsters[12] = new Enemy(this, 1956, 224, 192, 1, 12);
         this.monsters[13] = new Enemy(this, 1984, 224, 192, 1, 13);
         this.monsters[14] = new Enemy(this, 2116, 224, 192, 1, 14);
         this.monsters[15] = new Enemy(this, 2144, 224, 192, 1, 15);
         this.monsters[16] = new Enemy(this, 2244, 224, 192, 1, 16);
         this.monsters[17] = new Enemy(this, 2272, 224, 192, 1, 17);
         this.monsters[18] = new Enemy(this, 1924, 544, 192, 1, 18);
         this.monsters[19] = new Enemy(this, 1984, 544, 192, 1, 19);
         this.monsters[20] = new Enemy(this, 2052, 544, 192, 1, 20);
         this.monsters[21] = new Enemy(this, 2112, 544, 192, 1, 21);
         this.monsters[22] = new Enemy(this, 3108, 544, 192, 1, 22);
         this.loadEnemyImages(1);
         break;
      case 4:
         this.monsterCount = 22;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 448, 544, 192, 3, 0);
         this.monsters[1] = new Enemy(this, 516, 544, 192, 3, 1);
         this.monsters[2] = new Enemy(this, 992, 544, 192, 3, 2);
         this.monsters[3] = new Enemy(this, 1028, 544, 192, 3, 3);
         this.monsters[4] = new Enemy(this, 1152, 544, 192, 3, 4);
         this.monsters[5] = new Enemy(this, 1188, 544, 192, 3, 5);
         this.monsters[6] = new Enemy(this, 1856, 544, 192, 3, 6);
         this.monsters[7] = new Enemy(this, 1796, 448, 192, 3, 7);
         this.monsters[8] = new Enemy(this, 1952, 448, 192, 3, 8);
         this.monsters[9] = new Enemy(this, 388, 384, 192, 3, 9);
         this.monsters[10] = new Enemy(this, 484, 384, 192, 3, 10);
         this.monsters[11] = new Enemy(this, 512, 384, 192, 3, 11);
         this.monsters[12] = new Enemy(this, 548, 384, 192, 3, 12);
         this.monsters[13] = new Enemy(this, 1376, 384, 192, 3, 13);
         this.monsters[14] = new Enemy(this, 1444, 384, 192, 3, 14);
         this.monsters[15] = new Enemy(this, 384, 384, 192, 3, 15);
         this.monsters[16] = new Enemy(this, 964, 384, 192, 3, 16);
         this.monsters[17] = new Enemy(this, 1024, 384, 192, 3, 17);
         this.monsters[18] = new Enemy(this, 2468, 448, 192, 3, 18);
         this.monsters[19] = new Enemy(this, 2528, 448, 192, 3, 19);
         this.monsters[20] = new Enemy(this, 2628, 448, 192, 3, 20);
         this.monsters[21] = new Enemy(this, 2688, 448, 192, 3, 21);
         this.loadEnemyImages(3);
         break;
      case 5:
         this.monsterCount = 18;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 672, 160, 192, 1, 0);
         this.monsters[1] = new Enemy(this, 708, 160, 192, 1, 1);
         this.monsters[2] = new Enemy(this, 768, 160, 192, 1, 2);
         this.monsters[3] = new Enemy(this, 804, 160, 192, 1, 3);
         this.monsters[4] = new Enemy(this, 864, 160, 192, 1, 4);
         this.monsters[5] = new Enemy(this, 900, 160, 192, 1, 5);
         this.monsters[6] = new Enemy(this, 768, 288, 192, 1, 6);
         this.monsters[7] = new Enemy(this, 836, 288, 192, 1, 7);
         this.monsters[8] = new Enemy(this, 1216, 384, 192, 1, 8);
         this.monsters[9] = new Enemy(this, 1252, 384, 192, 1, 9);
         this.monsters[10] = new Enemy(this, 548, 384, 192, 1, 10);
         this.monsters[11] = new Enemy(this, 928, 384, 192, 1, 11);
         this.monsters[12] = new Enemy(this, 964, 384, 192, 1, 12);
         this.monsters[13] = new Enemy(this, 992, 384, 192, 1, 13);
         this.monsters[14] = new Enemy(this, 1444, 384, 192, 1, 14);
         this.monsters[15] = new Enemy(this, 1472, 384, 192, 1, 15);
         this.monsters[16] = new Enemy(this, 1508, 384, 192, 1, 16);
         this.monsters[17] = new Enemy(this, 1824, 384, 192, 1, 17);
         this.loadEnemyImages(1);
         break;
      case 6:
         this.monsterCount = 22;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 992, 512, 192, 2, 0);
         this.monsters[1] = new Enemy(this, 1092, 512, 192, 2, 1);
         this.monsters[2] = new Enemy(this, 1184, 512, 192, 2, 2);
         this.monsters[3] = new Enemy(this, 1284, 512, 192, 2, 3);
         this.monsters[4] = new Enemy(this, 896, 256, 192, 2, 4);
         this.monsters[5] = new Enemy(this, 932, 256, 192, 2, 5);
         this.monsters[6] = new Enemy(this, 1024, 256, 192, 2, 6);
         this.monsters[7] = new Enemy(this, 1060, 256, 192, 2, 7);
         this.monsters[8] = new Enemy(this, 1888, 256, 192, 2, 8);
         this.monsters[9] = new Enemy(this, 1924, 256, 192, 2, 9);
         this.monsters[10] = new Enemy(this, 1988, 256, 192, 2, 10);
         this.monsters[11] = new Enemy(this, 2048, 256, 192, 2, 11);
         this.monsters[12] = new Enemy(this, 2084, 256, 192, 2, 12);
         this.monsters[13] = new Enemy(this, 2560, 288, 192, 2, 13);
         this.monsters[14] = new Enemy(this, 3012, 288, 192, 2, 14);
         this.monsters[15] = new Enemy(this, 3072, 288, 192, 2, 15);
         this.monsters[16] = new Enemy(this, 2084, 512, 192, 2, 16);
         this.monsters[17] = new Enemy(this, 2144, 512, 192, 2, 17);
         this.monsters[18] = new Enemy(this, 2308, 512, 192, 2, 18);
         this.monsters[19] = new Enemy(this, 2336, 512, 192, 2, 19);
         this.monsters[20] = new Enemy(this, 2468, 512, 192, 2, 20);
         this.monsters[21] = new Enemy(this, 2528, 512, 192, 2, 21);
         this.loadEnemyImages(2);
         break;
      case 7:
         this.monsterCount = 21;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 96, 544, 192, 2, 0);
         this.monsters[1] = new Enemy(this, 196, 544, 192, 2, 1);
         this.monsters[2] = new Enemy(this, 544, 384, 192, 2, 2);
         this.monsters[3] = new Enemy(this, 676, 384, 192, 2, 3);
         this.monsters[4] = new Enemy(this, 800, 384, 192, 2, 4);
         this.monsters[5] = new Enemy(this, 1220, 288, 192, 2, 5);
         this.monsters[6] = new Enemy(this, 1280, 288, 192, 2, 6);
         this.monsters[7] = new Enemy(this, 1604, 480, 192, 2, 7);
         this.monsters[8] = new Enemy(this, 1664, 480, 192, 2, 8);
         this.monsters[9] = new Enemy(this, 1764, 480, 192, 2, 9);
         this.monsters[10] = new Enemy(this, 1892, 480, 192, 2, 10);
         this.monsters[11] = new Enemy(this, 2080, 480, 192, 2, 11);
         this.monsters[12] = new Enemy(this, 2180, 480, 192, 2, 12);
         this.monsters[13] = new Enemy(this, 2464, 352, 192, 2, 13);
         this.monsters[14] = new Enemy(this, 2564, 352, 192, 2, 14);
         this.monsters[15] = new Enemy(this, 2656, 352, 192, 2, 15);
         this.monsters[16] = new Enemy(this, 3012, 512, 192, 2, 16);
         this.monsters[17] = new Enemy(this, 3104, 512, 192, 2, 17);
         this.monsters[18] = new Enemy(this, 3204, 512, 192, 2, 18);
         this.monsters[19] = new Enemy(this, 2752, 512, 192, 2, 19);
         this.monsters[20] = new Enemy(this, 2820, 512, 192, 2, 20);
         this.loadEnemyImages(2);
         break;
      case 8:
         this.monsterCount = 22;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 768, 672, 192, 2, 0);
         this.monsters[1] = new Enemy(this, 868, 672, 192, 2, 1);
         this.monsters[2] = new Enemy(this, 960, 672, 192, 2, 2);
         this.monsters[3] = new Enemy(this, 1252, 672, 192, 2, 3);
         this.monsters[4] = new Enemy(this, 1376, 672, 192, 2, 4);
         this.monsters[5] = new Enemy(this, 1508, 672, 192, 2, 5);
         this.monsters[6] = new Enemy(this, 1632, 672, 192, 2, 6);
         this.monsters[7] = new Enemy(this, 100, 1120, 192, 2, 7);
         this.monsters[8] = new Enemy(this, 192, 1120, 192, 2, 8);
         this.monsters[9] = new Enemy(this, 676, 1120, 192, 2, 9);
         this.monsters[10] = new Enemy(this, 772, 1120, 192, 2, 10);
         this.monsters[11] = new Enemy(this, 864, 1120, 192, 2, 11);
         this.monsters[12] = new Enemy(this, 964, 1120, 192, 2, 12);
         this.monsters[13] = new Enemy(this, 1184, 1248, 192, 2, 13);
         this.monsters[14] = new Enemy(this, 1252, 1248, 192, 2, 14);
         this.monsters[15] = new Enemy(this, 1312, 1248, 192, 2, 15);
         this.monsters[16] = new Enemy(this, 1380, 1248, 192, 2, 16);
         this.monsters[17] = new Enemy(this, 1344, 1056, 192, 2, 17);
         this.monsters[18] = new Enemy(this, 1444, 1056, 192, 2, 18);
         this.monsters[19] = new Enemy(this, 1632, 864, 192, 2, 19);
         this.monsters[20] = new Enemy(this, 1732, 864, 192, 2, 20);
         this.monsters[21] = new Enemy(this, 1824, 864, 192, 2, 21);
         this.loadEnemyImages(2);
         break;
      case 9:
         this.monsterCount = 23;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 480, 384, 192, 2, 0);
         this.monsters[1] = new Enemy(this, 676, 384, 192, 2, 1);
         this.monsters[2] = new Enemy(this, 736, 384, 192, 2, 2);
         this.monsters[3] = new Enemy(this, 868, 384, 192, 2, 3);
         this.monsters[4] = new Enemy(this, 928, 384, 192, 2, 4);
         this.monsters[5] = new Enemy(this, 1156, 384, 192, 2, 5);
         this.monsters[6] = new Enemy(this, 1216, 384, 192, 2, 6);
         this.monsters[7] = new Enemy(this, 1316, 384, 192, 2, 7);
         this.monsters[8] = new Enemy(this, 1376, 384, 192, 2, 8);
         this.monsters[9] = new Enemy(this, 1892, 448, 192, 2, 9);
         this.monsters[10] = new Enemy(this, 1988, 448, 192, 2, 10);
         this.monsters[11] = new Enemy(this, 2592, 448, 192, 2, 11);
         this.monsters[12] = new Enemy(this, 2660, 448, 192, 2, 12);
         this.monsters[13] = new Enemy(this, 2720, 448, 192, 2, 13);
         this.monsters[14] = new Enemy(this, 2788, 448, 192, 2, 14);
         this.monsters[15] = new Enemy(this, 2848, 448, 192, 2, 15);
         this.monsters[16] = new Enemy(this, 2916, 448, 192, 2, 16);
         this.monsters[17] = new Enemy(this, 1984, 224, 192, 2, 17);
         this.monsters[18] = new Enemy(this, 2052, 224, 192, 2, 18);
         this.monsters[19] = new Enemy(this, 2112, 224, 192, 2, 19);
         this.monsters[20] = new Enemy(this, 2180, 224, 192, 2, 20);
         this.monsters[21] = new Enemy(this, 2240, 224, 192, 2, 21);
         this.monsters[22] = new Enemy(this, 2308, 224, 192, 2, 22);
         this.loadEnemyImages(2);
         break;
      case 10:
         this.monsterCount = 18;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 1152, 448, 192, 2, 0);
         this.monsters[1] = new Enemy(this, 1220, 448, 192, 2, 1);
         this.monsters[2] = new Enemy(this, 1248, 448, 192, 2, 2);
         this.monsters[3] = new Enemy(this, 1476, 448, 192, 2, 3);
         this.monsters[4] = new Enemy(this, 1504, 448, 192, 2, 4);
         this.monsters[5] = new Enemy(this, 1572, 448, 192, 2, 5);
         this.monsters[6] = new Enemy(this, 2048, 544, 192, 2, 6);
         this.monsters[7] = new Enemy(this, 2084, 544, 192, 2, 7);
         this.monsters[8] = new Enemy(this, 2144, 544, 192, 2, 8);
         this.monsters[9] = new Enemy(this, 2180, 544, 192, 2, 9);
         this.monsters[10] = new Enemy(this, 2308, 544, 192, 2, 10);
         this.monsters[11] = new Enemy(this, 2368, 544, 192, 2, 11);
         this.monsters[12] = new Enemy(this, 2436, 544, 192, 2, 12);
         this.monsters[13] = new Enemy(this, 2720, 544, 192, 2, 13);
         this.monsters[14] = new Enemy(this, 2788, 544, 192, 2, 14);
         this.monsters[15] = new Enemy(this, 2816, 544, 192, 2, 15);
         this.monsters[16] = new Enemy(this, 2884, 544, 192, 2, 16);
         this.monsters[17] = new Enemy(this, 2944, 544, 192, 2, 17);
         this.loadEnemyImages(2);
         break;
      case 11:
         this.monsterCount = 13;
         this.monsters = new Enemy[this.monsterCount];
         this.monsters[0] = new Enemy(this, 224, 576, 192, 3, 0);
         this.monsters[1] = new Enemy(this, 324, 576, 192, 3, 1);
         this.monsters[2] = new Enemy(this, 416, 576, 192, 3, 2);
         this.monsters[3] = new Enemy(this, 836, 512, 192, 3, 3);
         this.monsters[4] = new Enemy(this, 928, 512, 192, 3, 4);
         this.monsters[5] = new Enemy(this, 1668, 576, 192, 3, 5);
         this.monsters[6] = new Enemy(this, 1792, 480, 192, 3, 6);
         this.monsters[7] = new Enemy(this, 2276, 608, 192, 3, 7);
         this.monsters[8] = new Enemy(this, 2368, 608, 192, 3, 8);
         this.monsters[9] = new Enemy(this, 2692, 416, 192, 3, 9);
         this.monsters[10] = new Enemy(this, 2816, 416, 192, 3, 10);
         this.monsters[11] = new Enemy(this, 2884, 416, 192, 3, 11);
         this.monsters[12] = new Enemy(this, 2944, 416, 192, 3, 12);
         this.loadEnemyImages(3);
         break;
      case 12:
         this.monsterCount = 10;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 1216, 416, 192, 3, 0);
         this.monsters[1] = new Enemy(this, 1380, 416, 192, 3, 1);
         this.monsters[2] = new Enemy(this, 1120, 608, 192, 3, 2);
         this.monsters[3] = new Enemy(this, 1348, 608, 192, 3, 3);
         this.monsters[4] = new Enemy(this, 1472, 608, 192, 3, 4);
         this.monsters[5] = new Enemy(this, 1604, 608, 192, 3, 5);
         this.monsters[6] = new Enemy(this, 1728, 608, 192, 3, 6);
         this.monsters[7] = new Enemy(this, 1860, 608, 192, 3, 7);
         this.monsters[8] = new Enemy(this, 1920, 416, 192, 3, 8);
         this.monsters[9] = new Enemy(this, 2180, 416, 192, 3, 9);
         this.loadEnemyImages(3);
         break;
      case 13:
         this.monsterCount = 11;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 1696, 544, 192, 3, 0);
         this.monsters[1] = new Enemy(this, 1700, 544, 192, 3, 1);
         this.monsters[2] = new Enemy(this, 1760, 544, 192, 3, 2);
         this.monsters[3] = new Enemy(this, 1796, 544, 192, 3, 3);
         this.monsters[4] = new Enemy(this, 1184, 448, 192, 3, 4);
         this.monsters[5] = new Enemy(this, 1252, 448, 192, 3, 5);
         this.monsters[6] = new Enemy(this, 704, 544, 192, 3, 6);
         this.monsters[7] = new Enemy(this, 804, 544, 192, 3, 7);
         this.monsters[8] = new Enemy(this, 2624, 448, 192, 3, 8);
         this.monsters[9] = new Enemy(this, 2788, 448, 192, 3, 9);
         this.monsters[10] = new Enemy(this, 2948, 448, 192, 3, 10);
         this.loadEnemyImages(3);
         break;
      case 14:
         this.monsterCount = 15;
         this.monsters = new Enemy[this.monsterCount];
         System.out.println("'ve done monster load!");
         this.monsters[0] = new Enemy(this, 320, 576, 192, 3, 0);
         this.monsters[1] = new Enemy(this, 484, 576, 192, 3, 1);
         this.monsters[2] = new Enemy(this, 960, 416, 192, 3, 2);
         this.monsters[3] = new Enemy(this, 1188, 416, 192, 3, 3);
         this.monsters[4] = new Enemy(this, 1472, 608, 192, 3, 4);
         this.monsters[5] = new Enemy(this, 1604, 608, 192, 3, 5);
         this.monsters[6] = new Enemy(this, 1728, 608, 192, 3, 6);
         this.monsters[7] = new Enemy(this, 2500, 512, 192, 3, 7);
         this.monsters[8] = new Enemy(this, 2848, 512, 192, 3, 8);
         this.monsters[9] = new Enemy(this, 2052, 416, 192, 3, 9);
         this.monsters[10] = new Enemy(this, 1860, 416, 192, 3, 10);
         this.monsters[11] = new Enemy(this, 2208, 416, 192, 3, 11);
         this.monsters[12] = new Enemy(this, 2372, 416, 192, 3, 12);
         this.monsters[13] = new Enemy(this, 2720, 416, 192, 3, 13);
         this.monsters[14] = new Enemy(this, 196, 576, 192, 3, 14);
         this.loadEnemyImages(3);
      }

      // A fresh pickup is made for every monster slot even when monsterCount is 0, so the monsters
      // and pickups arrays keep the same length.
      this.pickups = new PickupItem[this.monsterCount];

      for(int i = 0; i < this.monsterCount; ++i) {
         this.pickups[i] = new PickupItem(this);
      }

   }

   // Each level clears a set of tile ids in tileMap; the untouched copy in tileMapCopy is what gets drawn.
   public final void loadMap() {
      // Loads the heart image for all levels, then for levels 1 to 15 loads the tileset, sets
      // tileMap and tileMapCopy, the map size, the collision table, the exit marker and any lotus
      // objects. Any other levelId loads only the heart image.
      this.mapData = new MapData();

      try {
         this.heartImage = Image.createImage("/enemy/trai-tim.png");
      } catch (IOException ex) {
         System.out.println("loi load his heart");
      }

      int[][] tiles;
      switch(this.levelId) {
      case 1:
         try {
            this.lotusImage = Image.createImage("/map/dai_sen.png");
         } catch (IOException ex) {
            System.out.println("loi his load Daisen");
         }

         try {
            this.tilesetImage = Image.createImage("/map/maptru.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         // The map is 20 rows by 110 columns, so the loop covers every cell, and the world size is
         // 110 * 32 = 3520 by 20 * 32 = 640.
         tiles = MapData.mapLevel1();

         for(int row = 0; row < 20; ++row) {
            for(int col = 0; col < 110; ++col) {
               switch(tiles[row][col]) {
               case 15:
               case 22:
               case 26:
               case 27:
               case 28:
               case 29:
               case 33:
               case 35:
               case 40:
               case 42:
               case 43:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         // drawTiles reads only tileMapCopy, taken from a second mapLevel1() call, while tileMap
         // holds the edited grid.
         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel1();
         this.mapWidth = 3520;
         this.mapHeight = 640;
         this.passableTiles = MapData.collisionTable1();
         this.passableTileCount = 3;
         this.lotusCount = 8;
         this.lotuses = new Bullet[this.lotusCount];
         this.lotuses[0] = new Bullet(this, 208, 192, 1);
         this.lotuses[1] = new Bullet(this, 816, 416, 1);
         this.lotuses[2] = new Bullet(this, 880, 192, 1);
         this.lotuses[3] = new Bullet(this, 1264, 192, 1);
         this.lotuses[4] = new Bullet(this, 1520, 192, 1);
         this.lotuses[5] = new Bullet(this, 1968, 256, 1);
         this.lotuses[6] = new Bullet(this, 2256, 224, 1);
         this.lotuses[7] = new Bullet(this, 2608, 320, 1);
         // The exit marker sits in world units near the right end of the map. update() counts the
         // player as at the exit within 24 and 32 units of it.
         this.exitMarker = new PositionedDrawable(this, 3456, 512);
         return;
      case 2:
         try {
            this.tilesetImage = Image.createImage("/map/maptru.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         // No lotus image is loaded and lotusCount is 0, so the lotuses array is never built or
         // read on this level.
         tiles = MapData.mapLevel2();

         for(int row = 0; row < 20; ++row) {
            for(int col = 0; col < 110; ++col) {
               switch(tiles[row][col]) {
               case 15:
               case 22:
               case 26:
               case 27:
               case 28:
               case 29:
               case 33:
               case 35:
               case 40:
               case 42:
               case 43:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel2();
         this.mapWidth = 3520;
         this.mapHeight = 640;
         this.passableTiles = MapData.collisionTable1();
         this.passableTileCount = 3;
         this.lotusCount = 0;
         this.exitMarker = new PositionedDrawable(this, 3456, 384);
         return;
      case 3:
         try {
            this.tilesetImage = Image.createImage("/map/maptru.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         tiles = MapData.mapLevel3();

         for(int row = 0; row < 20; ++row) {
            // Level 3 is 120 columns wide, so mapWidth is 120 * 32 = 3840.
            for(int col = 0; col < 120; ++col) {
               switch(tiles[row][col]) {
               case 15:
               case 22:
               case 26:
               case 27:
               case 28:
               case 29:
               case 33:
               case 35:
               case 40:
               case 42:
               case 43:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel3();
         this.mapWidth = 3840;
         this.mapHeight = 640;
         this.passableTiles = MapData.collisionTable1();
         this.passableTileCount = 3;
         this.lotusCount = 0;
         this.exitMarker = new PositionedDrawable(this, 3776, 544);
         return;
      case 4:
         try {
            // Level 4 loads the tree image, which drawTiles uses for tile id 34 on levels 5 and
            // below.
            this.treeImage = Image.createImage("/map/anh_goc_cay.png");
         } catch (IOException ex) {
            System.out.println("loi his load goc_cay");
         }

         try {
            this.tilesetImage = Image.createImage("/map/maptru.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         tiles = MapData.mapLevel4();

         for(int row = 0; row < 20; ++row) {
            for(int col = 0; col < 110; ++col) {
               switch(tiles[row][col]) {
               case 15:
               case 22:
               case 26:
               case 27:
               case 28:
               case 29:
               case 33:
               case 35:
               case 40:
               case 42:
               case 43:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel4();
         this.mapWidth = 3520;
         this.mapHeight = 640;
         this.passableTiles = MapData.collisionTable1();
         this.passableTileCount = 3;
         this.lotusCount = 0;
         this.exitMarker = new PositionedDrawable(this, 3456, 448);
         return;
      case 5:
         try {
            this.tilesetImage = Image.createImage("/map/maptru.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         tiles = MapData.mapLevel5();

         for(int row = 0; row < 20; ++row) {
            for(int col = 0; col < 120; ++col) {
               switch(tiles[row][col]) {
               case 15:
               case 22:
               case 26:
               case 27:
               case 28:
               case 29:
               case 33:
               case 35:
               case 40:
               case 42:
               case 43:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel5();
         this.mapWidth = 3840;
         this.mapHeight = 640;
         this.passableTiles = MapData.collisionTable1();
         this.passableTileCount = 3;
         this.lotusCount = 0;
         this.exitMarker = new PositionedDrawable(this, 3776, 448);
         return;
      case 6:
         try {
            // Levels 6 to 10 use a different tileset and a longer list of ids to clear, with
            // collisionTable2.
            this.tilesetImage = Image.createImage("/map/map3.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         tiles = MapData.mapLevel6();

         for(int row = 0; row < 20; ++row) {
            for(int col = 0; col < 110; ++col) {
               switch(tiles[row][col]) {
               case 11:
               case 12:
               case 22:
               case 24:
               case 25:
               case 26:
               case 28:
               case 29:
               case 31:
               case 32:
               case 33:
               case 35:
               case 36:
               case 39:
               case 42:
               case 43:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel6();
         this.mapWidth = 3520;
         this.mapHeight = 640;
         this.passableTiles = MapData.collisionTable2();
         this.passableTileCount = 3;
         this.lotusCount = 0;
         this.exitMarker = new PositionedDrawable(this, 1536, 448);
         return;
      case 7:
         try {
            this.tilesetImage = Image.createImage("/map/map3.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         tiles = MapData.mapLevel7();

         for(int row = 0; row < 20; ++row) {
            for(int col = 0; col < 110; ++col) {
               switch(tiles[row][col]) {
               case 11:
               case 12:
               case 22:
               case 24:
               case 25:
               case 26:
               case 28:
               case 29:
               case 31:
               case 32:
               case 33:
               case 35:
               case 36:
               case 39:
               case 42:
               case 43:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel7();
         this.mapWidth = 3520;
         this.mapHeight = 640;
         this.passableTiles = MapData.collisionTable2();
         this.passableTileCount = 3;
         this.lotusCount = 0;
         this.exitMarker = new PositionedDrawable(this, 3424, 512);
         return;
      case 8:
         try {
            this.lotusImage = Image.createImage("/map/dai_sen2.png");
         } catch (IOException ex) {
            System.out.println("loi his load Daisen");
         }

         try {
            this.tilesetImage = Image.createImage("/map/map3.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         tiles = MapData.mapLevel8();

         // Level 8 is tall: 40 rows by 60 columns, so the world is 60 * 32 = 1920 by 40 * 32 =
         // 1280, and the camera scrolls vertically far more here.
         for(int row = 0; row < 40; ++row) {
            for(int col = 0; col < 60; ++col) {
               switch(tiles[row][col]) {
               case 11:
               case 12:
               case 22:
               case 24:
               case 25:
               case 26:
               case 28:
               case 29:
               case 31:
               case 32:
               case 33:
               case 35:
               case 36:
               case 39:
               case 42:
               case 43:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel8();
         this.mapWidth = 1920;
         this.mapHeight = 1280;
         this.passableTiles = MapData.collisionTable2();
         this.passableTileCount = 3;
         this.lotusCount = 3;
         this.lotuses = new Bullet[this.lotusCount];
         this.lotuses[0] = new Bullet(this, 304, 832, 1);
         this.lotuses[1] = new Bullet(this, 336, 1216, 1);
         this.lotuses[2] = new Bullet(this, 560, 1216, 1);
         this.exitMarker = new PositionedDrawable(this, 1760, 1152);
         return;
      case 9:
         try {
            this.lotusImage = Image.createImage("/map/dai_sen.png");
         } catch (IOException ex) {
            System.out.println("loi his load Daisen");
         }

         try {
            this.tilesetImage = Image.createImage("/map/map3.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         tiles = MapData.mapLevel9();

         for(int row = 0; row < 20; ++row) {
            for(int col = 0; col < 110; ++col) {
               switch(tiles[row][col]) {
               case 11:
               case 12:
               case 22:
               case 24:
               case 25:
               case 26:
               case 28:
               case 29:
               case 31:
               case 32:
               case 33:
               case 35:
               case 36:
               case 39:
               case 42:
               case 43:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel9();
         this.mapWidth = 3520;
         this.mapHeight = 640;
         this.passableTiles = MapData.collisionTable2();
         this.passableTileCount = 3;
         this.lotusCount = 0;
         this.exitMarker = new PositionedDrawable(this, 3456, 352);
         return;
      case 10:
         try {
            this.lotusImage = Image.createImage("/map/dai_sen.png");
         } catch (IOException ex) {
            System.out.println("loi his load Daisen");
         }

         try {
            this.tilesetImage = Image.createImage("/map/map3.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         tiles = MapData.mapLevel10();

         for(int row = 0; row < 20; ++row) {
            for(int col = 0; col < 110; ++col) {
               switch(tiles[row][col]) {
               case 11:
               case 12:
               case 22:
               case 24:
               case 25:
               case 26:
               case 28:
               case 29:
               case 31:
               case 32:
               case 33:
               case 35:
               case 36:
               case 39:
               case 42:
               case 43:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel10();
         this.mapWidth = 3520;
         this.mapHeight = 640;
         this.passableTiles = MapData.collisionTable2();
         this.passableTileCount = 3;
         this.lotusCount = 0;
         this.exitMarker = new PositionedDrawable(this, 3456, 416);
         return;
      case 11:
         try {
            this.treeImage = Image.createImage("/map/anh_goc_cay.png");
         } catch (IOException ex) {
            System.out.println("loi his load goc_cay");
         }

         try {
            // Levels 11 to 15 use the third tileset and collisionTable3. Here drawTiles draws tile
            // id 35 with the tree image.
            this.tilesetImage = Image.createImage("/map/map1.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         try {
            this.lotusImage = Image.createImage("/map/dai_sen.png");
         } catch (IOException ex) {
            System.out.println("loi his load Daisen");
         }

         tiles = MapData.mapLevel11();

         for(int row = 0; row < 20; ++row) {
            for(int col = 0; col < 100; ++col) {
               switch(tiles[row][col]) {
               case 15:
               case 19:
               case 22:
               case 26:
               case 29:
               case 33:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel11();
         this.mapWidth = 3200;
         this.mapHeight = 640;
         this.passableTiles = MapData.collisionTable3();
         this.passableTileCount = 3;
         this.exitMarker = new PositionedDrawable(this, 3136, 416);
         this.lotusCount = 2;
         this.lotuses = new Bullet[this.lotusCount];
         this.lotuses[0] = new Bullet(this, 784, 160, 1);
         this.lotuses[1] = new Bullet(this, 2160, 256, 1);
         return;
      case 12:
         try {
            this.treeImage = Image.createImage("/map/anh_goc_cay.png");
         } catch (IOException ex) {
            System.out.println("loi his load goc_cay");
         }

         try {
            this.tilesetImage = Image.createImage("/map/map1.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         tiles = MapData.mapLevel12();

         // Levels 12 and 13 have 21 rows, so mapHeight is 21 * 32 = 672.
         for(int row = 0; row < 21; ++row) {
            for(int col = 0; col < 100; ++col) {
               switch(tiles[row][col]) {
               case 15:
               case 19:
               case 22:
               case 26:
               case 29:
               case 33:
               case 36:
               case 37:
               case 38:
               case 39:
               case 40:
               case 41:
               case 43:
               case 47:
               case 48:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel12();
         this.mapWidth = 3200;
         this.mapHeight = 672;
         this.passableTiles = MapData.collisionTable3();
         this.passableTileCount = 3;
         this.exitMarker = new PositionedDrawable(this, 3136, 416);
         this.lotusCount = 0;
         return;
      case 13:
         try {
            this.treeImage = Image.createImage("/map/anh_goc_cay.png");
         } catch (IOException ex) {
            System.out.println("loi his load goc_cay");
         }

         try {
            this.tilesetImage = Image.createImage("/map/map1.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         tiles = MapData.mapLevel13();

         for(int row = 0; row < 21; ++row) {
            for(int col = 0; col < 100; ++col) {
               switch(tiles[row][col]) {
               case 15:
               case 19:
               case 22:
               case 26:
               case 29:
               case 33:
               case 36:
               case 37:
               case 38:
               case 39:
               case 40:
               case 41:
               case 43:
               case 47:
               case 48:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel13();
         this.mapWidth = 3200;
         this.mapHeight = 672;
         this.passableTiles = MapData.collisionTable3();
         this.passableTileCount = 3;
         this.exitMarker = new PositionedDrawable(this, 3136, 448);
         this.lotusCount = 0;
         return;
      case 14:
         try {
            this.treeImage = Image.createImage("/map/anh_goc_cay.png");
         } catch (IOException ex) {
            System.out.println("loi his load goc_cay");
         }

         try {
            this.tilesetImage = Image.createImage("/map/map1.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         tiles = MapData.mapLevel14();

         for(int row = 0; row < 20; ++row) {
            for(int col = 0; col < 100; ++col) {
               switch(tiles[row][col]) {
               case 15:
               case 19:
               case 22:
               case 26:
               case 29:
               case 33:
               case 36:
               case 37:
               case 38:
               case 39:
               case 40:
               case 41:
               case 43:
               case 47:
               case 48:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel14();
         this.mapWidth = 3200;
         this.mapHeight = 640;
         this.passableTiles = MapData.collisionTable3();
         this.passableTileCount = 3;
         this.exitMarker = new PositionedDrawable(this, 3136, 512);
         this.lotusCount = 0;
         return;
      case 15:
         try {
            this.treeImage = Image.createImage("/map/anh_goc_cay.png");
         } catch (IOException ex) {
            System.out.println("loi his load goc_cay");
         }

         try {
            this.tilesetImage = Image.createImage("/map/map1.png");
         } catch (IOException ex) {
            System.out.println("Loi his load map");
         }

         tiles = MapData.mapLevel15();

         // Level 15 is 50 columns by 40 rows: 1600 by 1280 world units.
         for(int row = 0; row < 40; ++row) {
            for(int col = 0; col < 50; ++col) {
               switch(tiles[row][col]) {
               case 15:
               case 19:
               case 22:
               case 26:
               case 29:
               case 33:
               case 36:
               case 37:
               case 38:
               case 39:
               case 40:
               case 41:
               case 43:
               case 47:
               case 48:
               case 49:
                  tiles[row][col] = 0;
               }
            }
         }

         this.tileMap = tiles;
         this.tileMapCopy = MapData.mapLevel15();
         this.mapWidth = 1600;
         this.mapHeight = 1280;
         this.passableTiles = MapData.collisionTable3();
         this.passableTileCount = 3;
         this.exitMarker = new PositionedDrawable(this, 1536, 1248);
         this.lotusCount = 0;
         return;
      default:
      }

   }

   /**
    * Draws state 9: the frozen scene from the last camera position (background, traps, tiles,
    * lotus objects and exit marker, without the player, enemies or HUD) under a dialog with one
    * button. The six prompt and notice painters below build the same scene.
    */
   private void drawClearEnemiesNotice(Graphics graphics) {
      this.drawBackground(graphics);
      this.drawTiles(graphics);

      for(int i = 0; i < this.lotusCount; ++i) {
         this.lotuses[i].draw(graphics, this.cameraX, this.cameraY);
      }

      this.exitMarker.paint(graphics, this.cameraX, this.cameraY, this.spinTransforms[this.animFrame % 4]);
      // Shown when the player reaches the exit with fire held while enemies still live. Select or
      // fire returns to play.
      this.drawDialog(graphics, "You must destroy all enemies through the door is new!");
      this.drawCenterButton(graphics, "Ok");
   }

   private void drawSkill1Unlocked(Graphics graphics) {
      this.drawBackground(graphics);
      this.drawTiles(graphics);

      for(int i = 0; i < this.lotusCount; ++i) {
         this.lotuses[i].draw(graphics, this.cameraX, this.cameraY);
      }

      this.exitMarker.paint(graphics, this.cameraX, this.cameraY, this.spinTransforms[this.animFrame % 4]);
      this.drawDialog(graphics, "From now you can use a rake Skill comfortable already!");
      this.drawCenterButton(graphics, "Ok");
   }

   private void drawSkill2Unlocked(Graphics graphics) {
      this.drawBackground(graphics);
      this.drawTiles(graphics);

      for(int i = 0; i < this.lotusCount; ++i) {
         this.lotuses[i].draw(graphics, this.cameraX, this.cameraY);
      }

      this.exitMarker.paint(graphics, this.cameraX, this.cameraY, this.spinTransforms[this.animFrame % 4]);
      this.drawDialog(graphics, "From now you can use comfortably Skill transformation already!");
      this.drawCenterButton(graphics, "Ok");
   }

   /**
    * State 4. The dialog is drawn with no text and then a centered label is drawn over it, so the
    * box keeps the usual look.
    */
   private void drawPause(Graphics graphics) {
      this.drawBackground(graphics);
      this.drawTiles(graphics);

      for(int i = 0; i < this.lotusCount; ++i) {
         this.lotuses[i].draw(graphics, this.cameraX, this.cameraY);
      }

      this.exitMarker.paint(graphics, this.cameraX, this.cameraY, this.spinTransforms[this.animFrame % 4]);
      this.drawDialog(graphics, "");
      byte[] text = FontRenderer.pipoAbv2PipoByte("PAUSE!");
      FontRenderer.drawCentered(graphics, this.screenWidth / 2, this.screenHeight / 2 - 5, text, -65536, -1, 0, "PAUSE!".length());
      this.drawRightButton(graphics, "Continue");
      this.drawButtonBar(graphics);
   }

   // Parallax background: tiled at half scale, scrolling at 1/8 of the camera speed.
   private void drawBackground(Graphics graphics) {
      // width and height are twice the image size, so the modulo wraps the scroll at one doubled
      // image, and dividing by 2 in the draws brings it back to image pixels. Example: with an
      // image 176 wide and cameraX 1000, offsetX = 125 % 352 = 125 and the first copy is drawn at
      // x = -62.
      int width = 2 * this.backgroundImage.getWidth();
      int height = 2 * this.backgroundImage.getHeight();
      int offsetX = this.cameraX / 8 % width;
      int offsetY = this.cameraY / 8 % height;
      // Five full copies side by side at x = k * imageWidth - offsetX / 2, enough to cover a
      // screen up to four image widths wide.
      graphics.drawImage(this.backgroundImage, -(offsetX / 2), -(offsetY / 2), 0);
      graphics.drawImage(this.backgroundImage, (width - offsetX) / 2, -(offsetY / 2), 0);
      graphics.drawImage(this.backgroundImage, (width * 2 - offsetX) / 2, -(offsetY / 2), 0);
      graphics.drawImage(this.backgroundImage, (width * 3 - offsetX) / 2, -(offsetY / 2), 0);
      graphics.drawImage(this.backgroundImage, (width * 4 - offsetX) / 2, -(offsetY / 2), 0);
      // Below the full copies, the lower half of the image (source y from imageHeight / 2,
      // imageHeight / 2 rows) is repeated in three bands that start at imageHeight, 1.5 *
      // imageHeight and 2 * imageHeight, all shifted up by offsetY / 2.
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, -(offsetX / 2), (height - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, (width - offsetX) / 2, (height - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, (width * 2 - offsetX) / 2, (height - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, (width * 3 - offsetX) / 2, (height - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, (width * 4 - offsetX) / 2, (height - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, -offsetX / 2, (height + height / 2 - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, (width - offsetX) / 2, (height + height / 2 - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, (width * 2 - offsetX) / 2, (height + height / 2 - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, (width * 3 - offsetX) / 2, (height + height / 2 - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, (width * 4 - offsetX) / 2, (height + height / 2 - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, -offsetX / 2, (height + height * 2 / 2 - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, (width - offsetX) / 2, (height + height * 2 / 2 - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, (width * 2 - offsetX) / 2, (height + height * 2 / 2 - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, (width * 3 - offsetX) / 2, (height + height * 2 / 2 - offsetY) / 2, 0);
      graphics.drawRegion(this.backgroundImage, 0, height / 4, width / 2, height / 4, 0, (width * 4 - offsetX) / 2, (height + height * 2 / 2 - offsetY) / 2, 0);

      // Traps are drawn as part of the background, so the tiles drawn next cover them.
      for(int i = 0; i < this.trapCount; ++i) {
         this.traps[i].draw(graphics, this.cameraX, this.cameraY);
      }

   }

   /**
    * Shows the two skill icons with their attack values, 4 and 3 times game.info_sword. For
    * example info_sword 10 gives "ATK 40" and "ATK 30". It reads menuFrameImage, so it works only
    * after the menu art has been loaded.
    */
   private void drawSkillInfo(Graphics graphics) {
      if (this.screenHeight < 250) {
         int x = (this.screenWidth - this.menuFrameImage.getWidth()) / 2;
         int y = (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 10;
         graphics.drawRegion(this.skillIconImage, 0, 0, 16, 16, 0, x + 23, y + 60, 0);
         graphics.drawRegion(this.skillIconImage, 16, 0, 16, 16, 0, x + 23, y + 100, 0);
         FontRenderer.drawCentered(graphics, x + 70, y + 63 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("ATK ").append(4 * this.game.info_sword).toString()), -65536, -256, 0, (new StringBuffer()).append("ATK ").append(4 * this.game.info_sword).toString().length());
         FontRenderer.drawCentered(graphics, x + 70, y + 103 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("ATK ").append(3 * this.game.info_sword).toString()), -65536, -256, 0, (new StringBuffer()).append("ATK ").append(3 * this.game.info_sword).toString().length());
         return;
      }

      int x = (this.screenWidth - this.menuFrameImage.getWidth()) / 2;
      int y = (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 20;
      graphics.drawRegion(this.skillIconImage, 0, 0, 23, 23, 0, x + 46, y + 69, 0);
      graphics.drawRegion(this.skillIconImage, 23, 0, 23, 23, 0, x + 46, y + 115, 0);
      // Large layout only. Each value sits on a bar built from 8 px pieces: a left cap at x + 80,
      // eight middle pieces from x + 88 to x + 144, and a right cap at x + 152, which leaves no
      // gaps.
      graphics.drawRegion(this.skillSlotImage, 0, 0, 8, 22, 0, x + 80, y + 69, 0);
      graphics.drawRegion(this.skillSlotImage, 16, 0, 8, 22, 0, x + 152, y + 69, 0);
      graphics.drawRegion(this.skillSlotImage, 24, 0, 8, 22, 0, x + 80, y + 115, 0);
      graphics.drawRegion(this.skillSlotImage, 40, 0, 8, 22, 0, x + 152, y + 115, 0);

      for(int i = 0; i < 8; ++i) {
         graphics.drawRegion(this.skillSlotImage, 8, 0, 8, 22, 0, x + 88 + i * 8, y + 69, 0);
         graphics.drawRegion(this.skillSlotImage, 32, 0, 8, 22, 0, x + 88 + i * 8, y + 115, 0);
      }

      FontRenderer.drawCentered(graphics, x + 120, y + 75 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("ATK ").append(4 * this.game.info_sword).toString()), -65536, -256, 0, (new StringBuffer()).append("ATK ").append(4 * this.game.info_sword).toString().length());
      FontRenderer.drawCentered(graphics, x + 120, y + 121 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("ATK ").append(3 * this.game.info_sword).toString()), -65536, -256, 0, (new StringBuffer()).append("ATK ").append(3 * this.game.info_sword).toString().length());
   }

   /**
    * Draws the stats panel with exp, health and power bars, sword and def values, lives and level.
    * Bars scale against the caps 100 + 30 * level (exp), 200 + 50 * level (health) and 50 + 10 *
    * level (power). Each bar is four nested rectangles in lighter shades for a gradient.
    */
   private void drawPlayerInfo(Graphics graphics) {
      if (this.screenHeight < 250) {
         int x = (this.screenWidth - this.menuFrameImage.getWidth()) / 2 + 8;
         int y = (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 36 + 10;
         graphics.drawImage(this.infoFrameImage, x, y, 0);
         graphics.setColor(156, 156, 156);
         graphics.drawRect(x + 27, y + 43, 40, 9);
         graphics.drawRect(x + 27, y + 56, 40, 9);
         graphics.drawRect(x + 27, y + 69, 40, 9);
         FontRenderer.drawText(graphics, x + 27, y + 82 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.info_sword).toString()), -1, -16777216, 0, (new StringBuffer()).append("").append(this.game.info_sword).toString().length());
         FontRenderer.drawText(graphics, x + 27, y + 95 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.info_def).toString()), -1, -16777216, 0, (new StringBuffer()).append("").append(this.game.info_def).toString().length());
         // Bar width is the value times the 40 px track over the cap. Example: level 2 with 65 exp
         // gives a cap of 160 and 65 * 40 / 160 = 16 px. Integer division rounds down, so a bar
         // shows its full width only at the cap.
         int expBar = this.game.info_exp * 40 / (100 + 30 * this.game.info_level);
         graphics.setColor(0, 255, 0);
         graphics.drawRect(x + 28, y + 44, expBar, 7);
         graphics.setColor(70, 255, 70);
         graphics.drawRect(x + 28, y + 45, expBar, 5);
         graphics.setColor(140, 255, 140);
         graphics.drawRect(x + 28, y + 46, expBar, 3);
         graphics.setColor(200, 255, 255);
         graphics.drawRect(x + 28, y + 47, expBar, 1);
         FontRenderer.drawText(graphics, x + 70, y + 43 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.info_exp).append("/").append(100 + 30 * this.game.info_level).toString()), -16777216, -16711936, 0, (new StringBuffer()).append("").append(this.game.info_exp).append("/").append(100 + 30 * this.game.info_level).toString().length());
         int healthBar = this.game.info_health * 40 / (200 + 50 * this.game.info_level);
         FontRenderer.drawText(graphics, x + 70, y + 56 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.info_health).append("/").append(200 + 50 * this.game.info_level).toString()), -16777216, -65536, 0, (new StringBuffer()).append("").append(this.game.info_health).append("/").append(200 + 50 * this.game.info_level).toString().length());
         graphics.setColor(255, 0, 0);
         graphics.drawRect(x + 28, y + 57, healthBar, 7);
         graphics.setColor(255, 70, 70);
         graphics.drawRect(x + 28, y + 58, healthBar, 5);
         graphics.setColor(255, 140, 140);
         graphics.drawRect(x + 28, y + 59, healthBar, 3);
         graphics.setColor(255, 200, 200);
         graphics.drawRect(x + 28, y + 60, healthBar, 1);
         int powerBar = this.game.info_power * 40 / (50 + 10 * this.game.info_level);
         FontRenderer.drawText(graphics, x + 70, y + 65 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.info_power).append("/").append(50 + 10 * this.game.info_level).toString()), -16777216, -16776961, 0, (new StringBuffer()).append("").append(this.game.info_power).append("/").append(50 + 10 * this.game.info_level).toString().length());
         graphics.setColor(0, 0, 255);
         graphics.drawRect(x + 28, y + 70, powerBar, 7);
         graphics.setColor(70, 70, 255);
         graphics.drawRect(x + 28, y + 71, powerBar, 5);
         graphics.setColor(140, 140, 255);
         graphics.drawRect(x + 28, y + 72, powerBar, 3);
         graphics.setColor(200, 200, 255);
         graphics.drawRect(x + 28, y + 73, powerBar, 1);
         graphics.drawImage(this.coinIconImage, x + 50, y + 6, 0);
         FontRenderer.drawText(graphics, x + 50 + 16 + 3, y + 12 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append(" x").append(this.game.life).toString()), -16777216, -256, 0, (new StringBuffer()).append(" x").append(this.game.life).toString().length());
         FontRenderer.drawText(graphics, x + 77, y + 31 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append(" ").append(this.game.info_level).toString()), -16777216, -1, 0, (new StringBuffer()).append(" ").append(this.game.info_level).toString().length());
         return;
      }

      int x = (this.screenWidth - this.menuFrameImage.getWidth()) / 2 + 13;
      int y = (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 45 + 20;
      graphics.drawImage(this.infoFrameImage, x, y, 0);
      graphics.setColor(156, 156, 156);
      graphics.drawRect(x + 34, y + 60, 80, 9);
      graphics.drawRect(x + 34, y + 73, 80, 9);
      graphics.drawRect(x + 34, y + 86, 80, 9);
      FontRenderer.drawText(graphics, x + 34, y + 99 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.info_sword).toString()), -1, -16777216, 0, (new StringBuffer()).append("").append(this.game.info_sword).toString().length());
      FontRenderer.drawText(graphics, x + 34, y + 112 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.info_def).toString()), -1, -16777216, 0, (new StringBuffer()).append("").append(this.game.info_def).toString().length());
      // The large layout uses a 78 px track. For example health 150 at level 2 (cap 300) gives 150
      // * 78 / 300 = 39 px.
      int expBar = this.game.info_exp * 78 / (100 + 30 * this.game.info_level);
      graphics.setColor(0, 255, 0);
      graphics.drawRect(x + 35, y + 61, expBar, 7);
      graphics.setColor(70, 255, 70);
      graphics.drawRect(x + 35, y + 62, expBar, 5);
      graphics.setColor(140, 255, 140);
      graphics.drawRect(x + 35, y + 63, expBar, 3);
      graphics.setColor(200, 255, 255);
      graphics.drawRect(x + 35, y + 64, expBar, 1);
      FontRenderer.drawText(graphics, x + 120, y + 60 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.info_exp).append("/").append(100 + 30 * this.game.info_level).toString()), -16777216, -16711936, 0, (new StringBuffer()).append("").append(this.game.info_exp).append("/").append(100 + 30 * this.game.info_level).toString().length());
      int healthBar = this.game.info_health * 78 / (200 + 50 * this.game.info_level);
      FontRenderer.drawText(graphics, x + 120, y + 73 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.info_health).append("/").append(200 + 50 * this.game.info_level).toString()), -16777216, -65536, 0, (new StringBuffer()).append("").append(this.game.info_health).append("/").append(200 + 50 * this.game.info_level).toString().length());
      graphics.setColor(255, 0, 0);
      graphics.drawRect(x + 35, y + 74, healthBar, 7);
      graphics.setColor(255, 70, 70);
      graphics.drawRect(x + 35, y + 75, healthBar, 5);
      graphics.setColor(255, 140, 140);
      graphics.drawRect(x + 35, y + 76, healthBar, 3);
      graphics.setColor(255, 200, 200);
      graphics.drawRect(x + 35, y + 77, healthBar, 1);
      int powerBar = this.game.info_power * 78 / (50 + 10 * this.game.info_level);
      FontRenderer.drawText(graphics, x + 120, y + 86 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.info_power).append("/").append(50 + 10 * this.game.info_level).toString()), -16777216, -16776961, 0, (new StringBuffer()).append("").append(this.game.info_power).append("/").append(50 + 10 * this.game.info_level).toString().length());
      graphics.setColor(0, 0, 255);
      graphics.drawRect(x + 35, y + 87, powerBar, 7);
      graphics.setColor(70, 70, 255);
      graphics.drawRect(x + 35, y + 88, powerBar, 5);
      graphics.setColor(140, 140, 255);
      graphics.drawRect(x + 35, y + 89, powerBar, 3);
      graphics.setColor(200, 200, 255);
      graphics.drawRect(x + 35, y + 90, powerBar, 1);
      graphics.drawImage(this.coinIconImage, x + 60, y, 0);
      FontRenderer.drawText(graphics, x + 60 + 25 + 3, y + 20 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append(" x").append(this.game.life).toString()), -16777216, -256, 0, (new StringBuffer()).append(" x").append(this.game.life).toString().length());
      FontRenderer.drawText(graphics, x + 90, y + 39 - 5, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append(" ").append(this.game.info_level).toString()), -16777216, -1, 0, (new StringBuffer()).append(" ").append(this.game.info_level).toString().length());
   }

   private void drawSkill1Prompt(Graphics graphics) {
      this.drawBackground(graphics);
      this.drawTiles(graphics);

      for(int i = 0; i < this.lotusCount; ++i) {
         this.lotuses[i].draw(graphics, this.cameraX, this.cameraY);
      }

      this.exitMarker.paint(graphics, this.cameraX, this.cameraY, this.spinTransforms[this.animFrame % 4]);
      this.drawDialog(graphics, "You must enable messaging using skill rake!");
      this.drawCenterButton(graphics, "Send");
      this.drawRightButton(graphics, "Not");
   }

   private void drawSkill2Prompt(Graphics graphics) {
      this.drawBackground(graphics);
      this.drawTiles(graphics);

      for(int i = 0; i < this.lotusCount; ++i) {
         this.lotuses[i].draw(graphics, this.cameraX, this.cameraY);
      }

      this.exitMarker.paint(graphics, this.cameraX, this.cameraY, this.spinTransforms[this.animFrame % 4]);
      this.drawDialog(graphics, "You must enable messaging Transfiguration use skill!");
      this.drawCenterButton(graphics, "Send");
      this.drawRightButton(graphics, "Not");
   }

   private void drawExitPrompt(Graphics graphics) {
      this.drawBackground(graphics);
      this.drawTiles(graphics);

      for(int i = 0; i < this.lotusCount; ++i) {
         this.lotuses[i].draw(graphics, this.cameraX, this.cameraY);
      }

      this.exitMarker.paint(graphics, this.cameraX, this.cameraY, this.spinTransforms[this.animFrame % 4]);
      this.drawDialog(graphics, "You do not want to get out Menu?");
      this.drawCenterButton(graphics, "There");
      this.drawRightButton(graphics, "Not");
   }

   /**
    * Draws a grey box with a cyan outline centered on the screen, puts the four 31 x 31 corner
    * cells of dialogFrameImage (source x 0, 31, 62, 93) just outside its corners, and wraps the
    * text to 114 or 160 px. Callers draw their buttons afterwards, so the buttons sit on top.
    */
   private void drawDialog(Graphics graphics, String text) {
      byte[] bytes;
      if (this.screenHeight < 250) {
         graphics.setColor(117, 117, 117);
         graphics.fillRect(this.screenWidth / 2 - 61, this.screenHeight / 2 - 51, 120, 102);
         graphics.setColor(19, 179, 207);
         graphics.drawRect(this.screenWidth / 2 - 61, this.screenHeight / 2 - 51, 120, 102);
         graphics.drawRegion(this.dialogFrameImage, 0, 0, 31, 31, 0, this.screenWidth / 2 - 60 - 12, this.screenHeight / 2 - 50 - 20, 0);
         graphics.drawRegion(this.dialogFrameImage, 31, 0, 31, 31, 0, this.screenWidth / 2 - 60 - 12, this.screenHeight / 2 + 50 - 13, 0);
         graphics.drawRegion(this.dialogFrameImage, 62, 0, 31, 31, 0, this.screenWidth / 2 + 60 - 20, this.screenHeight / 2 - 50 - 20, 0);
         graphics.drawRegion(this.dialogFrameImage, 93, 0, 31, 31, 0, this.screenWidth / 2 + 60 - 20, this.screenHeight / 2 + 50 - 13, 0);
         bytes = FontRenderer.pipoAbv2PipoByte(text);
         FontRenderer.drawWrapped(graphics, this.screenWidth / 2 - 57, this.screenHeight / 2 - 50, bytes, -65536, -1, 0, text.length(), 114);
      } else {
         graphics.setColor(117, 117, 117);
         graphics.fillRect(this.screenWidth / 2 - 86, this.screenHeight / 2 - 41, 170, 82);
         graphics.setColor(19, 179, 207);
         graphics.drawRect(this.screenWidth / 2 - 86, this.screenHeight / 2 - 41, 170, 82);
         graphics.drawRegion(this.dialogFrameImage, 0, 0, 31, 31, 0, this.screenWidth / 2 - 85 - 12, this.screenHeight / 2 - 40 - 20, 0);
         graphics.drawRegion(this.dialogFrameImage, 31, 0, 31, 31, 0, this.screenWidth / 2 - 85 - 12, this.screenHeight / 2 + 40 - 13, 0);
         graphics.drawRegion(this.dialogFrameImage, 62, 0, 31, 31, 0, this.screenWidth / 2 + 85 - 20, this.screenHeight / 2 - 40 - 20, 0);
         graphics.drawRegion(this.dialogFrameImage, 93, 0, 31, 31, 0, this.screenWidth / 2 + 85 - 20, this.screenHeight / 2 + 40 - 13, 0);
         bytes = FontRenderer.pipoAbv2PipoByte(text);
         FontRenderer.drawWrapped(graphics, this.screenWidth / 2 - 80, this.screenHeight / 2 - 35, bytes, -65536, -1, 0, text.length(), 160);
      }

   }

   /**
    * Play HUD in the top-left: health, power and exp bars under the info frame, then the animated
    * face, lives, money and level text. The bars are drawn before infoFrameTopImage, so the frame
    * covers their edges.
    */
   private void drawHud(Graphics graphics) {
      if (this.screenHeight < 250) {
         // Same scaling as the stats panel with shorter tracks: 29 px for health and 22 px for
         // power and exp on small screens, 57 and 45 px on large ones. Each fill is drawn 2 px
         // wider than the bar on a dark red backing.
         int healthBar = this.game.info_health * 29 / (200 + 50 * this.game.info_level);
         graphics.setColor(156, 0, 0);
         graphics.fillRect(40, 2, healthBar + 2, 5);
         graphics.setColor(255, 100, 100);
         graphics.fillRect(41, 3, healthBar, 3);
         graphics.setColor(255, 200, 200);
         graphics.fillRect(41, 4, healthBar, 1);
         int powerBar = this.game.info_power * 22 / (50 + 10 * this.game.info_level);
         graphics.setColor(156, 0, 0);
         graphics.fillRect(40, 8, powerBar + 2, 5);
         graphics.setColor(100, 100, 255);
         graphics.fillRect(41, 9, powerBar, 3);
         graphics.setColor(200, 200, 255);
         graphics.fillRect(41, 10, powerBar, 1);
         int expBar = this.game.info_exp * 22 / (100 + 30 * this.game.info_level);
         graphics.setColor(156, 0, 0);
         graphics.fillRect(40, 14, expBar + 2, 5);
         graphics.setColor(100, 255, 100);
         graphics.fillRect(41, 15, expBar, 3);
         graphics.setColor(200, 255, 200);
         graphics.fillRect(41, 16, expBar, 1);
         graphics.drawImage(this.infoFrameTopImage, 0, 0, 0);
         // The face frame is frameCounter / 2, 0..5, taken from a sheet of 32 px cells (64 px on
         // large screens). frameCounter 7 picks cell 3, source x 96 on a small screen.
         graphics.drawRegion(this.faceImage, 32 * (this.frameCounter / 2), 0, 32, 30, 0, 0, 0, 0);
         FontRenderer.drawText(graphics, 28, 21, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("x").append(this.game.life).toString()), -256, -65536, 0, (new StringBuffer()).append("x").append(this.game.life).toString().length());
         graphics.drawImage(this.goldImage, 38, 20, 0);
         byte[] money = FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.info_money).toString());
         FontRenderer.drawText(graphics, 39 + this.goldImage.getWidth(), 14, money, -65536, -256, 0, (new StringBuffer()).append("").append(this.game.info_money).toString().length());
         byte[] level = FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("LEVEL ").append(this.game.info_level).toString());
         FontRenderer.drawText(graphics, 2 * this.screenWidth / 3, 10, level, -16777216, -1, 0, (new StringBuffer()).append("LEVEL ").append(this.game.info_level).toString().length());
         return;
      }

      int healthBar = this.game.info_health * 57 / (200 + 50 * this.game.info_level);
      graphics.setColor(156, 0, 0);
      graphics.fillRect(80, 3, healthBar + 2, 7);
      graphics.setColor(255, 0, 0);
      graphics.fillRect(81, 4, healthBar, 5);
      graphics.setColor(255, 100, 100);
      graphics.fillRect(81, 5, healthBar, 3);
      graphics.setColor(255, 200, 200);
      graphics.fillRect(81, 6, healthBar, 1);
      int powerBar = this.game.info_power * 45 / (50 + 10 * this.game.info_level);
      graphics.setColor(156, 0, 0);
      graphics.fillRect(80, 15, powerBar + 2, 7);
      graphics.setColor(0, 0, 255);
      graphics.fillRect(81, 16, powerBar, 5);
      graphics.setColor(100, 100, 255);
      graphics.fillRect(81, 17, powerBar, 3);
      graphics.setColor(200, 200, 255);
      graphics.fillRect(81, 18, powerBar, 1);
      int expBar = this.game.info_exp * 45 / (100 + 30 * this.game.info_level);
      graphics.setColor(156, 0, 0);
      graphics.fillRect(80, 27, expBar + 2, 7);
      graphics.setColor(0, 255, 0);
      graphics.fillRect(81, 28, expBar, 5);
      graphics.setColor(100, 255, 100);
      graphics.fillRect(81, 29, expBar, 3);
      graphics.setColor(200, 255, 200);
      graphics.fillRect(81, 30, expBar, 1);
      graphics.drawImage(this.infoFrameTopImage, 0, 0, 0);
      graphics.drawRegion(this.faceImage, 64 * (this.frameCounter / 2), 0, 64, 60, 0, 0, 0, 0);
      FontRenderer.drawText(graphics, 55, 42, FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("x").append(this.game.life).toString()), -256, -65536, 0, (new StringBuffer()).append("x").append(this.game.life).toString().length());
      graphics.drawImage(this.goldImage, 75, 40, 0);
      byte[] money = FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.info_money).toString());
      FontRenderer.drawText(graphics, 77 + this.goldImage.getWidth(), 37, money, -65536, -256, 0, (new StringBuffer()).append("").append(this.game.info_money).toString().length());
      byte[] level = FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("LEVEL ").append(this.game.info_level).toString());
      FontRenderer.drawText(graphics, 2 * this.screenWidth / 3, 20, level, -16777216, -1, 0, (new StringBuffer()).append("LEVEL ").append(this.game.info_level).toString().length());
   }

   /**
    * On screens taller than 250 the label sits on the button image at the bottom center. Otherwise
    * only the label is drawn, 12 px above the bottom edge.
    */
   private void drawCenterButton(Graphics graphics, String label) {
      byte[] bytes = FontRenderer.pipoAbv2PipoByte(label);
      if (this.screenHeight > 250) {
         graphics.drawImage(this.okButtonImage, (this.screenWidth - this.okButtonImage.getWidth()) / 2, this.screenHeight - this.okButtonImage.getHeight(), 0);
         FontRenderer.drawCentered(graphics, this.screenWidth / 2, this.screenHeight - 16 - 5, bytes, -65536, -1, 0, label.length());
      } else {
         FontRenderer.drawCentered(graphics, this.screenWidth / 2, this.screenHeight - 12 - 5, bytes, -65536, -1, 0, label.length());
      }

   }

   /**
    * The right soft-button label. The button art is drawn only on screens taller than 250, as in
    * drawCenterButton.
    */
   private void drawRightButton(Graphics graphics, String label) {
      byte[] bytes = FontRenderer.pipoAbv2PipoByte(label);
      if (this.screenHeight > 250) {
         graphics.drawImage(this.menuButtonImage, this.screenWidth - this.menuButtonImage.getWidth(), this.screenHeight - this.menuButtonImage.getHeight(), 0);
         FontRenderer.drawCentered(graphics, this.screenWidth - 28, this.screenHeight - 16 - 5, bytes, -65536, -1, 0, label.length());
      } else {
         FontRenderer.drawCentered(graphics, this.screenWidth - 24, this.screenHeight - 12 - 5, bytes, -65536, -1, 0, label.length());
      }

   }

   private void drawButtonBar(Graphics graphics) {
      graphics.drawImage(this.barButtonImage, (this.screenWidth - this.barButtonImage.getWidth()) / 2, this.screenHeight - this.barButtonImage.getHeight(), 0);
   }

   // Map tiles are 32 units in world space and drawn at half size (16 px).
   private void drawTiles(Graphics graphics) {
      // Visits the visible rows from the bottom up and columns from left to right. Cells with id 0
      // or less stay empty, so the background shows through them.
      for(int row = this.tileBottom; row >= this.tileTop; --row) {
         for(int col = this.tileLeft; col <= this.tileRight; ++col) {
            // Tile positions are world units relative to the camera. Halving them puts a 32-unit
            // tile at 16 screen pixels.
            int x = col * 32 - this.cameraX;
            int y = row * 32 - this.cameraY;
            if (this.tileMapCopy[row][col] > 0) {
               if (this.levelId >= 11) {
                  // Levels 11 and up draw tile 35 as the tree image, and levels 5 and below draw
                  // tile 34. The tree is centered on the tile and sits on its top edge.
                  if (this.tileMapCopy[row][col] == 35) {
                     graphics.drawImage(this.treeImage, (x + 16) / 2 - this.treeImage.getWidth() / 2, y / 2, 0);
                  } else {
                     // The tileset is 7 cells wide with 16 px cells, and id n is cell n - 1.
                     // Example: id 10 is cell 9, source x 16 * (9 % 7) = 32 and y 16 * (9 / 7) =
                     // 16.
                     graphics.drawRegion(this.tilesetImage, 16 * ((this.tileMapCopy[row][col] - 1) % 7), 16 * ((this.tileMapCopy[row][col] - 1) / 7), 16, 16, 0, x / 2, y / 2, 0);
                  }
               } else if (this.levelId <= 5) {
                  if (this.tileMapCopy[row][col] == 34) {
                     graphics.drawImage(this.treeImage, (x + 16) / 2 - this.treeImage.getWidth() / 2, y / 2, 0);
                  } else {
                     graphics.drawRegion(this.tilesetImage, 16 * ((this.tileMapCopy[row][col] - 1) % 7), 16 * ((this.tileMapCopy[row][col] - 1) / 7), 16, 16, 0, x / 2, y / 2, 0);
                  }
               } else {
                  graphics.drawRegion(this.tilesetImage, 16 * ((this.tileMapCopy[row][col] - 1) % 7), 16 * ((this.tileMapCopy[row][col] - 1) / 7), 16, 16, 0, x / 2, y / 2, 0);
               }
            }
         }
      }

   }

   /**
    * Advances one frame of game logic. Non-play states freeze the world, the clear fade ends the
    * level, and in play state it ticks timers, updates entities in level order, moves the camera
    * and tile window, and applies level-ups. It runs after drawing in each loop pass, so a change
    * made here appears on the next frame.
    */
   private void update() {
      // Starts true, and any living monster clears it. On levels 5, 10 and 15 the loop is skipped,
      // so those levels never block the exit on enemies.
      this.allMonstersDead = true;
      if (this.levelId % 5 != 0) {
         for(int i = 0; i < this.monsterCount; ++i) {
            if (!this.monsters[i].isDead()) {
               this.allMonstersDead = false;
            }
         }
      }

      // A life gained while out of lives (for example through a purchase) ends the out-of-life
      // state on the next frame.
      if (this.game.life > 0) {
         this.outOfLife = false;
      }

      // Each notice appears on the first frame after its kich_hoat value turns positive. Returning
      // here skips the rest of this frame's logic.
      if (this.intro1Pending && this.game.kich_hoat1 > 0) {
         this.intro1Pending = false;
         this.state = 7;
         return;
      }

      if (this.intro2Pending && this.game.kich_hoat2 > 0) {
         this.intro2Pending = false;
         this.state = 8;
         return;
      }

      // Pause freezes everything, including the effect timers.
      if (this.state == 4) {
         return;
      }

      // A ready result pulls the screen out of any menu or prompt back to play, so the clear
      // sequence below can run.
      if (this.resultReady) {
         this.state = 1;
      }

      // Only play state simulates. The menu, prompts and notices leave the world as it is.
      if (this.state != 1) {
         return;
      }

      if (this.shieldTimer > 0) {
         --this.shieldTimer;
      }

      if (this.freezeTimer > 0) {
         --this.freezeTimer;
      }

      if (this.powerTimer > 0) {
         --this.powerTimer;
      }

      this.atExit = false;
      // On normal levels standing at the marker is enough. On boss levels 5, 10 and 15 it counts
      // only once resultReady is set. Example: player x 3440 against marker x 3456 differs by 16,
      // within the 24 limit.
      if (this.levelId != 5 && this.levelId != 10 && this.levelId != 15) {
         if (Math.abs(this.player.getX() - this.exitMarker.getX()) <= 24 && Math.abs(this.player.getY() - this.exitMarker.getY()) <= 32) {
            this.atExit = true;
         }
      } else if (this.resultReady && Math.abs(this.player.getX() - this.exitMarker.getX()) <= 24 && Math.abs(this.player.getY() - this.exitMarker.getY()) <= 32) {
         this.atExit = true;
      }

      // The fade starts on reaching the exit with fire held, or as soon as resultReady is set, and
      // only if no fade is already running.
      if (this.atExit && this.fireHeld && !this.levelClearing || this.resultReady && !this.levelClearing) {
         this.levelClearing = true;
         this.fadeProgress = 0;
      }

      // The exit only works once every enemy is dead, except on boss levels.
      if (!this.allMonstersDead && this.levelId % 5 != 0) {
         // Reaching the exit with enemies left shows notice state 9 and cancels the fade. A fade
         // started by quitting (exitRequested) is left running.
         if (this.levelClearing && !this.exitRequested) {
            this.state = 9;
         }

         if (!this.exitRequested) {
            this.levelClearing = false;
         }
      }

      if (this.levelClearing) {
         // Example: with screenHeight 320 the fade runs while fadeProgress * 8 < 340, so
         // fadeProgress goes 0, 2, up to 44, which is 22 frames, before the level is left.
         if (this.fadeProgress << 3 < this.screenHeight + 20) {
            this.fadeProgress += 2;
            return;
         }

         // Beating the furthest unlocked level advances game.stage, capped at 15. Replaying an
         // earlier level, quitting or running out of lives does not.
         if (this.levelId >= this.game.stage && !this.outOfLife && !this.exitRequested) {
            if (this.game.stage < 15) {
               ++this.game.stage;
            }

            if (this.resultReady) {
               if (this.bossBet) {
                  this.game.info_money = this.game.info_money + 5000;
               }

               // Leaving follows the same order in all four branches: free this screen's objects
               // and art, drop the game's reference to it, request gc, wait 200 ms, then switch
               // the display.
               this.releaseResources();
               this.game.gameScreen = null;
               Runtime.getRuntime().gc();

               try {
                  Thread.sleep(200L);
               } catch (InterruptedException ex) {
                  ex.printStackTrace();
               }

               this.game.display.setCurrent(new ResultScreen(this.game, this.levelId));
               return;
            }

            this.releaseResources();
            this.game.gameScreen = null;
            Runtime.getRuntime().gc();

            try {
               Thread.sleep(200L);
            } catch (InterruptedException ex) {
               ex.printStackTrace();
            }

            this.game.display.setCurrent(new StageMapCanvas(this.game, false));
            return;
         }

         // Out of lives: a ResultScreen is opened with the argument 3 instead of the level id.
         if (this.outOfLife) {
            this.releaseResources();
            this.game.gameScreen = null;
            Runtime.getRuntime().gc();

            try {
               Thread.sleep(200L);
            } catch (InterruptedException ex) {
               ex.printStackTrace();
            }

            this.game.display.setCurrent(new ResultScreen(this.game, 3));
            return;
         }

         // Replaying an earlier level or quitting returns to the stage map without changing
         // game.stage.
         this.releaseResources();
         this.game.gameScreen = null;
         Runtime.getRuntime().gc();

         try {
            Thread.sleep(200L);
         } catch (InterruptedException ex) {
            ex.printStackTrace();
         }

         this.game.display.setCurrent(new StageMapCanvas(this.game, false));
         return;
      }

      // While out of lives, nothing moves and the camera stays where it was.
      if (!this.outOfLife) {
         if (this.levelUpTimer >= 0) {
            --this.levelUpTimer;
         }

         // animFrame cycles 0..11. spinTransforms uses only animFrame % 4.
         this.animFrame = (byte)((this.animFrame + 1) % 12);
         // Memory totals are also sampled each frame, but nothing in this class reads them.
         this.playerX = this.player.getX();
         this.playerY = this.player.getY();
         this.totalMem = Runtime.getRuntime().totalMemory();
         this.freeMem = Runtime.getRuntime().freeMemory();
         this.player.setInput(this.leftHeld, this.rightHeld, this.upHeld, this.downHeld, this.fireHeld, this.skill1Held, this.skill2Held);
         // Entity update order per level. When the player is in a skill cast only the player
         // advances, which freezes enemies, pickups, lotus objects and traps. On boss levels the
         // boss updates before the player. Level 15 also freezes everything except the boss while
         // the boss is in its skill.
         switch(this.levelId) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 6:
         case 7:
         case 8:
         case 9:
         case 11:
         case 12:
         case 13:
         case 14:
            this.skillBlink = false;
            if (this.player.isInSkillCast()) {
               this.player.update();
               this.skillBlink = true;
               break;
            }

            this.player.update();

            for(int i = 0; i < this.monsterCount; ++i) {
               this.monsters[i].update();
               this.pickups[i].update();
            }

            for(int i = 0; i < this.lotusCount; ++i) {
               this.lotuses[i].update();
            }

            for(int i = 0; i < this.trapCount; ++i) {
               this.traps[i].update();
            }
            break;
         case 5:
            this.skillBlink = false;
            if (this.player.isInSkillCast()) {
               this.player.update();
               this.skillBlink = true;
               break;
            }

            this.portal.update();
            this.player.update();

            for(int i = 0; i < this.monsterCount; ++i) {
               this.monsters[i].update();
               this.pickups[i].update();
            }

            for(int i = 0; i < this.lotusCount; ++i) {
               this.lotuses[i].update();
            }

            for(int i = 0; i < this.trapCount; ++i) {
               this.traps[i].update();
            }
            break;
         case 10:
            this.skillBlink = false;
            if (this.player.isInSkillCast()) {
               this.player.update();
               this.skillBlink = true;
               break;
            }

            this.boCapBoss.update();
            this.player.update();

            for(int i = 0; i < this.monsterCount; ++i) {
               this.monsters[i].update();
               this.pickups[i].update();
            }

            for(int i = 0; i < this.lotusCount; ++i) {
               this.lotuses[i].update();
            }

            for(int i = 0; i < this.trapCount; ++i) {
               this.traps[i].update();
            }
            break;
         case 15:
            this.skillBlink = false;
            if (this.player.isInSkillCast()) {
               this.player.update();
               this.skillBlink = true;
               break;
            }

            if (this.ngoKhongBoss.isInSkill()) {
               this.ngoKhongBoss.update();
               this.skillBlink = true;
               break;
            }

            this.ngoKhongBoss.update();
            this.player.update();

            for(int i = 0; i < this.monsterCount; ++i) {
               this.monsters[i].update();
               this.pickups[i].update();
            }

            for(int i = 0; i < this.lotusCount; ++i) {
               this.lotuses[i].update();
            }

            for(int i = 0; i < this.trapCount; ++i) {
               this.traps[i].update();
            }
            break;
         // A levelId outside 1..15 updates only the player.
         default:
            this.player.update();
         }

         // Camera shake while attacking, every other frame.
         this.cameraShake = this.player.isAttacking() && this.frameCounter % 2 == 0;
         // 2 * screenWidth / 2 is screenWidth, so the player is centered horizontally in the
         // doubled view. Example: screenWidth 240 and playerX 1000 give cameraX 760 and
         // cameraRight 1240, clamped to 0..mapWidth - 480.
         this.cameraX = this.playerX - 2 * this.screenWidth / 2;
         this.cameraRight = this.cameraX + 2 * this.screenWidth;
         if (this.cameraX < 0) {
            this.cameraX = 0;
            this.cameraRight = 2 * this.screenWidth;
         } else if (this.cameraRight > this.mapWidth) {
            this.cameraX = this.mapWidth - 2 * this.screenWidth;
            this.cameraRight = this.mapWidth;
         }

         // (2 * screenHeight << 1) / 3 is 4h / 3, so the player sits two thirds of the way down
         // the 2h-tall view. Example: h 320 and playerY 512 give 512 - 426 = 86.
         this.cameraY = this.playerY - (2 * this.screenHeight << 1) / 3;
         this.cameraBottom = this.cameraY + 2 * this.screenHeight;
         if (this.cameraY < 0) {
            this.cameraY = 0;
            this.cameraBottom = 2 * this.screenHeight;
         } else if (this.cameraBottom > this.mapHeight) {
            this.cameraY = this.mapHeight - 2 * this.screenHeight;
            this.cameraBottom = this.mapHeight;
         }

         // The shake is applied after clamping, so near the top edge cameraY can briefly go
         // negative. The tile range below is clamped against that.
         if (this.cameraShake) {
            this.cameraY -= this.shakeOffset;
            this.cameraBottom -= this.shakeOffset;
         }

         // Converts the camera rectangle to tile indexes. Example: cameraX 760 and cameraRight
         // 1240 give columns 23 to 38. The right and bottom indexes can land one past the last
         // tile, which the clamps below correct.
         this.tileLeft = this.cameraX / 32;
         this.tileRight = this.cameraRight / 32;
         this.tileTop = this.cameraY / 32;
         this.tileBottom = this.cameraBottom / 32;
         if (this.tileLeft < 0) {
            this.tileLeft = 0;
         }

         // Equivalent to tileRight >= number of columns, so it keeps the last index in the map.
         if (this.tileRight + 1 > this.mapWidth / 32) {
            this.tileRight = this.mapWidth / 32 - 1;
         }

         if (this.tileTop < 0) {
            this.tileTop = 0;
         }

         if (this.tileBottom >= this.mapHeight / 32) {
            this.tileBottom = this.mapHeight / 32 - 1;
         }

         this.heroScreenX = this.playerX - this.cameraX;
         this.heroScreenY = -this.cameraY;

         // Each pass spends one threshold of 100 + 30 * level, written as 70 + 30 * newLevel after
         // the increment. Health and power scale by the ratio of new to old caps. Example: level 1
         // with 140 exp has threshold 130, so it becomes level 2 with exp 140 - 70 - 60 = 10, and
         // health 200 becomes 200 * 240 / 220 = 218. A while loop handles several levels gained at
         // once.
         while(this.game.info_exp >= 100 + 30 * this.game.info_level) {
            ++this.game.info_level;
            this.game.info_def = this.game.info_def + 2;
            this.game.info_health = this.game.info_health * (200 + 20 * this.game.info_level) / (180 + 20 * this.game.info_level);
            this.game.info_power = this.game.info_power * (50 + 10 * this.game.info_level) / (40 + 10 * this.game.info_level);
            this.game.info_sword = this.game.info_sword + 3;
            this.levelUpTimer = 11;
            this.game.info_exp = this.game.info_exp - 70 - 30 * this.game.info_level;
         }
      }

   }

   /**
    * Clears the skill, fire and up flags while leaving left, right and down held, so a held
    * direction keeps moving the player.
    */
   public final void releaseActionKeys() {
      this.skill2Held = false;
      this.skill1Held = false;
      this.fireHeld = false;
      this.upHeld = false;
   }

   public final void run() {
      // Reset on every start of run(), so the slack record covers only the current session.
      this.shortestFrame = 100000L;
      // GameCanvas returns a Graphics for its off-screen buffer. Nothing drawn appears until
      // flushGraphics at the end of the pass.
      Graphics graphics = this.getGraphics();
      if (this.firstRun) {
         this.frameStart = System.currentTimeMillis();
         this.firstRun = false;
      }

      while(Thread.currentThread() == this.gameThread) {
         this.now = System.currentTimeMillis();
         // A long gap since the last frame (e.g. after resuming) pauses the game.
         if (this.now > this.frameStart + 100L && this.state == 1 && !this.outOfLife) {
            this.previousState = 1;
            this.state = 4;
         }

         try {
            // Each frame starts black, so areas no layer covers stay black.
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            switch(this.state) {
            case 1:
               // The background is skipped while the player casts a skill, when player.state is
               // 13, or while the level 15 boss is in its skill. Those frames show tiles and
               // sprites on black.
               boolean showBackground = true;
               if (this.player.isInSkillCast()) {
                  showBackground = false;
               }

               if (this.player.state == 13) {
                  showBackground = false;
               }

               if (this.ngoKhongBoss != null && this.ngoKhongBoss.isInSkill()) {
                  showBackground = false;
               }

               // During the fade the scene stops being drawn once fadeProgress * 8 reaches
               // screenHeight, so the last frames show only the grey bands on black.
               if (!this.levelClearing || this.fadeProgress << 3 < this.screenHeight) {
                  if (showBackground) {
                     this.drawBackground(graphics);
                  }

                  this.drawTiles(graphics);

                  for(int i = 0; i < this.lotusCount; ++i) {
                     this.lotuses[i].draw(graphics, this.cameraX, this.cameraY);
                  }

                  this.exitMarker.paint(graphics, this.cameraX, this.cameraY, this.spinTransforms[this.animFrame % 4]);
                  switch(this.levelId) {
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                  case 6:
                  case 7:
                  case 8:
                  case 9:
                  case 11:
                  case 12:
                  case 13:
                  case 14:
                     // The sprite layer order depends on the player's skill: while it is active
                     // the player is drawn last, on top of enemies and boss; otherwise enemies and
                     // boss are drawn over the player. The player blinks while player.cooldown is
                     // odd unless skillBlink forces it on.
                     if (this.player.isSkillActive()) {
                        for(int i = 0; i < this.monsterCount; ++i) {
                           this.monsters[i].draw(graphics, this.cameraX, this.cameraY);
                           this.pickups[i].paint(graphics, this.cameraX, this.cameraY);
                        }

                        if (this.player.cooldown % 2 == 0 || this.skillBlink) {
                           this.player.draw(graphics, this.heroScreenX - this.screenWidth, this.heroScreenY - 5);
                        }
                     } else {
                        if (this.player.cooldown % 2 == 0 || this.skillBlink) {
                           this.player.draw(graphics, this.heroScreenX - this.screenWidth, this.heroScreenY - 5);
                        }

                        for(int i = 0; i < this.monsterCount; ++i) {
                           this.monsters[i].draw(graphics, this.cameraX, this.cameraY);
                           this.pickups[i].paint(graphics, this.cameraX, this.cameraY);
                        }
                     }
                     break;
                  case 5:
                     if (this.player.isSkillActive()) {
                        for(int i = 0; i < this.monsterCount; ++i) {
                           this.monsters[i].draw(graphics, this.cameraX, this.cameraY);
                           this.pickups[i].paint(graphics, this.cameraX, this.cameraY);
                        }

                        // Boss sprites blink the same way on odd hurtTimer values.
                        if (this.portal.hurtTimer % 2 == 0 || this.skillBlink) {
                           this.portal.draw(graphics, this.cameraX, this.cameraY - 5);
                        }

                        if (this.player.cooldown % 2 == 0 || this.skillBlink) {
                           this.player.draw(graphics, this.heroScreenX - this.screenWidth, this.heroScreenY - 5);
                        }
                     } else {
                        if (this.player.cooldown % 2 == 0 || this.skillBlink) {
                           this.player.draw(graphics, this.heroScreenX - this.screenWidth, this.heroScreenY - 5);
                        }

                        for(int i = 0; i < this.monsterCount; ++i) {
                           this.monsters[i].draw(graphics, this.cameraX, this.cameraY);
                           this.pickups[i].paint(graphics, this.cameraX, this.cameraY);
                        }

                        if (this.portal.hurtTimer % 2 == 0 || this.skillBlink) {
                           this.portal.draw(graphics, this.cameraX, this.cameraY - 5);
                        }
                     }
                     break;
                  case 10:
                     if (this.player.isSkillActive()) {
                        for(int i = 0; i < this.monsterCount; ++i) {
                           this.monsters[i].draw(graphics, this.cameraX, this.cameraY);
                           this.pickups[i].paint(graphics, this.cameraX, this.cameraY);
                        }

                        if (this.boCapBoss.hurtTimer % 2 == 0 || this.skillBlink) {
                           this.boCapBoss.draw(graphics, this.cameraX, this.cameraY - 5);
                        }

                        if (this.player.cooldown % 2 == 0 || this.skillBlink) {
                           this.player.draw(graphics, this.heroScreenX - this.screenWidth, this.heroScreenY - 5);
                        }
                     } else {
                        if (this.player.cooldown % 2 == 0 || this.skillBlink) {
                           this.player.draw(graphics, this.heroScreenX - this.screenWidth, this.heroScreenY - 5);
                        }

                        for(int i = 0; i < this.monsterCount; ++i) {
                           this.monsters[i].draw(graphics, this.cameraX, this.cameraY);
                           this.pickups[i].paint(graphics, this.cameraX, this.cameraY);
                        }

                        if (this.boCapBoss.hurtTimer % 2 == 0 || this.skillBlink) {
                           this.boCapBoss.draw(graphics, this.cameraX, this.cameraY - 5);
                        }
                     }
                     break;
                  case 15:
                     if (this.player.isSkillActive()) {
                        for(int i = 0; i < this.monsterCount; ++i) {
                           this.monsters[i].draw(graphics, this.cameraX, this.cameraY);
                           this.pickups[i].paint(graphics, this.cameraX, this.cameraY);
                        }

                        if (this.ngoKhongBoss.hurtTimer % 2 == 0 || this.skillBlink) {
                           // The level 15 boss is drawn 20 units higher than the other bosses,
                           // which are raised by 5.
                           this.ngoKhongBoss.draw(graphics, this.cameraX, this.cameraY - 20);
                        }

                        if (this.player.cooldown % 2 == 0 || this.skillBlink) {
                           this.player.draw(graphics, this.heroScreenX - this.screenWidth, this.heroScreenY - 5);
                        }
                     } else {
                        if (this.player.cooldown % 2 == 0 || this.skillBlink) {
                           this.player.draw(graphics, this.heroScreenX - this.screenWidth, this.heroScreenY - 5);
                        }

                        for(int i = 0; i < this.monsterCount; ++i) {
                           this.monsters[i].draw(graphics, this.cameraX, this.cameraY);
                           this.pickups[i].paint(graphics, this.cameraX, this.cameraY);
                        }

                        if (this.ngoKhongBoss.hurtTimer % 2 == 0 || this.skillBlink) {
                           this.ngoKhongBoss.draw(graphics, this.cameraX, this.cameraY - 20);
                        }
                     }
                     break;
                  default:
                     this.player.draw(graphics, this.heroScreenX - this.screenWidth, this.heroScreenY - 5);
                  }

                  graphics.setColor(255, 255, 255);
                  this.drawHud(graphics);
                  // Banner frame row is 5 - levelUpTimer / 2, so timer 11 shows row 0 and timer 0
                  // shows row 5. The banner rises 12 world units per frame. Example: at timer 11
                  // it is drawn at (playerY - cameraY - 12) / 2.
                  if (this.levelUpTimer >= 0) {
                     graphics.drawRegion(this.levelUpImage, 0, 32 * (5 - this.levelUpTimer / 2), 128, 32, 0, this.screenWidth / 2 - this.levelUpImage.getWidth() / 2, (this.playerY - this.cameraY - 12 * (12 - this.levelUpTimer)) / 2, 0);
                  }

                  this.drawButtonBar(graphics);
                  // Out of lives, the left button becomes the buy dialog and its button. Select or
                  // fire then calls SmsSender with code 9.
                  if (this.outOfLife) {
                     this.drawDialog(graphics, "You've all played online, buy parts to play next knitting?");
                     this.drawCenterButton(graphics, "Buy");
                  } else {
                     String label = "Menu";
                     byte[] bytes = FontRenderer.pipoAbv2PipoByte(label);
                     if (this.screenHeight > 250) {
                        // The left Menu button reuses the right button art drawn with transform 2,
                        // which is Sprite.TRANS_MIRROR in MIDP, so the art is flipped for the left
                        // corner.
                        graphics.drawRegion(this.menuButtonImage, 0, 0, this.menuButtonImage.getWidth(), this.menuButtonImage.getHeight(), 2, 0, this.screenHeight - this.menuButtonImage.getHeight(), 0);
                        FontRenderer.drawCentered(graphics, 28, this.screenHeight - 16 - 5, bytes, -65536, -1, 0, label.length());
                     } else {
                        FontRenderer.drawCentered(graphics, 24, this.screenHeight - 12 - 5, bytes, -65536, -1, 0, label.length());
                     }
                  }

                  this.drawRightButton(graphics, "Exit");
               }

               if (this.levelClearing) {
                  // Four bands centered at 1/8, 3/8, 5/8 and 7/8 of the height, each 2 *
                  // fadeProgress tall, grow until they meet at fadeProgress = h / 8. Their grey
                  // fades from 150 toward 0. Example: h 320 and fadeProgress 20 give shade 150 *
                  // 160 / 320 = 75 and 40 px bands.
                  int shade = Math.max(0, 150 * (this.screenHeight - 8 * this.fadeProgress) / this.screenHeight);
                  graphics.setColor(shade, shade, shade);
                  graphics.fillRect(0, this.screenHeight / 8 - this.fadeProgress, this.screenWidth, 2 * this.fadeProgress);
                  graphics.fillRect(0, this.screenHeight * 3 / 8 - this.fadeProgress, this.screenWidth, 2 * this.fadeProgress);
                  graphics.fillRect(0, this.screenHeight * 5 / 8 - this.fadeProgress, this.screenWidth, 2 * this.fadeProgress);
                  graphics.fillRect(0, this.screenHeight * 7 / 8 - this.fadeProgress, this.screenWidth, 2 * this.fadeProgress);
               }
               break;
            case 2:
               // Menu state: the frozen scene, the HUD and the menu frame. Every tab header except
               // menuRow is covered by dimBackImage, which leaves the current tab bright.
               this.drawBackground(graphics);
               this.drawTiles(graphics);

               for(int i = 0; i < this.lotusCount; ++i) {
                  this.lotuses[i].draw(graphics, this.cameraX, this.cameraY);
               }

               this.exitMarker.paint(graphics, this.cameraX, this.cameraY, this.spinTransforms[this.animFrame % 4]);
               this.drawHud(graphics);
               if (this.screenHeight < 250) {
                  graphics.drawImage(this.menuFrameImage, (this.screenWidth - this.menuFrameImage.getWidth()) / 2, (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 10, 0);

                  for(int i = 0; i < 4; ++i) {
                     if (i != this.menuRow) {
                        graphics.drawImage(this.dimBackImage, (this.screenWidth - this.menuFrameImage.getWidth()) / 2 + 5 + i * 30, (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 10 + 19, 0);
                     }
                  }
               } else {
                  graphics.drawImage(this.menuFrameImage, (this.screenWidth - this.menuFrameImage.getWidth()) / 2, (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 20, 0);

                  for(int i = 0; i < 4; ++i) {
                     if (i != this.menuRow) {
                        graphics.drawImage(this.dimBackImage, (this.screenWidth - this.menuFrameImage.getWidth()) / 2 + 8 + i * 50, (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 20 + 18, 0);
                     }
                  }
               }

               // Page 1 is inside a tab: the selection frame marks menuCol, and overlays for
               // confirm, empty slot or item info replace the usual Choose and Back buttons.
               if (this.menuPage == 1) {
                  switch(this.menuRow) {
                  case 0:
                     this.drawPlayerInfo(graphics);
                     this.drawRightButton(graphics, "Back");
                     break;
                  case 1:
                     this.drawSkillInfo(graphics);
                     this.drawRightButton(graphics, "Back");
                     break;
                  case 2:
                     if (this.screenHeight < 250) {
                        int x = (this.screenWidth - this.menuFrameImage.getWidth()) / 2;
                        int y = (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 10;

                        // Inventory grid of 6 slots, 3 per row. Slot n sits at column n % 3 and
                        // row n / 3, so slot 4 is column 1 of row 1. The chosen slot gets
                        // selectionImage behind its icon, and the others get itemSlotImage over
                        // theirs.
                        for(int slot = 0; slot < 6; ++slot) {
                           if (slot == this.menuCol) {
                              graphics.drawImage(this.selectionImage, x + 20 + 35 * (slot % 3) - 3, y + 50 + 30 * (slot / 3) - 3, 0);
                              graphics.drawRegion(this.itemIconImage, slot * 20, 0, 20, 20, 0, x + 20 + 35 * (slot % 3), y + 50 + 30 * (slot / 3), 0);
                           } else {
                              graphics.drawRegion(this.itemIconImage, slot * 20, 0, 20, 20, 0, x + 20 + 35 * (slot % 3), y + 50 + 30 * (slot / 3), 0);
                              graphics.drawImage(this.itemSlotImage, x + 20 + 35 * (slot % 3) - 3, y + 50 + 30 * (slot / 3) - 3, 0);
                           }

                           // The number under each icon is game.n_item[slot].
                           byte[] count = FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.n_item[slot]).toString());
                           FontRenderer.drawText(graphics, x + 20 + 35 * (slot % 3) + 15, y + 50 + 30 * (slot / 3) + 10, count, -16777216, -256, 0, (new StringBuffer()).append("").append(this.game.n_item[slot]).toString().length());
                        }
                     } else {
                        int x = (this.screenWidth - this.menuFrameImage.getWidth()) / 2 + 6 + 18;
                        int y = (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 27 + 10 + 30;

                        for(int slot = 0; slot < 6; ++slot) {
                           if (slot == this.menuCol) {
                              graphics.drawImage(this.selectionImage, x + 67 * (slot % 3), y + 52 * (slot / 3), 0);
                              graphics.drawRegion(this.itemIconImage, slot * 32, 0, 32, 32, 0, x + 67 * (slot % 3), y + 52 * (slot / 3), 0);
                           } else {
                              graphics.drawRegion(this.itemIconImage, slot * 32, 0, 32, 32, 0, x + 67 * (slot % 3), y + 52 * (slot / 3), 0);
                              graphics.drawImage(this.itemSlotImage, x + 67 * (slot % 3), y + 52 * (slot / 3), 0);
                           }

                           byte[] count = FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.n_item[slot]).toString());
                           FontRenderer.drawText(graphics, x + 67 * (slot % 3) + 25, y + 52 * (slot / 3) + 20, count, -16777216, -256, 0, (new StringBuffer()).append("").append(this.game.n_item[slot]).toString().length());
                        }
                     }

                     if (this.showUseConfirm) {
                        switch(this.menuCol) {
                        case 0:
                           this.drawDialog(graphics, "You can use peaches or not?");
                           break;
                        case 1:
                           this.drawDialog(graphics, "You can not use the cloak?");
                           break;
                        case 2:
                           this.drawDialog(graphics, "You have no mantras?");
                           break;
                        case 3:
                           this.drawDialog(graphics, "You can use the bagua no legal protection?");
                           break;
                        case 4:
                           this.drawDialog(graphics, "You use the money thing except not legal");
                           break;
                        case 5:
                           this.drawDialog(graphics, "You sure do not use pearl bowl");
                        }

                        this.drawCenterButton(graphics, "OK");
                        this.drawRightButton(graphics, "Cancel");
                        // This break leaves the menuRow switch, so the default Choose and Back
                        // buttons below are not drawn under the dialog.
                        break;
                     }

                     if (this.showNoItemMsg) {
                        switch(this.menuCol) {
                        case 0:
                           this.drawDialog(graphics, "You first have to dig it out!");
                           break;
                        case 1:
                           this.drawDialog(graphics, "You have every right gown!");
                           break;
                        case 2:
                           this.drawDialog(graphics, "You no longer have the capacity mantra again!");
                           break;
                        case 3:
                           this.drawDialog(graphics, "You've said it all legal!");
                           break;
                        case 4:
                           this.drawDialog(graphics, "You have every legal right except the money thing!");
                           break;
                        case 5:
                           this.drawDialog(graphics, "You've said it all jade bowl!");
                        }

                        this.drawCenterButton(graphics, "OK");
                        break;
                     }

                     this.drawCenterButton(graphics, "Choose");
                     this.drawRightButton(graphics, "Back");
                     break;
                  case 3:
                     if (this.screenHeight < 250) {
                        int x = (this.screenWidth - this.menuFrameImage.getWidth()) / 2;
                        int y = (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 10;

                        // The shop grid has 9 slots in 3 rows. Only slots 0..5 show an owned
                        // count, because n_item is read only for those indexes.
                        for(int slot = 0; slot < 9; ++slot) {
                           if (slot == this.menuCol) {
                              graphics.drawImage(this.selectionImage, x + 20 + 35 * (slot % 3) - 3, y + 50 + 30 * (slot / 3) - 3, 0);
                              graphics.drawRegion(this.itemIconImage, slot * 20, 0, 20, 20, 0, x + 20 + 35 * (slot % 3), y + 50 + 30 * (slot / 3), 0);
                           } else {
                              graphics.drawRegion(this.itemIconImage, slot * 20, 0, 20, 20, 0, x + 20 + 35 * (slot % 3), y + 50 + 30 * (slot / 3), 0);
                              graphics.drawImage(this.itemSlotImage, x + 20 + 35 * (slot % 3) - 3, y + 50 + 30 * (slot / 3) - 3, 0);
                           }

                           if (slot < 6) {
                              byte[] count = FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.n_item[slot]).toString());
                              FontRenderer.drawText(graphics, x + 20 + 35 * (slot % 3) + 15, y + 50 + 30 * (slot / 3) + 10, count, -16777216, -256, 0, (new StringBuffer()).append("").append(this.game.n_item[slot]).toString().length());
                           }
                        }
                     } else {
                        int x = (this.screenWidth - this.menuFrameImage.getWidth()) / 2 + 6 + 18;
                        int y = (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 27 + 10 + 30;

                        for(int slot = 0; slot < 9; ++slot) {
                           if (slot == this.menuCol) {
                              graphics.drawImage(this.selectionImage, x + 67 * (slot % 3), y + 52 * (slot / 3), 0);
                              graphics.drawRegion(this.itemIconImage, slot * 32, 0, 32, 32, 0, x + 67 * (slot % 3), y + 52 * (slot / 3), 0);
                           } else {
                              graphics.drawRegion(this.itemIconImage, slot * 32, 0, 32, 32, 0, x + 67 * (slot % 3), y + 52 * (slot / 3), 0);
                              graphics.drawImage(this.itemSlotImage, x + 67 * (slot % 3), y + 52 * (slot / 3), 0);
                           }

                           if (slot < 6) {
                              byte[] count = FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.n_item[slot]).toString());
                              FontRenderer.drawText(graphics, x + 67 * (slot % 3) + 25, y + 52 * (slot / 3) + 20, count, -16777216, -256, 0, (new StringBuffer()).append("").append(this.game.n_item[slot]).toString().length());
                           }
                        }
                     }

                     if (this.showItemInfo) {
                        switch(this.menuCol) {
                        case 0:
                           this.drawDialog(graphics, "Peaches (5000d/10 left), helps you recover 10% of blood!");
                           break;
                        case 1:
                           this.drawDialog(graphics, "Saint gown (300 gold), mirrored protection, works with 10 votes!");
                           break;
                        case 2:
                           this.drawDialog(graphics, "Spiritual mantra feet (2000 gold), hell froze in time");
                           break;
                        case 3:
                           this.drawDialog(graphics, "Implement the bagua (500 gold), helps restore the power to the attorney general may force you!");
                           break;
                        case 4:
                           this.drawDialog(graphics, "Noble first legal reserve (5000d/10 times), doubles attack power of attorney!");
                           break;
                        case 5:
                           this.drawDialog(graphics, "Jade said bowl (vang/10 5000 members), doubling the strength of attack normal!");
                           break;
                        case 6:
                           this.drawDialog(graphics, "West traveled author (2000 gold), betting battle with Boss, if you win you get 5000 gold!");
                           break;
                        case 7:
                           this.drawDialog(graphics, "Gold coins (gold 5000d/10000)! You need to use gold coins to buy other items!");
                           break;
                        case 8:
                           this.drawDialog(graphics, "Former knitting needles (5000d / 3 tablets), used to increase the number of your network!");
                        }

                        this.drawCenterButton(graphics, "OK");
                        this.drawRightButton(graphics, "Cancel");
                        break;
                     }

                     this.drawCenterButton(graphics, "Choose");
                     this.drawRightButton(graphics, "Back");
                  }
                  break;
               }

               // Page 0 previews the current tab with no selection marks. Tabs 0 and 1 show the
               // same panels as page 1.
               switch(this.menuRow) {
               case 0:
                  this.drawPlayerInfo(graphics);
                  break;
               case 1:
                  this.drawSkillInfo(graphics);
                  break;
               case 2:
                  if (this.screenHeight < 250) {
                     int x = (this.screenWidth - this.menuFrameImage.getWidth()) / 2;
                     int y = (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 10;

                     for(int slot = 0; slot < 6; ++slot) {
                        graphics.drawRegion(this.itemIconImage, slot * 20, 0, 20, 20, 0, x + 20 + 35 * (slot % 3), y + 50 + 30 * (slot / 3), 0);
                        graphics.drawImage(this.itemSlotImage, x + 20 + 35 * (slot % 3) - 3, y + 50 + 30 * (slot / 3) - 3, 0);
                        byte[] count = FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.n_item[slot]).toString());
                        FontRenderer.drawText(graphics, x + 20 + 35 * (slot % 3) + 15, y + 50 + 30 * (slot / 3) + 10, count, -16777216, -256, 0, (new StringBuffer()).append("").append(this.game.n_item[slot]).toString().length());
                     }
                     break;
                  }

                  int itemGridX = (this.screenWidth - this.menuFrameImage.getWidth()) / 2 + 6 + 18;
                  int itemGridY = (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 27 + 10 + 30;

                  for(int slot = 0; slot < 6; ++slot) {
                     graphics.drawRegion(this.itemIconImage, slot * 32, 0, 32, 32, 0, itemGridX + 67 * (slot % 3), itemGridY + 52 * (slot / 3), 0);
                     graphics.drawImage(this.itemSlotImage, itemGridX + 67 * (slot % 3), itemGridY + 52 * (slot / 3), 0);
                     byte[] count = FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.n_item[slot]).toString());
                     FontRenderer.drawText(graphics, itemGridX + 67 * (slot % 3) + 25, itemGridY + 52 * (slot / 3) + 20, count, -16777216, -256, 0, (new StringBuffer()).append("").append(this.game.n_item[slot]).toString().length());
                  }
                  break;
               case 3:
                  if (this.screenHeight < 250) {
                     int x = (this.screenWidth - this.menuFrameImage.getWidth()) / 2;
                     int y = (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 10;

                     for(int slot = 0; slot < 9; ++slot) {
                        graphics.drawRegion(this.itemIconImage, slot * 20, 0, 20, 20, 0, x + 20 + 35 * (slot % 3), y + 50 + 30 * (slot / 3), 0);
                        graphics.drawImage(this.itemSlotImage, x + 20 + 35 * (slot % 3) - 3, y + 50 + 30 * (slot / 3) - 3, 0);
                        if (slot < 6) {
                           byte[] count = FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.n_item[slot]).toString());
                           FontRenderer.drawText(graphics, x + 20 + 35 * (slot % 3) + 15, y + 50 + 30 * (slot / 3) + 10, count, -16777216, -256, 0, (new StringBuffer()).append("").append(this.game.n_item[slot]).toString().length());
                        }
                     }
                     break;
                  }

                  int shopGridX = (this.screenWidth - this.menuFrameImage.getWidth()) / 2 + 6 + 18;
                  int shopGridY = (this.screenHeight - this.menuFrameImage.getHeight()) / 2 + 27 + 10 + 30;

                  for(int slot = 0; slot < 9; ++slot) {
                     graphics.drawRegion(this.itemIconImage, slot * 32, 0, 32, 32, 0, shopGridX + 67 * (slot % 3), shopGridY + 52 * (slot / 3), 0);
                     graphics.drawImage(this.itemSlotImage, shopGridX + 67 * (slot % 3), shopGridY + 52 * (slot / 3), 0);
                     if (slot < 6) {
                        byte[] count = FontRenderer.pipoAbv2PipoByte((new StringBuffer()).append("").append(this.game.n_item[slot]).toString());
                        FontRenderer.drawText(graphics, shopGridX + 67 * (slot % 3) + 25, shopGridY + 52 * (slot / 3) + 20, count, -16777216, -256, 0, (new StringBuffer()).append("").append(this.game.n_item[slot]).toString().length());
                     }
                  }
                  break;
               default:
               }

               // Choose appears only for the inventory and shop tabs, the only ones with anything
               // to select.
               if (this.menuRow >= 2) {
                  this.drawCenterButton(graphics, "Choose");
               }

               // Exit here goes through onBack, which on page 0 returns to play.
               this.drawRightButton(graphics, "Exit");
               break;
            case 3:
               this.drawExitPrompt(graphics);
               break;
            case 4:
               this.drawPause(graphics);
               break;
            case 5:
               this.drawSkill1Prompt(graphics);
               break;
            case 6:
               this.drawSkill2Prompt(graphics);
               break;
            case 7:
               this.drawSkill1Unlocked(graphics);
               break;
            case 8:
               this.drawSkill2Unlocked(graphics);
               break;
            case 9:
               this.drawClearEnemiesNotice(graphics);
            }
         } catch (NullPointerException ex) {
         }

         try {
            // update() gets the same treatment, so a missing object skips the rest of that frame's
            // logic.
            this.update();
         } catch (NullPointerException ex) {
         }

         ++this.frameCounter;
         // gc is requested on every frame.
         Runtime.getRuntime().gc();
         this.frameEnd = System.currentTimeMillis();
         // 60 - (frameEnd - frameStart) is the time left in the 60 ms budget. A negative value
         // means the frame ran over.
         if (this.shortestFrame > 60L - this.frameEnd + this.frameStart) {
            this.shortestFrame = 60L - this.frameEnd + this.frameStart;
         }

         try {
            // Pads the frame to 60 ms from frameStart. Example: a 25 ms frame sleeps 35 ms, and a
            // frame over 60 ms does not sleep.
            Thread.sleep(Math.max(0L, 60L + this.frameStart - this.frameEnd));
         } catch (InterruptedException ex) {
            ex.printStackTrace();
         }

         // The wrap comes after the increment, so frameCounter never holds 11 when drawing.
         if (this.frameCounter >= 11) {
            this.frameCounter = 0;
         }

         // frameStart is taken after the flush, so flush time falls outside the next frame's 60 ms
         // budget.
         this.flushGraphics();
         this.frameStart = System.currentTimeMillis();
      }

   }

   /**
    * Each direction and fire has two mapped codes. Releasing one clears the held flag shared by
    * the pair. The skill flags are not released here.
    */
   protected final void keyReleased(int key) {
      this.keyCode = SoftKeyMapper.getInstance().mapKeyCode(key);
      switch(this.keyCode) {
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
         this.fireHeld = false;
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
    * Touch zones are 40 px squares along the bottom. The bottom-right calls onBack, the
    * bottom-left calls onSelect, and a 40 px wide center strip fires.
    */
   protected final void pointerPressed(int x, int y) {
      // The three zones are checked one after another, so a press inside overlapping zones calls
      // each handler it falls in.
      if (x >= this.screenWidth - 40 && y >= this.screenHeight - 40) {
         this.onBack();
      }

      if (Math.abs(x - this.screenWidth / 2) <= 20 && y >= this.screenHeight - 40) {
         this.onFire();
      }

      if (x <= 40 && y >= this.screenHeight - 40) {
         this.onSelect();
      }

   }

   /**
    * Back and cancel. States 7 and 8 latch the matching skill flag and return to play, and prompts
    * 5 and 6 return to play without calling SmsSender. Pause restores previousState and a running
    * fade ignores the key. In play, back gives up when out of lives or else opens exit prompt 3.
    * Inside a menu tab, back closes an open dialog, or leaves the tab when none is open. Any other
    * state returns to play.
    */
   private void onBack() {
      if (this.state == 7) {
         this.fireHeld = false;
         this.skill1Held = true;
      } else if (this.state == 8) {
         this.fireHeld = false;
         this.skill2Held = true;
      } else if (this.state != 5 && this.state != 6) {
         if (this.state == 4) {
            this.state = this.previousState;
            return;
         }

         if (this.levelClearing) {
            return;
         }

         if (this.state == 1) {
            // Giving up while out of lives starts the fade with exitRequested, which ends on the
            // ResultScreen branch for out of lives.
            if (this.outOfLife) {
               this.levelClearing = true;
               this.fadeProgress = 0;
               this.exitRequested = true;
               return;
            }

            this.state = 3;
            return;
         }

         // Menu page 1 closes one layer per press: item info, then use confirm, then the
         // empty-slot message, then the tab itself.
         if (this.state == 2 && this.menuPage == 1) {
            if (this.showItemInfo) {
               this.showItemInfo = false;
               return;
            }

            if (this.showUseConfirm) {
               this.showUseConfirm = false;
               return;
            }

            if (this.showNoItemMsg) {
               this.showNoItemMsg = false;
               return;
            }

            this.menuPage = 0;
            return;
         }
      }

      this.state = 1;
   }

   /**
    * Confirm. It dismisses notices (latching the skill flag for 7 and 8), calls SmsSender with 11
    * or 12 from prompts 5 and 6, opens the menu from play, confirms exit prompt 3, and drives the
    * menu. Pause state 4 ignores it.
    */
   private void onSelect() {
      if (this.state == 7) {
         this.fireHeld = false;
         this.skill1Held = true;
         this.state = 1;
      } else if (this.state == 9) {
         this.fireHeld = false;
         this.state = 1;
      } else if (this.state == 8) {
         this.fireHeld = false;
         this.skill2Held = true;
         this.state = 1;
      } else if (this.state == 5) {
         (new SmsSender()).setupSend(this.game, 11);
         this.state = 1;
      } else if (this.state == 6) {
         (new SmsSender()).setupSend(this.game, 12);
         this.state = 1;
      } else if (this.state == 1) {
         // While out of lives, select calls SmsSender with code 9 instead of opening the menu.
         if (this.outOfLife) {
            (new SmsSender()).setupSend(this.game, 9);
            return;
         }

         // Menu art is loaded once, in the small or large set by screen height. A failed file is
         // reported and left null, and the menu drawing that needs it is then cut short by the
         // catch in run().
         if (this.needMenuImages) {
            if (this.screenHeight < 250) {
               try {
                  this.selectionImage = Image.createImage("/menu/dem-item.png");
               } catch (IOException ex) {
                  System.out.println("loi his load Menu: dem - item");
               }

               try {
                  this.itemSlotImage = Image.createImage("/menu/dem-item2.png");
               } catch (IOException ex) {
                  System.out.println("loi his load Menu: dem - item2");
               }

               try {
                  this.skillIconImage = Image.createImage("/menu/skill.png");
               } catch (IOException ex) {
                  System.out.println("core skill load icon images");
               }

               try {
                  this.skillSlotImage = Image.createImage("/menu/o-24x22.png");
               } catch (IOException ex) {
                  System.out.println("loi his load information for the skill");
               }

               try {
                  this.menuFrameImage = Image.createImage("/menu/menu-ingame.png");
               } catch (IOException ex) {
                  System.out.println("loi his load in GameScreen Menu");
               }

               try {
                  this.dimBackImage = Image.createImage("/menu/nen-den-de-len.png");
               } catch (IOException ex) {
                  System.out.println("Menu load his loi (dem den) in GameScreen");
               }

               try {
                  this.infoFrameImage = Image.createImage("/menu/menu-ingame-info.png");
               } catch (IOException ex) {
                  System.out.println("loi his load frame info");
               }
            } else {
               try {
                  this.selectionImage = Image.createImage("/menu/dem-item3.png");
               } catch (IOException ex) {
                  System.out.println("loi his load Menu: dem - item");
               }

               try {
                  this.itemSlotImage = Image.createImage("/menu/dem-item23.png");
               } catch (IOException ex) {
                  System.out.println("loi his load Menu: dem - item2");
               }

               try {
                  this.skillIconImage = Image.createImage("/menu/skill2.png");
               } catch (IOException ex) {
                  System.out.println("core skill load icon images");
               }

               try {
                  this.skillSlotImage = Image.createImage("/menu/o-24x222.png");
               } catch (IOException ex) {
                  System.out.println("loi his load information for the skill");
               }

               try {
                  this.menuFrameImage = Image.createImage("/menu/menu-ingame2.png");
               } catch (IOException ex) {
                  System.out.println("loi his load in GameScreen Menu");
               }

               try {
                  this.dimBackImage = Image.createImage("/menu/nen-den-de-len2.png");
               } catch (IOException ex) {
                  System.out.println("Menu load his loi (dem den) in GameScreen");
               }

               try {
                  this.infoFrameImage = Image.createImage("/menu/menu-ingame-info2.png");
               } catch (IOException ex) {
                  System.out.println("loi his load frame info");
               }
            }

            this.needMenuImages = false;
         }

         // Opening the menu always starts on tab 0, page 0, slot 0.
         this.state = 2;
         this.menuRow = 0;
         this.menuCol = 0;
         this.menuPage = 0;
      } else if (this.state == 3 && !this.levelClearing) {
         this.levelClearing = true;
         this.fadeProgress = 0;
         this.exitRequested = true;
         this.state = 1;
      } else if (this.state == 2) {
         if (this.menuPage == 0) {
            // Only the inventory and shop tabs (rows 2 and 3) can be entered. Tabs 0 and 1 are
            // display-only.
            if (this.menuRow >= 2) {
               this.menuPage = 1;
               this.menuCol = 0;
            }
         } else {
            switch(this.menuRow) {
            case 0:
               return;
            case 1:
               return;
            case 2:
               // Inventory is two steps. The first press checks the count and shows either the
               // confirmation or the empty message. The next press uses the item or dismisses the
               // message.
               if (!this.showUseConfirm && !this.showNoItemMsg) {
                  if (this.hasSelectedItem()) {
                     this.showUseConfirm = true;
                  } else {
                     this.showNoItemMsg = true;
                  }
               } else if (this.showUseConfirm) {
                  this.useItem();
                  this.showUseConfirm = false;
               } else {
                  this.showNoItemMsg = false;
               }
               break;
            case 3:
               // Shop is two steps: the first press shows the item text and the second calls
               // buyItem, which gives no feedback when money is short.
               if (!this.showItemInfo) {
                  this.showItemInfo = true;
               } else {
                  this.buyItem();
                  this.showItemInfo = false;
               }
            }
         }
      }

   }

   /**
    * Same dispatch as onSelect, except that play state does not open the menu and any press
    * during play also latches fireHeld. Fire does nothing in state 4, pause.
    */
   private void onFire() {
      System.out.println("skill");
      // A press during the fade does not latch fire. Otherwise fireHeld stays set until the fire
      // key is released, and in play that reaches player.setInput on the next update.
      if (!this.levelClearing) {
         this.fireHeld = true;
      }

      if (this.state == 7) {
         this.fireHeld = false;
         this.skill1Held = true;
         this.state = 1;
      } else if (this.state == 9) {
         this.fireHeld = false;
         this.state = 1;
      } else if (this.state == 8) {
         this.fireHeld = false;
         this.skill2Held = true;
         this.state = 1;
      } else if (this.state == 5) {
         (new SmsSender()).setupSend(this.game, 11);
         this.state = 1;
      } else if (this.state == 6) {
         (new SmsSender()).setupSend(this.game, 12);
         this.state = 1;
      } else if (this.state == 3 && !this.levelClearing) {
         this.levelClearing = true;
         this.fadeProgress = 0;
         this.exitRequested = true;
         this.state = 1;
      } else if (this.state == 2) {
         if (this.menuPage == 0) {
            if (this.menuRow >= 2) {
               this.menuPage = 1;
               this.menuCol = 0;
            }
         } else {
            switch(this.menuRow) {
            case 0:
               return;
            case 1:
               return;
            case 2:
               if (!this.showUseConfirm && !this.showNoItemMsg) {
                  if (this.hasSelectedItem()) {
                     this.showUseConfirm = true;
                  } else {
                     this.showNoItemMsg = true;
                  }
               } else if (this.showUseConfirm) {
                  this.useItem();
                  this.showUseConfirm = false;
               } else {
                  this.showNoItemMsg = false;
               }
               break;
            case 3:
               if (!this.showItemInfo) {
                  this.showItemInfo = true;
               } else {
                  this.buyItem();
                  this.showItemInfo = false;
               }
            }
         }
      } else if (this.outOfLife && this.state == 1) {
         (new SmsSender()).setupSend(this.game, 9);
      }

   }

   /**
    * Maps the raw key through SoftKeyMapper. -202 and -201 route to onBack and onSelect, and
    * direction, skill and quick-item keys are handled below. Held flags are set in every state,
    * and menu navigation applies only in state 2.
    */
   protected final void keyPressed(int key) {
      this.keyCode = SoftKeyMapper.getInstance().mapKeyCode(key);
      switch(this.keyCode) {
      case -202:
         this.onBack();
         return;
      case -201:
         this.onSelect();
         return;
      case 202:
      case 221:
         System.out.println("up");
         this.upHeld = true;
         // On the 9-slot shop, up adds 6 modulo 9, one row up with wrap: slot 1 goes to 7. On the
         // 6-slot inventory, adding 3 modulo 6 switches between its two rows.
         if (this.state == 2 && this.menuPage == 1) {
            if (this.menuRow == 3) {
               this.menuCol = (this.menuCol + 6) % 9;
               return;
            }

            this.menuCol = (this.menuCol + 3) % 6;
         }

         return;
      case 204:
      case 223:
         System.out.println("to the left");
         this.leftHeld = true;
         if (this.state == 2) {
            if (this.menuPage == 0) {
               // On page 0, left moves to the previous tab with wrap: adding 3 modulo 4 takes tab
               // 0 to 3. On page 1 it moves one slot back with wrap, 8 modulo 9 on the shop and 5
               // modulo 6 on the inventory.
               this.menuRow = (this.menuRow + 3) % 4;
               return;
            }

            if (this.menuRow == 3) {
               this.menuCol = (this.menuCol + 8) % 9;
            }

            if (this.menuRow == 2) {
               this.menuCol = (this.menuCol + 5) % 6;
            }
         }

         return;
      case 205:
      case 225:
         this.onFire();
         return;
      case 206:
      case 224:
         System.out.println("to right");
         this.rightHeld = true;
         if (this.state == 2) {
            if (this.menuPage == 0) {
               // Right moves to the next tab or slot with wrap: tab 3 goes to 0, shop slot 8 to 0,
               // inventory slot 5 to 0.
               this.menuRow = (this.menuRow + 1) % 4;
               return;
            }

            if (this.menuRow == 3) {
               this.menuCol = (this.menuCol + 1) % 9;
            }

            if (this.menuRow == 2) {
               this.menuCol = (this.menuCol + 1) % 6;
            }
         }

         return;
      case 207:
         // Pressing skill 1 while it is still pending and the player is standing opens prompt
         // state 5 instead of latching the skill.
         if (this.player.isStanding() && this.intro1Pending) {
            this.state = 5;
            return;
         }

         this.skill1Held = true;
         return;
      case 208:
      case 222:
         System.out.println("down");
         this.downHeld = true;
         if (this.state == 2 && this.menuPage == 1) {
            if (this.menuRow == 3) {
               // Down on the shop adds 3 modulo 9: one row down, with the bottom row wrapping to
               // the top.
               this.menuCol = (this.menuCol + 3) % 9;
               return;
            }

            this.menuCol = (this.menuCol + 3) % 6;
         }

         return;
      case 209:
         if (this.player.isStanding() && this.intro2Pending) {
            this.state = 6;
            return;
         }

         this.skill2Held = true;
         return;
      case 211:
         // Quick use of item slot 3 in any state: power rises by 5 + level, capped at 50 + 10 *
         // level. Example: level 4 with 85 power gains 9 and is capped at 90.
         if (this.game.n_item[3] > 0) {
            --this.game.n_item[3];
            this.game.info_power = this.game.info_power + (5 + this.game.info_level);
            if (this.game.info_power > 50 + 10 * this.game.info_level) {
               this.game.info_power = 50 + 10 * this.game.info_level;
            }
         }

         return;
      case 212:
         // Quick use of item slot 0: health rises by 20 + 5 * level, capped at 200 + 50 * level.
         // Example: level 4 with 380 health gains 40 and is capped at 400. Nothing happens when
         // the count is 0.
         if (this.game.n_item[0] > 0) {
            --this.game.n_item[0];
            this.game.info_health = this.game.info_health + (20 + 5 * this.game.info_level);
            if (this.game.info_health > 200 + 50 * this.game.info_level) {
               this.game.info_health = 200 + 50 * this.game.info_level;
            }
         }

         return;
      default:
      }
   }

   /**
    * Loads the shared hit effect and the sprite sheets for enemy kind 1, 2 or 3. Each kind sets
    * only some of the enemy image fields, and the rest keep their previous value, which is null on
    * a fresh screen.
    */
   private void loadEnemyImages(int kind) {
      try {
         this.hitEffectImage = Image.createImage("/enemy/effect-danh.png");
      } catch (IOException ex) {
         System.out.println("loi load Quai he die");
      }

      switch(kind) {
      case 1:
         try {
            this.enemyStandImage = Image.createImage("/enemy/wolves.png");
         } catch (IOException ex) {
            System.out.println("loi his load Soi: remove stand");
         }

         try {
            this.enemyFightImage = Image.createImage("/enemy/wolvesFight.png");
         } catch (IOException ex) {
            System.out.println("Loi his load Soi: fight");
         }

         try {
            this.enemyHurtImage = Image.createImage("/enemy/wolves-bi-danh.png");
         } catch (IOException ex) {
            System.out.println("Soi Loi his load: alias");
         }
         break;
      case 2:
         try {
            this.enemyMoveImage = Image.createImage("/enemy/mushroom_move.png");
         } catch (IOException ex) {
            System.out.println("loi his load Nam: moving");
         }

         try {
            this.enemyStandImage = Image.createImage("/enemy/mushroom_stand.png");
         } catch (IOException ex) {
            System.out.println("loi his load Nam: stand");
         }

         try {
            this.enemyFightImage = Image.createImage("/enemy/mushroom_fight.png");
         } catch (IOException ex) {
            System.out.println("South loi load him: fight");
         }

         try {
            this.enemyFight2Image = Image.createImage("/enemy/mushroom_fight2.png");
         } catch (IOException ex) {
            System.out.println("loi his load Nam: fight2");
         }
         break;
      case 3:
         try {
            this.enemyMoveImage = Image.createImage("/enemy/peach_move.png");
         } catch (IOException ex) {
            System.out.println("loi load cherry Move");
         }

         try {
            this.enemyStandImage = Image.createImage("/enemy/peach_stand.png");
         } catch (IOException ex) {
            System.out.println("loi cherry load: stand");
         }

         try {
            this.enemyFightImage = Image.createImage("/enemy/peach_fight.png");
         } catch (IOException ex) {
            System.out.println("loi cherry load: fight");
         }

         try {
            this.enemySkillImage = Image.createImage("/enemy/peach_skill.png");
         } catch (IOException ex) {
            System.out.println("loi cherry load: skill");
         }
      }

   }

   /**
    * Drops every level object and image this screen holds so the next screen can reclaim the
    * memory. Monsters, bosses and the player get their own release or dispose call first. Each
    * while loop runs at most once, because its body nulls the field it tests. After this call any
    * frame that still reaches the level fields throws NullPointerException, which run() catches.
    */
   private void releaseResources() {
      for(int i = 0; i < this.monsterCount; ++i) {
         while(this.monsters[i] != null) {
            this.monsters[i].release();
            this.monsters[i] = null;
            this.pickups[i] = null;
         }
      }

      this.monsters = null;
      this.pickups = null;

      for(int i = 0; i < this.lotusCount; ++i) {
         while(this.lotuses[i] != null) {
            // Each lotus object's reference back to this screen is cleared before the object is
            // dropped.
            this.lotuses[i].level = null;
            this.lotuses[i] = null;
         }
      }

      this.lotuses = null;
      this.exitMarker = null;

      while(this.ngoKhongBoss != null) {
         this.ngoKhongBoss.dispose();
         this.ngoKhongBoss = null;
      }

      while(this.portal != null) {
         this.portal.dispose();
         this.portal = null;
      }

      while(this.boCapBoss != null) {
         this.boCapBoss.dispose();
         this.boCapBoss = null;
      }

      while(this.player != null) {
         this.player.releaseImages();
         this.player = null;
      }

      this.passableTiles = null;
      this.lotusImage = null;
      this.treeImage = null;
      this.backgroundImage = null;
      this.tilesetImage = null;
      this.teleportInnerImage = null;
      this.teleportOuterImage = null;
      this.hitEffectImage = null;
      this.heartImage = null;
      this.enemyHurtImage = null;
      this.enemyFight2Image = null;
      this.enemySkillImage = null;
      this.enemyFightImage = null;
      this.enemyMoveImage = null;
      this.enemyStandImage = null;
      // The transform tables are cleared too, so any later frame that tries to draw the exit
      // marker stops at the catch in run().
      this.mirroredSpinTransforms = null;
      this.spinTransforms = null;
      this.tileMapCopy = null;
      this.tileMap = null;
      this.mapData = null;
      this.infoFrameTopImage = null;
      this.faceImage = null;
      this.barButtonImage = null;
      this.menuButtonImage = null;
      this.infoFrameImage = null;
      this.menuFrameImage = null;
      this.itemIconImage = null;
      this.itemSlotImage = null;
      this.selectionImage = null;
      this.chongImage = null;
      this.skillSlotImage = null;
      this.skillIconImage = null;
      this.coinIconImage = null;
      this.dialogFrameImage = null;
      this.skillGlowImage = null;
   }

   /**
    * Buys the shop item at menuCol. Slots 0, 4, 7 and 8 call SmsSender with the slot number as the
    * code. The others spend money: slot 1 costs 300, slots 3 and 5 cost 500, slot 2 costs 2000,
    * and slot 6 costs 2000 to set bossBet. With too little money nothing changes; for example 450
    * money on slot 3 stays 450.
    */
   private void buyItem() {
      switch(this.menuCol) {
      case 0:
         (new SmsSender()).setupSend(this.game, 0);
         return;
      case 1:
         if (this.game.info_money >= 300) {
            this.game.info_money = this.game.info_money - 300;
            ++this.game.n_item[1];
            return;
         }
         break;
      case 2:
         if (this.game.info_money >= 2000) {
            this.game.info_money = this.game.info_money - 2000;
            ++this.game.n_item[2];
            return;
         }
         break;
      case 3:
         if (this.game.info_money >= 500) {
            this.game.info_money = this.game.info_money - 500;
            ++this.game.n_item[3];
            return;
         }
         break;
      case 4:
         (new SmsSender()).setupSend(this.game, 4);
         return;
      case 5:
         if (this.game.info_money >= 500) {
            this.game.info_money = this.game.info_money - 500;
            ++this.game.n_item[5];
            return;
         }
         break;
      case 6:
         if (this.game.info_money >= 2000) {
            this.game.info_money = this.game.info_money - 2000;
            this.bossBet = true;
            return;
         }
         break;
      case 7:
         (new SmsSender()).setupSend(this.game, 7);
         return;
      case 8:
         (new SmsSender()).setupSend(this.game, 8);
      }

   }

   /**
    * Valid only for menuCol 0..5, the inventory range in which the tab 2 cursor moves.
    */
   private boolean hasSelectedItem() {
      return this.game.n_item[this.menuCol] > 0;
   }

   /**
    * Removes one item first, then applies its effect, so callers must check hasSelectedItem
    * beforehand. Slot 0 heals and slot 3 restores power (the same formulas and caps as the
    * quick-use keys). Slots 1, 2 and 5 set a 160-frame timer, and slot 4 sets doubleAttack.
    */
   private void useItem() {
      --this.game.n_item[this.menuCol];
      switch(this.menuCol) {
      case 0:
         this.game.info_health = this.game.info_health + (20 + 5 * this.game.info_level);
         if (this.game.info_health > 200 + 50 * this.game.info_level) {
            this.game.info_health = 200 + 50 * this.game.info_level;
         }
         break;
      case 1:
         // Using the item again while a timer runs resets it to 160 rather than adding to it.
         this.shieldTimer = 160;
         break;
      case 2:
         this.freezeTimer = 160;
         break;
      case 3:
         this.game.info_power = this.game.info_power + (5 + this.game.info_level);
         if (this.game.info_power > 50 + 10 * this.game.info_level) {
            this.game.info_power = 50 + 10 * this.game.info_level;
         }
         break;
      case 4:
         this.doubleAttack = true;
         break;
      case 5:
         this.powerTimer = 160;
      }

   }
}
