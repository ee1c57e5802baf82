/*
 * Runs the in-game pause menu as a full-screen canvas with its own render loop. showNotify starts
 * a thread whose run() repaints the whole screen about every 30 ms from the player data in tbg and
 * from the menu state: selectedTab, menuDepth, selectedItem and the two prompt flags. Key and
 * touch input only changes that state: keyPressed handles navigation itself and hands back and
 * confirm to handleBack and handleSelect, which pointerPressed also reaches through two touch
 * zones at the bottom of the screen. Confirming a shop prompt spends info_money or calls
 * SmsSender. Confirming the exit prompt sets exitConfirmed, which the loop acts on at the end of
 * that frame by releasing the images and showing a new MainMenuCanvas.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * In-game pause menu with four tabs (0 stats, 1 skills, 2 item counts, 3 shop grid), drawn by its
 * own thread. It reads and writes the player's stats, money and item counts in tbg, and on exit
 * swaps the display to a new MainMenuCanvas.
 */
public final class GameMenuCanvas extends GameCanvas implements Runnable {
   /**
    * The thread currently allowed to render. run() compares itself against this field on every
    * pass, so assigning a new thread or null is how the loop is told to stop.
    */
   private Thread gameThread;
   private int screenWidth;
   private int screenHeight;
   /**
    * Animation tick for the face strip. It is incremented once per frame and reset after reaching
    * 11, so the value seen while drawing stays between 0 and 10.
    */
   private int frameCounter;
   /**
    * Index of the highlighted tab, 0 to 3. Left and right change it only at menuDepth 0, wrapping
    * modulo 4.
    */
   private int selectedTab;
   // 0 = browsing tabs, 1 = focus inside the selected tab
   private int menuDepth;
   /**
    * Cell under the cursor inside a grid tab: 0 to 5 in tab 2, 0 to 8 in tab 3. handleSelect
    * resets it to 0 whenever it enters depth 1, so the cursor starts at the top-left cell.
    */
   private int selectedItem;
   /**
    * True while the description box for the selected shop cell is open in tab 3. While it is set,
    * select buys the item and back only closes the box.
    */
   private boolean itemPromptShown;
   private TruBatGioi tbg;
   private Image frameImage;
   private Image faceImage;
   private Image goldIcon;
   private Image menuBackground;
   private Image tabHighlightImage;
   private Image infoPanelImage;
   private Image playerPortrait;
   private Image skillIcons;
   private Image skillInfoIcons;
   private Image itemHighlightImage;
   private Image itemSlotImage;
   private Image itemIcons;
   private Image frameBorderImage;
   /**
    * Key code after SoftKeyMapper has translated it. Only keyPressed reads it, right after storing
    * it.
    */
   private int lastKeyCode;
   /**
    * True while the exit question is on screen. handleBack sets it only at menuDepth 0, and while
    * it is set the tab contents are not drawn.
    */
   private boolean showExitPrompt;
   /**
    * Set by handleSelect when Exit is confirmed. The render loop polls it through exitToMainScreen
    * once per frame.
    */
   private boolean exitConfirmed;

   GameMenuCanvas(TruBatGioi tbg) {
      // Passing false keeps key events enabled, so keyPressed receives presses instead of the
      // canvas relying only on polled key states.
      super(false);
      this.setFullScreenMode(true);
      // The size is read after switching to full-screen mode so it covers the whole display. These
      // two fields are assigned only here, and every layout position below is computed from them.
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();

      // Each image is loaded in its own try block, so one missing resource does not stop the
      // others from loading. A failed load only prints a message and leaves that field null.
      try {
         this.itemIcons = Image.createImage("/menu/item2.png");
      } catch (IOException e) {
         System.out.println("loi his load Menu: item");
      }

      try {
         this.itemHighlightImage = Image.createImage("/menu/dem-item3.png");
      } catch (IOException e) {
         System.out.println("loi his load Menu: dem - item");
      }

      try {
         this.itemSlotImage = Image.createImage("/menu/dem-item23.png");
      } catch (IOException e) {
         System.out.println("loi his load Menu: dem - item2");
      }

      try {
         this.skillIcons = Image.createImage("/menu/skill2.png");
      } catch (IOException e) {
         System.out.println("core skill load icon images");
      }

      try {
         this.skillInfoIcons = Image.createImage("/menu/o-24x222.png");
      } catch (IOException e) {
         System.out.println("loi his load information for the skill");
      }

      try {
         this.playerPortrait = Image.createImage("/thongtin/mat_batgioi2.png");
      } catch (IOException e) {
         System.out.println("loi his load mat_batgioi");
      }

      try {
         this.frameImage = Image.createImage("/thongtin/khung-thong-tin2.png");
      } catch (IOException e) {
         System.out.println("Loi his load frame information");
      }

      try {
         this.faceImage = Image.createImage("/thongtin/batgioi_face2.png");
      } catch (IOException e) {
         System.out.println("Loi his load information display");
      }

      try {
         this.goldIcon = Image.createImage("/thongtin/gold2.png");
      } catch (IOException e) {
         System.out.println("loi load he informed wine");
      }

      try {
         this.menuBackground = Image.createImage("/menu/menu-ingame2.png");
      } catch (IOException e) {
         System.out.println("loi his load in GameScreen Menu");
      }

      try {
         this.tabHighlightImage = Image.createImage("/menu/nen-den-de-len2.png");
      } catch (IOException e) {
         System.out.println("Menu load his loi (dem den) in GameScreen");
      }

      try {
         this.infoPanelImage = Image.createImage("/menu/menu-ingame-info2.png");
      } catch (IOException e) {
         System.out.println("loi his load frame info");
      }

      try {
         this.frameBorderImage = Image.createImage("/thongtin/khung-ve.png");
      } catch (IOException e) {
         System.out.println("loi his load information khung_ve");
      }

      // tbg is kept by reference, and run() reads its fields again on every frame. Purchases and
      // other changes to it therefore appear on the next repaint.
      this.tbg = tbg;
      // The menu opens on tab 0 at depth 0 with no prompt open and nothing confirmed.
      this.frameCounter = 0;
      this.exitConfirmed = false;
      this.showExitPrompt = false;
      this.itemPromptShown = false;
      this.selectedItem = 0;
      this.menuDepth = 0;
      this.selectedTab = 0;
   }

   /**
    * Draws the centre soft-key label 21 px above the bottom edge. That position lies inside the
    * touch zone that pointerPressed maps to handleSelect: within 20 px of the horizontal centre
    * and within 40 px of the bottom.
    */
   private void drawCenterLabel(Graphics g, String text) {
      byte[] textBytes = FontRenderer.pipoAbv2PipoByte(text);
      FontRenderer.drawCentered(g, this.screenWidth / 2, this.screenHeight - 16 - 5, textBytes, -65536, -1, 0, text.length());
   }

   /**
    * Draws the right soft-key label centred 28 px from the right edge. That point falls inside the
    * 40 by 40 px corner that pointerPressed maps to handleBack.
    */
   private void drawRightLabel(Graphics g, String text) {
      byte[] textBytes = FontRenderer.pipoAbv2PipoByte(text);
      FontRenderer.drawCentered(g, this.screenWidth - 28, this.screenHeight - 16 - 5, textBytes, -65536, -1, 0, text.length());
   }

   @Override
   protected final void showNotify() {
      // A fresh thread is started each time the canvas becomes visible. run() loops only while
      // gameThread is that thread, so replacing or clearing the field stops the old loop after
      // its current frame.
      this.gameThread = new Thread(this);
      this.gameThread.start();
   }

   @Override
   protected final void hideNotify() {
      this.gameThread = null;
   }

   /**
    * Draws a 170 by 82 px box whose left edge is 86 px left of the screen centre and whose top is
    * 41 px above it. The box is filled first and outlined second, so the outline stays visible.
    */
   private void drawMessageBox(Graphics g, String text) {
      g.setColor(117, 117, 117);
      g.fillRect(this.screenWidth / 2 - 86, this.screenHeight / 2 - 41, 170, 82);
      g.setColor(19, 179, 207);
      g.drawRect(this.screenWidth / 2 - 86, this.screenHeight / 2 - 41, 170, 82);
      // frameBorderImage is read as four 31 by 31 px cells side by side, starting at x 0, 31, 62
      // and 93. These are drawn at the top-left, bottom-left, top-right and bottom-right of the
      // box, partly hanging outside it.
      g.drawRegion(this.frameBorderImage, 0, 0, 31, 31, 0, this.screenWidth / 2 - 85 - 12, this.screenHeight / 2 - 40 - 20, 0);
      g.drawRegion(this.frameBorderImage, 31, 0, 31, 31, 0, this.screenWidth / 2 - 85 - 12, this.screenHeight / 2 + 40 - 13, 0);
      g.drawRegion(this.frameBorderImage, 62, 0, 31, 31, 0, this.screenWidth / 2 + 85 - 20, this.screenHeight / 2 - 40 - 20, 0);
      g.drawRegion(this.frameBorderImage, 93, 0, 31, 31, 0, this.screenWidth / 2 + 85 - 20, this.screenHeight / 2 + 40 - 13, 0);
      byte[] textBytes = FontRenderer.pipoAbv2PipoByte(text);
      // Text starts 80 px left of centre and wraps at 160 px. That keeps it inside the box, which
      // runs from 86 px left of centre to 84 px right of it.
      FontRenderer.drawWrapped(g, this.screenWidth / 2 - 80, this.screenHeight / 2 - 35, textBytes, -65536, -1, 0, text.length(), 160);
   }

   @Override
   public final void run() {
      // A single Graphics object from getGraphics is reused for every frame. Everything drawn goes
      // to the canvas buffer and only reaches the screen at flushGraphics at the end of each pass.
      Graphics g = this.getGraphics();

      while (this.gameThread == Thread.currentThread()) {
         // The whole screen is cleared to black each frame, so nothing from the previous state,
         // such as a closed prompt, is left behind.
         g.setColor(0, 0, 0);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         // The health bar scales to 57 px against a maximum of 200 + 50 × level, with integer
         // division. For example, at level 2 the maximum is 300, so 150 health gives 150 × 57 /
         // 300 = 28 px.
         int barWidth = this.tbg.info_health * 57 / (200 + 50 * this.tbg.info_level);
         g.setColor(156, 0, 0);
         // Each bar is built from a dark rectangle 2 px wider and taller than the fill.
         // Successively lighter and thinner stripes are then drawn over it, which gives a shaded
         // look.
         g.fillRect(80, 3, barWidth + 2, 7);
         g.setColor(255, 0, 0);
         g.fillRect(81, 4, barWidth, 5);
         g.setColor(255, 100, 100);
         g.fillRect(81, 5, barWidth, 3);
         g.setColor(255, 200, 200);
         g.fillRect(81, 6, barWidth, 1);
         // The power bar scales to 45 px against 50 + 10 × level. For example, at level 2 the
         // maximum is 70, so 35 power gives 35 × 45 / 70 = 22 px.
         barWidth = this.tbg.info_power * 45 / (50 + 10 * this.tbg.info_level);
         g.setColor(156, 0, 0);
         g.fillRect(80, 15, barWidth + 2, 7);
         g.setColor(0, 0, 255);
         g.fillRect(81, 16, barWidth, 5);
         g.setColor(100, 100, 255);
         g.fillRect(81, 17, barWidth, 3);
         g.setColor(200, 200, 255);
         g.fillRect(81, 18, barWidth, 1);
         // The experience bar scales to 45 px against 100 + 30 × level. For example, at level 1
         // the maximum is 130, so 65 experience gives 22 px.
         barWidth = this.tbg.info_exp * 45 / (100 + 30 * this.tbg.info_level);
         g.setColor(156, 0, 0);
         g.fillRect(80, 27, barWidth + 2, 7);
         g.setColor(0, 255, 0);
         g.fillRect(81, 28, barWidth, 5);
         g.setColor(100, 255, 100);
         g.fillRect(81, 29, barWidth, 3);
         g.setColor(200, 255, 200);
         g.fillRect(81, 30, barWidth, 1);
         // The frame image is drawn after the bars, so it sits on top of them.
         g.drawImage(this.frameImage, 0, 0, 0);
         // The face strip is read in 64 px wide cells, and the cell is frameCounter / 2. Counters
         // 0 to 10 therefore give cells 0 to 5, with cell 5 shown for only one frame before the
         // reset.
         g.drawRegion(this.faceImage, 64 * (this.frameCounter / 2), 0, 64, 60, 0, 0, 0, 0);
         String text = new StringBuffer().append("x").append(this.tbg.life).toString();
         byte[] textBytes = FontRenderer.pipoAbv2PipoByte(text);
         FontRenderer.drawText(g, 55, 42, textBytes, -256, -65536, 0, text.length());
         g.drawImage(this.goldIcon, 75, 40, 0);
         // The money amount is placed 2 px right of the gold icon, using the icon's actual width.
         // A wider icon pushes the text along with it.
         text = new StringBuffer().append("").append(this.tbg.info_money).toString();
         textBytes = FontRenderer.pipoAbv2PipoByte(text);
         FontRenderer.drawText(g, 77 + this.goldIcon.getWidth(), 37, textBytes, -65536, -256, 0, text.length());
         // The menu background is centred horizontally and placed 20 px below the vertical centre.
         // The tab strip and every panel below reuse this same origin, so moving it moves the
         // whole menu.
         g.drawImage(this.menuBackground, (this.screenWidth - this.menuBackground.getWidth()) / 2, (this.screenHeight - this.menuBackground.getHeight()) / 2 + 20, 0);

         // The overlay image goes on every tab except the selected one, which leaves the selected
         // tab as the only plain one. Tabs are 50 px apart, starting 8 px in from the background's
         // left edge.
         for (int tab = 0; tab < 4; tab++) {
            if (tab != this.selectedTab) {
               g.drawImage(
                  this.tabHighlightImage,
                  (this.screenWidth - this.menuBackground.getWidth()) / 2 + 8 + tab * 50,
                  (this.screenHeight - this.menuBackground.getHeight()) / 2 + 20 + 18,
                  0
               );
            }
         }

         // These three locals are shared by all the cases below. amount serves both as a bar width
         // and as a loop index.
         int panelX;
         int panelY;
         int amount;
         // The depth-1 branch comes before the exit-prompt check. That is consistent because
         // handleBack only opens the exit prompt at depth 0.
         if (this.menuDepth == 1) {
            switch (this.selectedTab) {
               // Stats panel: this is the same layout as the depth-0 case further down, with a
               // Back label added.
               case 0:
                  panelX = (this.screenWidth - this.menuBackground.getWidth()) / 2 + 13;
                  panelY = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 45 + 20;
                  g.drawImage(this.infoPanelImage, panelX, panelY, 0);
                  g.setColor(156, 156, 156);
                  // Three grey 80 by 9 px outlines sit 13 px apart at rows 60, 73 and 86. They
                  // hold the experience, health and power bars, in that order.
                  g.drawRect(panelX + 34, panelY + 60, 80, 9);
                  g.drawRect(panelX + 34, panelY + 73, 80, 9);
                  g.drawRect(panelX + 34, panelY + 86, 80, 9);
                  text = new StringBuffer().append("").append(this.tbg.info_sword).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 34, panelY + 99 - 5, textBytes, -1, -16777216, 0, text.length());
                  text = new StringBuffer().append("").append(this.tbg.info_def).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 34, panelY + 112 - 5, textBytes, -1, -16777216, 0, text.length());
                  // The fill scales to 78 px so that, starting 1 px inside the outline, it stays
                  // within the 80 px frame. For example, at level 1, 65 experience gives 65 × 78 /
                  // 130 = 39 px.
                  amount = this.tbg.info_exp * 78 / (100 + 30 * this.tbg.info_level);
                  g.setColor(0, 255, 0);
                  // Four outlines 7, 5, 3 and 1 px tall are each drawn 1 px lower than the last.
                  // They overlap into a bar that is lighter toward the centre line.
                  g.drawRect(panelX + 35, panelY + 61, amount, 7);
                  g.setColor(70, 255, 70);
                  g.drawRect(panelX + 35, panelY + 62, amount, 5);
                  g.setColor(140, 255, 140);
                  g.drawRect(panelX + 35, panelY + 63, amount, 3);
                  g.setColor(200, 255, 255);
                  g.drawRect(panelX + 35, panelY + 64, amount, 1);
                  // Shows the experience as current/maximum to the right of the bar, using the
                  // same maximum as the fill, so the number and the fill always agree.
                  text = new StringBuffer().append("").append(this.tbg.info_exp).append("/").append(100 + 30 * this.tbg.info_level).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 120, panelY + 60 - 5, textBytes, -16777216, -16711936, 0, text.length());
                  amount = this.tbg.info_health * 78 / (200 + 50 * this.tbg.info_level);
                  text = new StringBuffer().append("").append(this.tbg.info_health).append("/").append(200 + 50 * this.tbg.info_level).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 120, panelY + 73 - 5, textBytes, -16777216, -65536, 0, text.length());
                  g.setColor(255, 0, 0);
                  g.drawRect(panelX + 35, panelY + 74, amount, 7);
                  g.setColor(255, 70, 70);
                  g.drawRect(panelX + 35, panelY + 75, amount, 5);
                  g.setColor(255, 140, 140);
                  g.drawRect(panelX + 35, panelY + 76, amount, 3);
                  g.setColor(255, 200, 200);
                  g.drawRect(panelX + 35, panelY + 77, amount, 1);
                  amount = this.tbg.info_power * 78 / (50 + 10 * this.tbg.info_level);
                  text = new StringBuffer().append("").append(this.tbg.info_power).append("/").append(50 + 10 * this.tbg.info_level).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 120, panelY + 86 - 5, textBytes, -16777216, -16776961, 0, text.length());
                  g.setColor(0, 0, 255);
                  g.drawRect(panelX + 35, panelY + 87, amount, 7);
                  g.setColor(70, 70, 255);
                  g.drawRect(panelX + 35, panelY + 88, amount, 5);
                  g.setColor(140, 140, 255);
                  g.drawRect(panelX + 35, panelY + 89, amount, 3);
                  g.setColor(200, 200, 255);
                  g.drawRect(panelX + 35, panelY + 90, amount, 1);
                  // The portrait sits 60 px into the panel. The lives and level texts below are
                  // positioned relative to it.
                  g.drawImage(this.playerPortrait, panelX + 60, panelY, 0);
                  text = new StringBuffer().append(" x").append(this.tbg.life).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 60 + 25 + 3, panelY + 20 - 5, textBytes, -16777216, -256, 0, text.length());
                  text = new StringBuffer().append(" ").append(this.tbg.info_level).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 90, panelY + 39 - 5, textBytes, -16777216, -1, 0, text.length());
                  this.drawRightLabel(g, "Back");
                  break;
               case 1:
                  panelX = (this.screenWidth - this.menuBackground.getWidth()) / 2;
                  panelY = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 20;
                  // Skill tab: two 23 px icons come from adjacent cells of skillIcons, one per
                  // row. The rows are at 69 and 115 px below the menu origin.
                  g.drawRegion(this.skillIcons, 0, 0, 23, 23, 0, panelX + 46, panelY + 69, 0);
                  g.drawRegion(this.skillIcons, 23, 0, 23, 23, 0, panelX + 46, panelY + 115, 0);
                  // skillInfoIcons is read as 8 by 22 px cells. Cells at x 0 and 16 are the left
                  // and right caps of the first row's bar, and cells at x 24 and 40 are the caps
                  // of the second row's bar.
                  g.drawRegion(this.skillInfoIcons, 0, 0, 8, 22, 0, panelX + 80, panelY + 69, 0);
                  g.drawRegion(this.skillInfoIcons, 16, 0, 8, 22, 0, panelX + 152, panelY + 69, 0);
                  g.drawRegion(this.skillInfoIcons, 24, 0, 8, 22, 0, panelX + 80, panelY + 115, 0);
                  g.drawRegion(this.skillInfoIcons, 40, 0, 8, 22, 0, panelX + 152, panelY + 115, 0);

                  // Eight 8 px middle tiles run from x+88 to x+144, so the last ends at x+152
                  // where the right cap starts. Each row's bar therefore spans x+80 to x+160.
                  for (amount = 0; amount < 8; amount++) {
                     g.drawRegion(this.skillInfoIcons, 8, 0, 8, 22, 0, panelX + 88 + amount * 8, panelY + 69, 0);
                     g.drawRegion(this.skillInfoIcons, 32, 0, 8, 22, 0, panelX + 88 + amount * 8, panelY + 115, 0);
                  }

                  // Attack values are 4 × and 3 × info_sword, centred at x+120, the midpoint of
                  // each bar. For example, a sword value of 5 shows ATK 20 on the first row and
                  // ATK 15 on the second.
                  text = new StringBuffer().append("ATK ").append(4 * this.tbg.info_sword).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawCentered(g, panelX + 120, panelY + 75 - 5, textBytes, -65536, -256, 0, text.length());
                  text = new StringBuffer().append("ATK ").append(3 * this.tbg.info_sword).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawCentered(g, panelX + 120, panelY + 121 - 5, textBytes, -65536, -256, 0, text.length());
                  this.drawRightLabel(g, "Back");
                  break;
               case 2:
                  // Item tab: the grid origin is shared with the shop tab, so both grids line up
                  // cell for cell.
                  panelX = (this.screenWidth - this.menuBackground.getWidth()) / 2 + 6 + 18;
                  panelY = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 27 + 10 + 30;

                  // Cell i sits in column i % 3 and row i / 3, with cells 67 px apart horizontally
                  // and 52 px apart vertically. For example, cell 4 is column 1, row 1, at
                  // panelX+67, panelY+52.
                  for (amount = 0; amount < 6; amount++) {
                     if (amount == this.selectedItem) {
                        // Drawing order differs by state. The selected cell puts the highlight
                        // under the icon, while other cells put the slot image over the icon.
                        g.drawImage(this.itemHighlightImage, panelX + 67 * (amount % 3), panelY + 52 * (amount / 3), 0);
                        // itemIcons is read as a strip of 32 px cells indexed by slot number. The
                        // shop tab reads nine of them, up to x 288.
                        g.drawRegion(this.itemIcons, amount * 32, 0, 32, 32, 0, panelX + 67 * (amount % 3), panelY + 52 * (amount / 3), 0);
                     } else {
                        g.drawRegion(this.itemIcons, amount * 32, 0, 32, 32, 0, panelX + 67 * (amount % 3), panelY + 52 * (amount / 3), 0);
                        g.drawImage(this.itemSlotImage, panelX + 67 * (amount % 3), panelY + 52 * (amount / 3), 0);
                     }

                     // The count for each slot comes from tbg.n_item at the same index. It is
                     // drawn 25 px right of and 20 px below the cell's corner.
                     text = new StringBuffer().append("").append(this.tbg.n_item[amount]).toString();
                     textBytes = FontRenderer.pipoAbv2PipoByte(text);
                     FontRenderer.drawText(g, panelX + 67 * (amount % 3) + 25, panelY + 52 * (amount / 3) + 20, textBytes, -16777216, -256, 0, text.length());
                  }

                  this.drawRightLabel(g, "Back");
                  break;
               case 3:
                  panelX = (this.screenWidth - this.menuBackground.getWidth()) / 2 + 6 + 18;
                  panelY = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 27 + 10 + 30;

                  // Shop tab: the same grid extended to three rows, giving nine cells.
                  for (amount = 0; amount < 9; amount++) {
                     if (amount == this.selectedItem) {
                        g.drawImage(this.itemHighlightImage, panelX + 67 * (amount % 3), panelY + 52 * (amount / 3), 0);
                        g.drawRegion(this.itemIcons, amount * 32, 0, 32, 32, 0, panelX + 67 * (amount % 3), panelY + 52 * (amount / 3), 0);
                     } else {
                        g.drawRegion(this.itemIcons, amount * 32, 0, 32, 32, 0, panelX + 67 * (amount % 3), panelY + 52 * (amount / 3), 0);
                        g.drawImage(this.itemSlotImage, panelX + 67 * (amount % 3), panelY + 52 * (amount / 3), 0);
                     }

                     // Only the first six cells show an owned count. Cells 6 to 8 show just an
                     // icon.
                     if (amount < 6) {
                        text = new StringBuffer().append("").append(this.tbg.n_item[amount]).toString();
                        textBytes = FontRenderer.pipoAbv2PipoByte(text);
                        FontRenderer.drawText(g, panelX + 67 * (amount % 3) + 25, panelY + 52 * (amount / 3) + 20, textBytes, -16777216, -256, 0, text.length());
                     }
                  }

                  // With the prompt open, the box describes the cell under the cursor. The OK and
                  // Cancel labels correspond to handleSelect and handleBack.
                  if (this.itemPromptShown) {
                     switch (this.selectedItem) {
                        case 0:
                           this.drawMessageBox(g, "Peaches (5000d/10 left), helps you recover 10% of blood!");
                           break;
                        case 1:
                           this.drawMessageBox(g, "Saint gown (300 gold), mirrored protection, works with 10 votes!");
                           break;
                        case 2:
                           this.drawMessageBox(g, "Spiritual mantra feet (2000 gold), hell froze in time");
                           break;
                        case 3:
                           this.drawMessageBox(g, "Implement the bagua (500 gold), helps restore the power to the attorney general may force you!");
                           break;
                        case 4:
                           this.drawMessageBox(g, "Noble first legal reserve (5000d/10 times), doubles attack power of attorney!");
                           break;
                        case 5:
                           this.drawMessageBox(g, "Jade said bowl (vang/10 5000 members), doubling the strength of attack normal!");
                           break;
                        case 6:
                           this.drawMessageBox(g, "West traveled author (2000 gold), betting battle with Boss, if you win you get 5000 gold!");
                           break;
                        case 7:
                           this.drawMessageBox(g, "Gold coins (gold 5000d/10000)! You need to use gold coins to buy other items!");
                           break;
                        case 8:
                           this.drawMessageBox(g, "Former knitting needles (5000d / 3 tablets), used to increase the number of your network!");
                     }

                     this.drawCenterLabel(g, "OK");
                     this.drawRightLabel(g, "Cancel");
                  } else {
                     // Without a prompt, Choose opens the description and Back returns to the tab
                     // strip.
                     this.drawCenterLabel(g, "Choose");
                     this.drawRightLabel(g, "Back");
                  }
            }
         } else if (this.showExitPrompt) {
            this.drawMessageBox(g, "Exit Menu");
            this.drawCenterLabel(g, "Exit");
            this.drawRightLabel(g, "Cancel");
         } else {
            // At depth 0 the same layouts are drawn as a preview. There is no cursor, and every
            // grid cell gets the slot overlay.
            switch (this.selectedTab) {
               case 0:
                  panelX = (this.screenWidth - this.menuBackground.getWidth()) / 2 + 13;
                  panelY = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 45 + 20;
                  g.drawImage(this.infoPanelImage, panelX, panelY, 0);
                  g.setColor(156, 156, 156);
                  g.drawRect(panelX + 34, panelY + 60, 80, 9);
                  g.drawRect(panelX + 34, panelY + 73, 80, 9);
                  g.drawRect(panelX + 34, panelY + 86, 80, 9);
                  text = new StringBuffer().append("").append(this.tbg.info_sword).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 34, panelY + 99 - 5, textBytes, -1, -16777216, 0, text.length());
                  text = new StringBuffer().append("").append(this.tbg.info_def).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 34, panelY + 112 - 5, textBytes, -1, -16777216, 0, text.length());
                  amount = this.tbg.info_exp * 78 / (100 + 30 * this.tbg.info_level);
                  g.setColor(0, 255, 0);
                  g.drawRect(panelX + 35, panelY + 61, amount, 7);
                  g.setColor(70, 255, 70);
                  g.drawRect(panelX + 35, panelY + 62, amount, 5);
                  g.setColor(140, 255, 140);
                  g.drawRect(panelX + 35, panelY + 63, amount, 3);
                  g.setColor(200, 255, 255);
                  g.drawRect(panelX + 35, panelY + 64, amount, 1);
                  text = new StringBuffer().append("").append(this.tbg.info_exp).append("/").append(100 + 30 * this.tbg.info_level).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 120, panelY + 60 - 5, textBytes, -16777216, -16711936, 0, text.length());
                  amount = this.tbg.info_health * 78 / (200 + 50 * this.tbg.info_level);
                  text = new StringBuffer().append("").append(this.tbg.info_health).append("/").append(200 + 50 * this.tbg.info_level).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 120, panelY + 73 - 5, textBytes, -16777216, -65536, 0, text.length());
                  g.setColor(255, 0, 0);
                  g.drawRect(panelX + 35, panelY + 74, amount, 7);
                  g.setColor(255, 70, 70);
                  g.drawRect(panelX + 35, panelY + 75, amount, 5);
                  g.setColor(255, 140, 140);
                  g.drawRect(panelX + 35, panelY + 76, amount, 3);
                  g.setColor(255, 200, 200);
                  g.drawRect(panelX + 35, panelY + 77, amount, 1);
                  amount = this.tbg.info_power * 78 / (50 + 10 * this.tbg.info_level);
                  text = new StringBuffer().append("").append(this.tbg.info_power).append("/").append(50 + 10 * this.tbg.info_level).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 120, panelY + 86 - 5, textBytes, -16777216, -16776961, 0, text.length());
                  g.setColor(0, 0, 255);
                  g.drawRect(panelX + 35, panelY + 87, amount, 7);
                  g.setColor(70, 70, 255);
                  g.drawRect(panelX + 35, panelY + 88, amount, 5);
                  g.setColor(140, 140, 255);
                  g.drawRect(panelX + 35, panelY + 89, amount, 3);
                  g.setColor(200, 200, 255);
                  g.drawRect(panelX + 35, panelY + 90, amount, 1);
                  g.drawImage(this.playerPortrait, panelX + 60, panelY, 0);
                  text = new StringBuffer().append(" x").append(this.tbg.life).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 60 + 25 + 3, panelY + 20 - 5, textBytes, -16777216, -256, 0, text.length());
                  text = new StringBuffer().append(" ").append(this.tbg.info_level).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawText(g, panelX + 90, panelY + 39 - 5, textBytes, -16777216, -1, 0, text.length());
                  break;
               case 1:
                  panelX = (this.screenWidth - this.menuBackground.getWidth()) / 2;
                  panelY = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 20;
                  g.drawRegion(this.skillIcons, 0, 0, 23, 23, 0, panelX + 46, panelY + 69, 0);
                  g.drawRegion(this.skillIcons, 23, 0, 23, 23, 0, panelX + 46, panelY + 115, 0);
                  g.drawRegion(this.skillInfoIcons, 0, 0, 8, 22, 0, panelX + 80, panelY + 69, 0);
                  g.drawRegion(this.skillInfoIcons, 16, 0, 8, 22, 0, panelX + 152, panelY + 69, 0);
                  g.drawRegion(this.skillInfoIcons, 24, 0, 8, 22, 0, panelX + 80, panelY + 115, 0);
                  g.drawRegion(this.skillInfoIcons, 40, 0, 8, 22, 0, panelX + 152, panelY + 115, 0);

                  for (amount = 0; amount < 8; amount++) {
                     g.drawRegion(this.skillInfoIcons, 8, 0, 8, 22, 0, panelX + 88 + amount * 8, panelY + 69, 0);
                     g.drawRegion(this.skillInfoIcons, 32, 0, 8, 22, 0, panelX + 88 + amount * 8, panelY + 115, 0);
                  }

                  text = new StringBuffer().append("ATK ").append(4 * this.tbg.info_sword).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawCentered(g, panelX + 120, panelY + 75 - 5, textBytes, -65536, -256, 0, text.length());
                  text = new StringBuffer().append("ATK ").append(3 * this.tbg.info_sword).toString();
                  textBytes = FontRenderer.pipoAbv2PipoByte(text);
                  FontRenderer.drawCentered(g, panelX + 120, panelY + 121 - 5, textBytes, -65536, -256, 0, text.length());
                  break;
               case 2:
                  panelX = (this.screenWidth - this.menuBackground.getWidth()) / 2 + 6 + 18;
                  panelY = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 27 + 10 + 30;

                  for (amount = 0; amount < 6; amount++) {
                     g.drawRegion(this.itemIcons, amount * 32, 0, 32, 32, 0, panelX + 67 * (amount % 3), panelY + 52 * (amount / 3), 0);
                     g.drawImage(this.itemSlotImage, panelX + 67 * (amount % 3), panelY + 52 * (amount / 3), 0);
                     text = new StringBuffer().append("").append(this.tbg.n_item[amount]).toString();
                     textBytes = FontRenderer.pipoAbv2PipoByte(text);
                     FontRenderer.drawText(g, panelX + 67 * (amount % 3) + 25, panelY + 52 * (amount / 3) + 20, textBytes, -16777216, -256, 0, text.length());
                  }
                  break;
               case 3:
                  panelX = (this.screenWidth - this.menuBackground.getWidth()) / 2 + 6 + 18;
                  panelY = (this.screenHeight - this.menuBackground.getHeight()) / 2 + 27 + 10 + 30;

                  for (amount = 0; amount < 9; amount++) {
                     g.drawRegion(this.itemIcons, amount * 32, 0, 32, 32, 0, panelX + 67 * (amount % 3), panelY + 52 * (amount / 3), 0);
                     g.drawImage(this.itemSlotImage, panelX + 67 * (amount % 3), panelY + 52 * (amount / 3), 0);
                     if (amount < 6) {
                        text = new StringBuffer().append("").append(this.tbg.n_item[amount]).toString();
                        textBytes = FontRenderer.pipoAbv2PipoByte(text);
                        FontRenderer.drawText(g, panelX + 67 * (amount % 3) + 25, panelY + 52 * (amount / 3) + 20, textBytes, -16777216, -256, 0, text.length());
                     }
                  }
            }

            // Choose is offered only on tabs 2 and 3, because those are the only tabs where
            // handleSelect moves to depth 1.
            if (this.selectedTab >= 2) {
               this.drawCenterLabel(g, "Choose");
            }

            // At depth 0 the right key reads Exit, because handleBack there opens the exit prompt.
            this.drawRightLabel(g, "Exit");
         }

         this.frameCounter++;
         // exitToMainScreen runs before the sleep and the flush. After an exit it clears
         // gameThread, so this is the last frame, and the image fields are already null at that
         // point.
         this.exitToMainScreen();
         // For example, a frame drawn with counter 10 shows face cell 5. The counter then becomes
         // 11 and is reset to 0, so the next frame starts the cycle again.
         if (this.frameCounter >= 11) {
            this.frameCounter = 0;
         }

         // A garbage collection is requested on every frame, on top of the one exitToMainScreen
         // requests.
         Runtime.getRuntime().gc();

         try {
            // Each frame waits 30 ms on top of its drawing time. An interruption only prints a
            // stack trace and the loop continues.
            Thread.sleep(30L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // The frame becomes visible only here, after the sleep. The image on screen is therefore
         // always the most recently completed frame.
         this.flushGraphics();
      }
   }

   /**
    * Runs on the menu thread once Exit is confirmed. It drops the image references, gives the
    * collector a chance to free them, then shows a new MainMenuCanvas. The loop body runs exactly
    * once.
    */
   private void exitToMainScreen() {
      if (this.exitConfirmed) {
         boolean pending = true;

         while (pending) {
            // After these fields are cleared, this canvas cannot be drawn again. Clearing
            // gameThread below ends the loop before run() would reach another draw.
            this.tabHighlightImage = null;
            this.menuBackground = null;
            this.goldIcon = null;
            this.faceImage = null;
            this.frameImage = null;
            this.skillInfoIcons = null;
            this.skillIcons = null;
            this.playerPortrait = null;
            this.infoPanelImage = null;
            this.frameBorderImage = null;
            this.itemIcons = null;
            this.itemSlotImage = null;
            this.itemHighlightImage = null;
            Runtime.getRuntime().gc();

            try {
               // Waits 200 ms after the collection request before building the next canvas.
               Thread.sleep(200L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            // The new menu is stored in tbg.menuCanvas before it is shown, so tbg holds the
            // current screen. It receives tbg.isCont unchanged.
            this.tbg.menuCanvas = new MainMenuCanvas(this.tbg, this.tbg.isCont);
            this.tbg.display.setCurrent(this.tbg.menuCanvas);
            pending = false;
            // Clearing the thread makes run() finish its current pass and then leave the loop.
            this.gameThread = null;
         }
      }
   }

   @Override
   protected final void pointerPressed(int x, int y) {
      // The bottom-right 40 by 40 px corner acts as the back key.
      if (x >= this.screenWidth - 40 && y >= this.screenHeight - 40) {
         this.handleBack();
      }

      // A 41 px wide strip centred horizontally in the bottom 40 px acts as the select key. For
      // example, on a 240 px wide screen it covers x 100 to 140, while back starts at x 200. Both
      // checks run, so on screens 120 px wide or narrower a touch can trigger both.
      if (Math.abs(x - this.screenWidth / 2) <= 20 && y >= this.screenHeight - 40) {
         this.handleSelect();
      }
   }

   /**
    * Priority runs from the exit prompt, to the shop prompt, to depth 1, and finally to opening
    * the exit prompt. One press therefore only ever undoes the innermost open layer.
    */
   private void handleBack() {
      if (this.showExitPrompt) {
         this.showExitPrompt = false;
      } else if (this.menuDepth == 1) {
         if (this.itemPromptShown) {
            this.itemPromptShown = false;
         } else {
            this.menuDepth = 0;
         }
      } else {
         this.showExitPrompt = true;
      }
   }

   /**
    * Confirm has three modes, checked in order: confirm the exit, enter a grid, or act inside the
    * shop.
    */
   private void handleSelect() {
      if (this.showExitPrompt) {
         this.exitConfirmed = true;
      } else if (this.menuDepth == 0) {
         // Only the item and shop tabs can be entered. On tabs 0 and 1, select at depth 0 does
         // nothing.
         if (this.selectedTab >= 2) {
            this.menuDepth = 1;
            this.selectedItem = 0;
         }
      } else if (this.selectedTab == 3) {
         if (!this.itemPromptShown) {
            // Cell 6 never opens a prompt, so it can never reach the purchase switch below.
            if (this.selectedItem != 6) {
               this.itemPromptShown = true;
            }
         } else {
            SmsSender sender;
            switch (this.selectedItem) {
               case 0:
                  (sender = new SmsSender()).setupSend(this.tbg, 0);
                  break;
               case 1:
                  // A purchase happens only if the full price is available. For example, with 250
                  // money, slot 1 at 300 leaves both money and the count unchanged.
                  if (this.tbg.info_money >= 300) {
                     this.tbg.info_money = this.tbg.info_money - 300;
                     this.tbg.n_item[1]++;
                  }
                  break;
               case 2:
                  if (this.tbg.info_money >= 2000) {
                     this.tbg.info_money = this.tbg.info_money - 2000;
                     this.tbg.n_item[2]++;
                  }
                  break;
               case 3:
                  if (this.tbg.info_money >= 500) {
                     this.tbg.info_money = this.tbg.info_money - 500;
                     this.tbg.n_item[3]++;
                  }
                  break;
               case 4:
                  (sender = new SmsSender()).setupSend(this.tbg, 4);
                  break;
               case 5:
                  // Slot 5 charges 500, the same price as slot 3, and adds to its own count.
                  if (this.tbg.info_money >= 500) {
                     this.tbg.info_money = this.tbg.info_money - 500;
                     this.tbg.n_item[5]++;
                  }
                  break;
               case 6:
               default:
                  break;
               case 7:
                  (sender = new SmsSender()).setupSend(this.tbg, 7);
                  break;
               case 8:
                  (sender = new SmsSender()).setupSend(this.tbg, 8);
            }

            // The prompt closes whether or not the purchase went through, so a failed buy returns
            // silently to the grid.
            this.itemPromptShown = false;
         }
      }
   }

   @Override
   protected final void keyPressed(int keyCode) {
      // Raw key codes are first normalised by SoftKeyMapper. Each case below matches the mapped
      // values, with several codes grouped per action.
      this.lastKeyCode = SoftKeyMapper.getInstance().mapKeyCode(keyCode);
      switch (this.lastKeyCode) {
         // This mapped code is the only one that acts as back.
         case -202:
            this.handleBack();
            break;
         // Three mapped codes all act as select.
         case -201:
         case 205:
         case 225:
            this.handleSelect();
            break;
         case 202:
         case 221:
            System.out.println("up");
            // Up and down move only the grid cursor. At depth 0 they do nothing, so tabs change
            // only with left and right.
            if (this.menuDepth == 1) {
               if (this.selectedTab == 3) {
                  // Adding 6 modulo 9 is one row up in the 3 by 3 shop grid, wrapping to the
                  // bottom. For example, cell 1 goes to 7 and cell 7 goes to 4.
                  this.selectedItem = (this.selectedItem + 6) % 9;
               } else {
                  // With two rows, adding 3 modulo 6 toggles between the rows. Up therefore
                  // behaves exactly like down here.
                  this.selectedItem = (this.selectedItem + 3) % 6;
               }
            }
            break;
         case 204:
         case 223:
            System.out.println("to the left");
            if (this.menuDepth == 0) {
               // Adding 3 modulo 4 steps one tab left with wraparound, so tab 0 goes to 3.
               this.selectedTab = (this.selectedTab + 3) % 4;
            } else {
               if (this.selectedTab == 3) {
                  // Adding 8 modulo 9 steps one cell back and crosses row boundaries. For example,
                  // cell 3 goes to 2 and cell 0 goes to 8.
                  this.selectedItem = (this.selectedItem + 8) % 9;
               }

               if (this.selectedTab == 2) {
                  // Adding 5 modulo 6 steps back through the six item cells, so cell 0 goes to 5.
                  this.selectedItem = (this.selectedItem + 5) % 6;
               }
            }
            break;
         case 206:
         case 224:
            System.out.println("to right");
            if (this.menuDepth == 0) {
               // Right wraps from tab 3 back to tab 0.
               this.selectedTab = (this.selectedTab + 1) % 4;
            } else {
               if (this.selectedTab == 3) {
                  // Right steps forward through all nine shop cells and crosses rows, so cell 2
                  // goes to 3 and cell 8 wraps to 0.
                  this.selectedItem = (this.selectedItem + 1) % 9;
               }

               if (this.selectedTab == 2) {
                  this.selectedItem = (this.selectedItem + 1) % 6;
               }
            }
            break;
         case 208:
         case 222:
            System.out.println("down");
            if (this.menuDepth == 1) {
               if (this.selectedTab == 3) {
                  // Adding 3 modulo 9 is one row down, wrapping to the top. For example, cell 7
                  // goes to 1.
                  this.selectedItem = (this.selectedItem + 3) % 9;
               } else {
                  this.selectedItem = (this.selectedItem + 3) % 6;
               }
            }
            break;
         default:
            break;
      }
   }
}
