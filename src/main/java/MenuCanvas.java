/*
 * Runs the in-game pause menu as its own full-screen canvas: a drawing thread repaints the
 * player's gauges, a four-tab panel and, when open, a message box about every 30 ms. Key and touch
 * handlers only change the shared navigation fields (selectedTab, menuDepth, select, the
 * description flag, showExitPrompt, ketthuc), and the next frame of run draws from them. Shop
 * confirms change the player's gold and item counts directly or pass the cell index to SmsSender.
 * Confirming the exit prompt sets ketthuc, and run then drops the images and installs a new
 * MainMenuCanvas.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen pause menu with four tabs (0 stats, 1 skills, 2 owned items, 3 shop); menuDepth 0
 * browses tabs, menuDepth 1 works inside the current tab, and showExitPrompt asks to leave the menu.
 */
public final class MenuCanvas extends GameCanvas implements Runnable{
/**
 * Names the one thread allowed to keep drawing; showNotify sets it, and hideNotify or the exit
 * path in run clears it.
 */
private Thread gameThread;
	/**
	 * selectedTab is 0 to 3 and changes only while menuDepth is 0, so at menuDepth 1 it is always
	 * 2 or 3.
	 */
	private int screenWidth,screenHeight,frameCounter,selectedTab;
	// true while the description box of the selected shop item is shown
	private boolean k = false;
    /**
     * select indexes the grid cell on tabs 2 and 3: 0 to 5 on tab 2 and 0 to 8 on tab 3, laid out
     * row by row in three columns.
     */
    private int menuDepth, select;
/**
 * Shared game object whose money, stats, item counts and display are read and written by this
 * menu.
 */
private TruBatGioi player;
private Image mat_batgioi,itemSlotImage,skillIcons,khung_ve,faceImage,infoPanelImage,itemIcons,itemHighlightImage,thongtin,menuBackground,goldIcon,tabHighlightImage;
 private int lastKeyCode;
 /**
  * ketthuc is set only by confirming the exit prompt and is acted on by run at the end of a frame.
  */
 private boolean showExitPrompt,ketthuc;
 /**
  * GameCanvas(false) keeps normal key events, which keyPressed needs.
  */
 MenuCanvas(TruBatGioi game){
super(false);
  setFullScreenMode(true);
screenWidth=getWidth();
screenHeight=getHeight();
  // Each image loads in its own try, so a missing file only prints a message and leaves that field
  // null, and the rest still load.
  try{
   itemIcons = Image.createImage("/menu/item.png");
 }catch(IOException e){
    System.out.println("loi his load Menu: item");
  }
    try{
   itemHighlightImage = Image.createImage("/menu/dem-item.png");
 }catch(IOException e){
    System.out.println("loi his load Menu: dem - item");
  }
   try{
   itemSlotImage = Image.createImage("/menu/dem-item2.png");
 }catch(IOException e){
   System.out.println("loi his load Menu: dem - item2");
  }

   try{
   skillIcons = Image.createImage("/menu/skill.png");
 }catch(IOException e){
     System.out.println("core skill load icon images");
  }
   try{
   Image.createImage("/menu/o-24x22.png");
 }catch(IOException e){
    System.out.println("loi his load information for the skill");
  }

   try{
  mat_batgioi = Image.createImage("/thongtin/mat_batgioi.png");
 }catch(IOException e){
     System.out.println("loi his load mat_batgioi");
     }

  try{
  thongtin = Image.createImage("/thongtin/khung-thong-tin.png");
 } catch(IOException e){
       System.out.println("Loi his load frame information");
 }
 try{
      faceImage = Image.createImage("/thongtin/batgioi_face.png");
 }catch(IOException e){
        System.out.println("Loi his load information display");
}
 try{
  goldIcon = Image.createImage("/thongtin/gold.png");
 }catch(IOException e){
   System.out.println("loi load he informed wine");
}
  try{
  menuBackground = Image.createImage("/menu/menu-ingame.png");
 }catch(IOException e){
   System.out.println("loi his load in GameScreen Menu");
}
 try{
   tabHighlightImage = Image.createImage("/menu/nen-den-de-len.png");
 }catch(IOException e){
   System.out.println("Menu load his loi (dem den) in GameScreen");
}
 try{
 infoPanelImage = Image.createImage("/menu/menu-ingame-info.png");
 }catch(IOException e){
  System.out.println("loi his load frame info");
}
 try{
  khung_ve = Image.createImage("/thongtin/khung-ve.png");
}catch(IOException e){
 System.out.println("loi his load information khung_ve");

}
 // The menu always opens on tab 0 in browse mode with no box or prompt shown.
 player=game;
 frameCounter = 0;
 k = false;
 showExitPrompt = false;
 ketthuc=false;
 select = 0;
 menuDepth = 0;
 selectedTab = 0;
}
 /**
  * Draws text centred at the bottom middle, 17 pixels above the bottom edge, inside the strip that
  * pointerPressed treats as select.
  */
 private void drawCenterLabel(Graphics g,String text){

	 FontRenderer.drawCentered(g, screenWidth/2,screenHeight-12-5, FontRenderer.pipoAbv2PipoByte(text), 0xFFFF0000, 0xFFFFFFFF, 0,text.length() );

 }
 /**
  * The label is centred 24 pixels from the right edge, inside the 40 by 40 corner that
  * pointerPressed treats as back.
  */
 private void drawRightLabel(Graphics g,String text) {
FontRenderer.drawCentered(g, screenWidth-24,screenHeight-12-5, FontRenderer.pipoAbv2PipoByte(text), 0xFFFF0000, 0xFFFFFFFF, 0,text.length() );
 }

 protected final void showNotify() {

  // A fresh thread is started on every show, because hideNotify clears gameThread and the earlier loop ends
  // once it sees that.
  gameThread = new Thread( this );
  gameThread.start();
}

 /**
  * Only clears the field; the running loop notices on its next check and ends, so no thread is
  * stopped by force.
  */
 protected final void hideNotify() {

  gameThread = null;
 
}

 /**
  * Draws a grey box with a cyan outline, a 31 by 31 corner piece at each corner, and the text
  * wrapped inside it.
  */
 private void drawMessageBox(Graphics g,String text) {
// Screens under 250 pixels tall get a taller, narrower box (120 by 102, text wrapped at 114
// pixels); others get 170 by 82 with text wrapped at 160, e.g. on a 240 by 320 screen the box
// spans x 34 to 204.
if (screenHeight < 250 ) {
 g.setColor(0x757575);
 g.fillRect(screenWidth/2 - 61, screenHeight/2 - 51, 120, 102);
 g.setColor(0x13B3CF);
 g.drawRect(screenWidth/2 - 61, screenHeight/2 - 51, 120, 102);
 // The four 31-pixel cells of khung_ve are used in strip order for the top-left, bottom-left,
 // top-right and bottom-right corners, each placed 12 or 20 pixels outside the box edge.
 g.drawRegion(khung_ve,0,0,31,31,0,screenWidth/2 -60 - 12, screenHeight/2 - 50 - 20 , 0);
 g.drawRegion(khung_ve,31,0,31,31,0, screenWidth/2 -60 - 12, screenHeight /2 + 50 - 13, 0);

 g.drawRegion(khung_ve,62,0,31,31,0, screenWidth/2 + 60 - 20, screenHeight/2 -50 - 20, 0);
 g.drawRegion(khung_ve,93,0,31,31,0, screenWidth/2 +60 - 20, screenHeight/2 +50 -13, 0);

           int textLength =  text.length();
   byte[] textBytes = FontRenderer.pipoAbv2PipoByte(text);
 FontRenderer.drawWrapped(g, screenWidth/2 - 57, screenHeight/2 - 53 + 3,textBytes, 0xFFFF0000, 0xFFFFFFFF, 0, textLength, 114);

 }else{
g.setColor(0x757575);
 g.fillRect(screenWidth/2 - 86, screenHeight/2 - 41, 170, 82);
 g.setColor(0x13B3CF);
 g.drawRect(screenWidth/2 - 86, screenHeight/2 - 41, 170, 82);
    g.drawRegion(khung_ve,0,0,31,31,0,screenWidth/2 - 85 - 12, screenHeight/2 - 40 - 20 , 0);
 g.drawRegion(khung_ve,31,0,31,31,0, screenWidth/2 -85 - 12, screenHeight /2 + 40 - 13, 0);

 g.drawRegion(khung_ve,62,0,31,31,0, screenWidth/2 + 85 - 20, screenHeight/2 - 40 - 20, 0);
 g.drawRegion(khung_ve,93,0,31,31,0, screenWidth/2 + 85 - 20, screenHeight/2 + 40 - 13, 0);

           int textLength =  text.length();
   byte[] textBytes = FontRenderer.pipoAbv2PipoByte(text);
 FontRenderer.drawWrapped(g, screenWidth/2 - 80,screenHeight/2 - 41 + 6, textBytes, 0xFFFF0000, 0xFFFFFFFF, 0, textLength, 160);
}

 }

 /**
  * The bottom-right corner (40 by 40 pixels) acts as the back key and the bottom-centre strip acts
  * as the select key, with the same steps as handleBack and the select case in keyPressed.
  */
 protected final void pointerPressed(int x, int y) {

// Both regions are tested with separate ifs, so each tap is checked against the back corner and
// then the select strip.
if (x >= screenWidth - 40 && y >= screenHeight - 40) {
    if (showExitPrompt == true) {
    showExitPrompt = false;
    }else if (menuDepth == 1) {
     if (k) {
    k=false;
    }else {
     menuDepth = 0;
    }
    }else {
     showExitPrompt = true;
    }
}
// The select strip is 40 pixels wide, 20 either side of the screen centre, across the bottom 40
// pixels.
if (Math.abs(x - screenWidth/2) <= 20 && y >= screenHeight - 40) {
    if (showExitPrompt == true) {
    ketthuc=true;
      }else  if (menuDepth == 0) {
     // Only tabs 2 and 3 have selectable cells; on tabs 0 and 1 select leaves menuDepth at 0.
     if (selectedTab >= 2) {
    menuDepth = 1;
     select = 0;
    }

     }else if (selectedTab == 3) {
    // The first select on a shop cell only opens its description box; cell 6 never opens one and
    // so can never be bought.
    if (!k) {
     if (select != 6)
    k=true;
    }else {
     // The second select acts on the cell currently selected: cells 1, 2, 3 and 5 cost gold, and
     // cells 0, 4, 7 and 8 go to SmsSender.setupSend with the cell index.
     switch (select) {
    case 0:{
      SmsSender ok = new SmsSender();
      ok.setupSend(player, 0);
    }
    break;
    case 1:

    // A purchase happens only if the gold covers the price; otherwise nothing changes and no
    // message is shown, e.g. with 250 gold cell 1 at 300 is silently refused.
    if (player.info_money >= 300) {
     player.info_money -= 300;
    player.n_item[1] += 1;
   }

    break;
       case 2:

    if (player.info_money >= 2000) {
    player.info_money -= 2000;
    player.n_item[2] += 1;
   }

    break;
    case 3:
   if (player.info_money >= 500) {
    player.info_money -= 500;
    player.n_item[3] += 1;
    }

      break;
    case 4:
     SmsSender ok = new SmsSender();
      ok.setupSend(player, 4);

    break;
    case 5:
  if (player.info_money >= 500) {
   player.info_money -= 500;
    player.n_item[5] += 1;
   }
    break;
    case 6:
    break;
        case 7:
               SmsSender sm = new SmsSender();
       sm.setupSend(player, 7);

        break;
                 case 8:
              SmsSender so = new SmsSender();
       so.setupSend(player, 8);
        break;
    }
     // The box closes after every confirm, whether or not anything was bought.
     k=false;
    }
     }
   }
  }
  /**
   * Back unwinds one level at a time: first the exit prompt, then an open description box, then
   * menuDepth 1 back to tab browsing, and only from plain browsing does it raise the exit prompt.
   */
  private void handleBack() {

  if (showExitPrompt) showExitPrompt = false;
   else
 if (menuDepth == 1) {
  if (k) k=false;
     else menuDepth = 0;
    }
     else{
  showExitPrompt = true;
 }
  }
 protected final void keyPressed(int keycode) {
   	   // Codes come from SoftKeyMapper, so the case values are its mapped codes, not raw device key
   	   // codes; -202 is back and -201, 205 and 225 are select.
   	   lastKeyCode = SoftKeyMapper.getInstance().mapKeyCode(keycode);
       // Each case changes only the navigation fields; the display changes on the next frame drawn
       // by run.
       switch(lastKeyCode) {
        case -202:
            	 handleBack();

         break;
       case -201:
       case 205:
       case 225:
       // Select has the same order of checks as the touch path: the exit prompt first, then
       // entering a grid, then the shop box.
       if (showExitPrompt) {

       ketthuc=true;

       }
       else
      if (menuDepth == 0) {

        // Tabs 0 and 1 stay in browse mode on select, so their menuDepth 1 drawing in run is never
        // reached from here.
        if (selectedTab >= 2) {

        menuDepth = 1;

        select = 0;

                    }
                }
      else
       if (selectedTab == 3) {

        // Arrow keys still move select while the box is open, so the box text and the confirm both
        // follow the new cell.
        if (!k) {

        if (select != 6)


         k=true;
        } else {
          // Prices and SMS cases match the touch handler: 300 gold for cell 1, 2000 for cell 2,
          // 500 for cells 3 and 5.
          switch (select) {
           case 0:
SmsSender ok = new SmsSender();
      ok.setupSend(player, 0);

           break;
               case 2:
        if (player.info_money >= 2000) {
             player.info_money -= 2000;
            player.n_item[2] += 1;
       }
        break;
          case 1:
        if (player.info_money >= 300) {

       player.info_money -= 300;
            player.n_item[1] += 1;
       }
        break;
        case 3:

    if (player.info_money >= 500) {
        player.info_money -= 500;
            player.n_item[3] += 1;
       }
        break;
       case 4:
      SmsSender sq = new SmsSender();
      sq.setupSend(player, 4);

         break;
    case 5:
        if (player.info_money >= 500) {
        player.info_money -= 500;
       
            player.n_item[5] += 1;

        }
      break;
    case 6:


     break;
               case 7:
               SmsSender sm = new SmsSender();
       sm.setupSend(player, 7);

        break;
                 case 8:
              SmsSender so = new SmsSender();
       so.setupSend(player, 8);
                break;
             default:
            }
           // Clearing the flag after the switch closes the description box, just as the touch
           // handler does.
           k = false;
        }


         }


     break;
      case 208:
       case 222:
    System.out.println("down");
       // The else belongs to the inner if (selectedTab == 3), so on tab 2 down and up both step by 3 in
       // the 6-cell grid; on tab 3, +3 or +6 mod 9 moves one row down or up in the 3-column grid.
       if(menuDepth == 1)
           if(selectedTab == 3)select=(select+3)%9;
       else
     select=(select+3)%6;
        break;
         case 202:
       case 221:
      System.out.println("up");
      if(menuDepth == 1)
       if(selectedTab == 3)	select=(select+6)%9;
           else
      select=(select+3)%6;
        break;
         case 204:
       case 223:
       System.out.println("to the left");
        // Adding 3 mod 4 steps one tab left with wrap-around, e.g. tab 0 goes to tab 3.
        if(menuDepth == 0)selectedTab=(selectedTab+3)%4;
          else {
         // Adding size−1 mod size steps one cell left, wrapping from the first cell to the last:
         // on tab 3 cell 0 goes to 8, and on tab 2 cell 0 goes to 5.
         if (selectedTab == 3)select=(select + 8)%9;
         if(selectedTab == 2)select=(select+5)%6;
          }
         break;
         case 206:
       case 224:
    System.out.println("to right");
       // Right wraps the other way: tab 3 goes to 0, and the last cell goes back to 0.
       if(menuDepth == 0)selectedTab=(selectedTab+1)%4;
     else {
       if (selectedTab == 3)select=(select+1)%9;
    if(selectedTab == 2)select=(select+1)%6;
     }
        break;
        default:

            }
    }

public void run(){
Graphics g=getGraphics();
// The loop runs only while gameThread still holds this thread, so hideNotify or leaving the menu stops it
// at the next pass, and showNotify starting a new thread makes the old one stop.
while(gameThread == Thread.currentThread()){
 g.setColor(0,0,0);
 g.fillRect(0,0,screenWidth,screenHeight);
//custom health and magic.
int barWidth;

// Each gauge width is the current value times its full width divided by the level's maximum; e.g.
// health 150 at level 2 has a maximum of 200+100=300, so the red bar is 29*150/300 = 14 pixels.
barWidth=(29*player.info_health)/(200 + 50*player.info_level);
g.setColor(0x9C0000);
g.fillRect(40, 2, barWidth+2, 5);
g.setColor(0xFF6464);
g.fillRect(41,3,barWidth , 3);
g.setColor(0xFFC8C8);
g.fillRect(41,4,barWidth , 1);


// Power and experience use 22-pixel bars with maximums 50+10*level and 100+30*level, the same
// maximums shown as the denominators on the stats tab.
barWidth=(22*player.info_power)/(50 + 10*player.info_level);
g.setColor(0x9C0000);
g.fillRect(40, 8, barWidth+2, 5);
g.setColor(0x6464FF);
g.fillRect(41,9,barWidth , 3);
g.setColor(0xC8C8FF);
g.fillRect(41,10,barWidth , 1);

barWidth=(22*player.info_exp)/(100 + 30*player.info_level);
g.setColor(0x9C0000);
g.fillRect(40, 14, barWidth+2, 5);
g.setColor(0x64FF64);
g.fillRect(41,15,barWidth , 3);
g.setColor(0xC8FFC8);
g.fillRect(41,16,barWidth , 1);

// The frame image is drawn after the bars so that it lies over their edges.
g.drawImage(thongtin,0,0,0);
// frameCounter runs from 0 to 11, so frameCounter/2 picks one of six 32-pixel face frames.
g.drawRegion(faceImage, 32*(frameCounter/2), 0,32,30, 0, 0,0,0);
 FontRenderer.drawText(g, 28, 21, FontRenderer.pipoAbv2PipoByte("x"+player.life), 0xFFFFFF00, 0xFFFF0000, 0,("x"+player.life).length());
 g.drawImage(goldIcon, 38, 20, 0);
 String moneyText=player.info_money+"";
 // The gold amount is placed just right of the gold icon, using the icon's own width.
 FontRenderer.drawText(g, 39+goldIcon.getWidth(),14, FontRenderer.pipoAbv2PipoByte(moneyText), 0xFFFF0000, 0xFFFFFF00, 0,(player.info_money+"").length());

// The menu background is centred on the screen and shifted 10 pixels down; every panel below is
// positioned from this same offset.
g.drawImage(menuBackground,(screenWidth-menuBackground.getWidth())/2, (screenHeight-menuBackground.getHeight())/2+10, 0);
 // Tabs are 30 pixels apart, and the overlay image is drawn over every tab except the selected
 // one, which alone shows uncovered.
 for(int tab = 0;tab < 4;tab++){
if(tab != selectedTab)
 g.drawImage(tabHighlightImage,(screenWidth-menuBackground.getWidth())/2+5+tab*30, (screenHeight-menuBackground.getHeight())/2+10+19, 0);
}

if(menuDepth == 1){
    switch( selectedTab ){
case 0:
    // The stats panel places three 40 by 9 outlined boxes 13 pixels apart for experience, health
    // and power.
    int panelX = (screenWidth-menuBackground.getWidth())/2+8;
   int panelY=(screenHeight-menuBackground.getHeight())/2+36+10;
      g.drawImage(infoPanelImage, panelX, panelY, 0);
      g.setColor(0x9c9c9c);
    g.drawRect(panelX+27,panelY+43,40,9);
    g.drawRect(panelX+27,panelY+43+13,40,9);
    g.drawRect(panelX+27,panelY+43+13+13,40,9);

    FontRenderer.drawText(g, panelX+27,panelY+82-5, FontRenderer.pipoAbv2PipoByte(player.info_sword+""), 0xFFFFFFFF,0xFF000000,0,(player.info_sword+"").length());
    FontRenderer.drawText(g, panelX+27,panelY+95-5, FontRenderer.pipoAbv2PipoByte(player.info_def+""), 0xFFFFFFFF,0xFF000000,0,(player.info_def+"").length());
    // Each stat bar is 40 pixels at full, drawn as four nested outlines 7, 5, 3 and 1 pixels tall;
    // e.g. 65 experience at level 1 gives 40*65/130 = 20 pixels.
    int statBarWidth = player.info_exp*40/(100 + 30*player.info_level);
    g.setColor(0x00FF00);
 g.drawRect(panelX+28,panelY+44, statBarWidth, 7);
 g.setColor(0x46FF46);
 g.drawRect(panelX+28,panelY+45, statBarWidth, 5);
 g.setColor(0x8CFF8C);
 g.drawRect(panelX+28,panelY+46, statBarWidth, 3);
 g.setColor(0xC8FFFF);
 g.drawRect(panelX+28,panelY+47, statBarWidth, 1);

 // The text beside each bar shows the current value over the same level-based maximum used for the
 // bar width.
 FontRenderer.drawText(g, panelX+70,panelY+43-5, FontRenderer.pipoAbv2PipoByte(player.info_exp+"/"+(100 + 30*player.info_level)), 0xFF000000,0xFF00FF00,0,(player.info_exp+"/"+(100 + 30*player.info_level)).length());
   statBarWidth = player.info_health*40/(200 + 50*player.info_level);
   FontRenderer.drawText(g, panelX+70,panelY+56-5, FontRenderer.pipoAbv2PipoByte(player.info_health+"/"+(200 + 50*player.info_level)), 0xFF000000,0xFFFF0000,0,(player.info_health+"/"+(200 + 50*player.info_level)).length());

  g.setColor(0xFF0000);
 g.drawRect(panelX+28,panelY+57,statBarWidth, 7);
 g.setColor(0xFF4646);
 g.drawRect(panelX+28,panelY+58,statBarWidth, 5);
 g.setColor(0xFF8C8C);
 g.drawRect(panelX+28,panelY+59,statBarWidth, 3);
 g.setColor(0xFFC8C8);
 g.drawRect(panelX+28,panelY+60,statBarWidth, 1);
 statBarWidth = player.info_power*40/(50 + 10*player.info_level);
 FontRenderer.drawText(g, panelX+70,panelY+65-5, FontRenderer.pipoAbv2PipoByte(player.info_power+"/"+(50 + 10*player.info_level)), 0xFF000000,0xFF0000FF, 0,(player.info_power+"/"+(50 + 10*player.info_level)).length());
 g.setColor(0x0000FF);
 g.drawRect(panelX+28,panelY+70,statBarWidth, 7);
 g.setColor(0x4646FF);
 g.drawRect(panelX+28,panelY+71,statBarWidth, 5);
 g.setColor(0x8C8CFF);
 g.drawRect(panelX+28,panelY+72,statBarWidth, 3);
 g.setColor(0xC8C8FF);
 g.drawRect(panelX+28,panelY+73,statBarWidth, 1);
 g.drawImage(mat_batgioi,panelX+50,panelY+6,0);
  FontRenderer.drawText(g, panelX+50+16+3, panelY+12-5, FontRenderer.pipoAbv2PipoByte(" x"+player.life), 0xFF000000, 0xFFFFFF00, 0,(" x"+player.life).length());
 FontRenderer.drawText(g, panelX+70+7, panelY+31-5, FontRenderer.pipoAbv2PipoByte(" "+player.info_level), 0xFF000000, 0xFFFFFFFF, 0,(" "+player.info_level).length());
 drawRightLabel(g, "Back");
       break;
case 1:
   int skillX = (screenWidth-menuBackground.getWidth())/2;
    int skillY = (screenHeight-menuBackground.getHeight())/2+10;
     g.drawRegion(skillIcons,0,0,16,16,0,skillX+23,skillY+60, 0);
     g.drawRegion(skillIcons,16,0,16,16,0,skillX+23,skillY+100, 0);
    // The two skill lines show attack as four and three times info_sword, e.g. a sword value of 10
    // shows ATK 40 and ATK 30.
    FontRenderer.drawCentered(g,skillX+ 70, skillY+63-5, FontRenderer.pipoAbv2PipoByte("ATK "+ (4*player.info_sword)),0xFFFF0000, 0xFFFFFF00, 0,("ATK "+ (4*player.info_sword)).length());
    FontRenderer.drawCentered(g,skillX+ 70, skillY+103-5, FontRenderer.pipoAbv2PipoByte("ATK "+ (3*player.info_sword)),0xFFFF0000, 0xFFFFFF00, 0,("ATK "+ (3*player.info_sword)).length());
    drawRightLabel(g, "Back");
    break;
case 2:
int gridX= (screenWidth-menuBackground.getWidth())/2;
int gridY =(screenHeight-menuBackground.getHeight())/2+10;
    // Cell j sits in column j%3 and row j/3, 35 pixels apart across and 30 down; e.g. cell 4 is at
    // +55, +80 from the panel corner.
    for(int j=0; j<6; j++) {
    if(j == select){
   // The selected cell draws the highlight frame first and the icon over it, while other cells
   // draw the icon first and the slot frame over it.
   g.drawImage( itemHighlightImage,gridX+20+35*(j%3)-3,gridY+50+30*(j/3)-3,0);
    g.drawRegion(itemIcons, j*20, 0, 20, 20, 0,gridX+20+35*(j%3), gridY+50+30*(j/3), 0);
}else{
g.drawRegion(itemIcons, j*20, 0, 20, 20, 0,gridX+20+35*(j%3), gridY+50+30*(j/3), 0);
g.drawImage( itemSlotImage,gridX+20+35*(j%3)-3,gridY+50+30*(j/3)-3,0);
}

        // The count is drawn at the lower right of the icon, 15 pixels right and 10 down.
        FontRenderer.drawText(g, gridX+20+35*(j%3)+15, gridY+50+30*(j/3)+10, FontRenderer.pipoAbv2PipoByte(player.n_item[j]+""), 0xFF000000, 0xFFFFFF00, 0,(player.n_item[j]+"").length());
}
   drawRightLabel(g, "Back");
   break;
case 3:
           int shopX= (screenWidth-menuBackground.getWidth())/2;
           int shopY =(screenHeight-menuBackground.getHeight())/2+10;
            // The shop shows nine 20-pixel icons taken in order from the same strip used for owned
            // items.
            for(int i=0; i<9; i++) {

             if(i == select){
             g.drawImage( itemHighlightImage,shopX+20+35*(i%3)-3,shopY+50+30*(i/3)-3,0);
    g.drawRegion(itemIcons, i*20, 0, 20, 20, 0,shopX+20+35*(i%3), shopY+50+30*(i/3), 0);
}else{
g.drawRegion(itemIcons, i*20, 0, 20, 20, 0,shopX+20+35*(i%3), shopY+50+30*(i/3), 0);
g.drawImage( itemSlotImage,shopX+20+35*(i%3)-3,shopY+50+30*(i/3)-3,0);
}

// Only cells 0 to 5 show an owned count, the same six counts shown on tab 2; cells 6 to 8 show an
// icon only.
if(i < 6 )
      FontRenderer.drawText(g, shopX+20+35*(i%3)+15,shopY+50+30*(i/3)+10, FontRenderer.pipoAbv2PipoByte(player.n_item[i]+""),0xFF000000, 0xFFFFFF00, 0,(player.n_item[i]+"").length());

}
// While the box is open, the text describes whichever cell select currently points to; cell 6 has
// no text.
if( k){
switch( select ){
case 0:
   drawMessageBox(g,"Peaches (5000d/10 left), helps you recover 10% of blood!");
                  break;
 case 1:
 drawMessageBox(g,"Saint gown (300 gold), mirrored protection, works with 10 votes!");
     break;
  case 2:
    drawMessageBox(g,"Spiritual mantra feet (2000 gold), hell froze in time");
          break;
 case 3:
     drawMessageBox(g,"Implement the bagua (500 gold), helps restore the power to the attorney general may force you!");
        break;
 case 4:
      drawMessageBox(g,"Noble first legal reserve (5000d/10 times), doubles attack power of attorney!");
                      break;
 case 5:
   drawMessageBox(g,"Jade said bowl (vang/10 5000 members), doubling the strength of attack normal!");
                     break;
    case 6:
   break;
  case 7:
    drawMessageBox(g,"Gold coins (gold 5000d/10000)! You need to use gold coins to buy other items!");
            break;
   case 8:
   drawMessageBox(g,"Former knitting needles (5000d / 3 tablets), used to increase the number of your network!");
          break;
 default:
    }
// The bottom labels switch to OK and Cancel while the box is open, matching what select and back
// do then.
drawCenterLabel(g,"OK");
drawRightLabel(g, "Cancel");
}else{
drawCenterLabel(g,"Choose");
drawRightLabel(g, "Back");
}
break;
}
}else{

// The exit prompt replaces the tab contents entirely, and its labels match confirm and back in the
// handlers.
if(showExitPrompt == true){
 drawMessageBox(g,"Exit Menu");
drawCenterLabel(g,"Exit");
drawRightLabel(g, "Cancel");
}else{

 // In browse mode the tabs are drawn without highlights and without the depth 1 labels.
 switch(selectedTab){
case 0:
   int panelX = (screenWidth-menuBackground.getWidth())/2+8;
   int panelY=(screenHeight-menuBackground.getHeight())/2+36+10;
      g.drawImage(infoPanelImage, panelX, panelY, 0);
      g.setColor(0x9c9c9c);

    g.drawRect(panelX+27,panelY+43,40,9);
    g.drawRect(panelX+27,panelY+43+13,40,9);
    g.drawRect(panelX+27,panelY+43+13+13,40,9);
    FontRenderer.drawText(g, panelX+27,panelY+82-5, FontRenderer.pipoAbv2PipoByte(player.info_sword+""), 0xFFFFFFFF,0xFF000000,0,(player.info_sword+"").length());
    FontRenderer.drawText(g, panelX+27,panelY+95-5, FontRenderer.pipoAbv2PipoByte(player.info_def+""), 0xFFFFFFFF,0xFF000000,0,(player.info_def+"").length());
    int statBarWidth = player.info_exp*40/(100 + 30*player.info_level);
    g.setColor(0x00FF00);
 g.drawRect(panelX+28,panelY+44, statBarWidth, 7);
 g.setColor(0x46FF46);
 g.drawRect(panelX+28,panelY+45, statBarWidth, 5);
 g.setColor(0x8CFF8C);
 g.drawRect(panelX+28,panelY+46, statBarWidth, 3);
 g.setColor(0xC8FFFF);
 g.drawRect(panelX+28,panelY+47, statBarWidth, 1);

 FontRenderer.drawText(g, panelX+70,panelY+43-5, FontRenderer.pipoAbv2PipoByte(player.info_exp+"/"+(100 + 30*player.info_level)), 0xFF000000,0xFF00FF00,0,(player.info_exp+"/"+(100 + 30*player.info_level)).length());
   statBarWidth = player.info_health*40/(200 + 50*player.info_level);
   FontRenderer.drawText(g, panelX+70,panelY+56-5, FontRenderer.pipoAbv2PipoByte(player.info_health+"/"+(200 + 50*player.info_level)), 0xFF000000,0xFFFF0000,0,(player.info_health+"/"+(200 + 50*player.info_level)).length());
  g.setColor(0xFF0000);
 g.drawRect(panelX+28,panelY+57,statBarWidth, 7);
 g.setColor(0xFF4646);
 g.drawRect(panelX+28,panelY+58,statBarWidth, 5);
 g.setColor(0xFF8C8C);
 g.drawRect(panelX+28,panelY+59,statBarWidth, 3);
 g.setColor(0xFFC8C8);
 g.drawRect(panelX+28,panelY+60,statBarWidth, 1);
 statBarWidth = player.info_power*40/(50 + 10*player.info_level);
 FontRenderer.drawText(g, panelX+70,panelY+65-5, FontRenderer.pipoAbv2PipoByte(player.info_power+"/"+(50 + 10*player.info_level)), 0xFF000000,0xFF0000FF, 0,(player.info_power+"/"+(50 + 10*player.info_level)).length());
 g.setColor(0x0000FF);
 g.drawRect(panelX+28,panelY+70,statBarWidth, 7);
 g.setColor(0x4646FF);
 g.drawRect(panelX+28,panelY+71,statBarWidth, 5);
 g.setColor(0x8C8CFF);
 g.drawRect(panelX+28,panelY+72,statBarWidth, 3);
 g.setColor(0xC8C8FF);
 g.drawRect(panelX+28,panelY+73,statBarWidth, 1);
 g.drawImage(mat_batgioi,panelX+50,panelY+6,0);

  FontRenderer.drawText(g, panelX+50+16+3, panelY+12-5, FontRenderer.pipoAbv2PipoByte(" x"+player.life), 0xFF000000, 0xFFFFFF00, 0,(" x"+player.life).length());
FontRenderer.drawText(g, panelX+70+7, panelY+31-5, FontRenderer.pipoAbv2PipoByte(" "+player.info_level), 0xFF000000, 0xFFFFFFFF, 0,(" "+player.info_level).length());
      break;
case 1:
         int skillX = (screenWidth-menuBackground.getWidth())/2;
    int skillY = (screenHeight-menuBackground.getHeight())/2+10;
     g.drawRegion(skillIcons,0,0,16,16,0,skillX+23,skillY+60, 0);
     g.drawRegion(skillIcons,16,0,16,16,0,skillX+23,skillY+100, 0);
    FontRenderer.drawCentered(g,skillX+ 70, skillY+63-5, FontRenderer.pipoAbv2PipoByte("ATK "+ (4*player.info_sword)),0xFFFF0000, 0xFFFFFF00, 0,("ATK "+ (4*player.info_sword)).length());

    FontRenderer.drawCentered(g,skillX+ 70, skillY+103-5, FontRenderer.pipoAbv2PipoByte("ATK "+ (3*player.info_sword)),0xFFFF0000, 0xFFFFFF00, 0,("ATK "+ (3*player.info_sword)).length());
       break;
case 2:
int gridX= (screenWidth-menuBackground.getWidth())/2;
int gridY =(screenHeight-menuBackground.getHeight())/2+10;
    for(int j=0; j<6; j++) {

    g.drawRegion(itemIcons, j*20, 0, 20, 20, 0,gridX+20+35*(j%3), gridY+50+30*(j/3), 0);
    g.drawImage( itemSlotImage,gridX+20+35*(j%3)-3,gridY+50+30*(j/3)-3,0);
        FontRenderer.drawText(g, gridX+20+35*(j%3)+15, gridY+50+30*(j/3)+10, FontRenderer.pipoAbv2PipoByte(player.n_item[j]+""), 0xFF000000, 0xFFFFFF00, 0,(player.n_item[j]+"").length());
}

       break;
case 3:

int shopX= (screenWidth-menuBackground.getWidth())/2;
int shopY =(screenHeight-menuBackground.getHeight())/2+10;

for(int i=0; i<9; i++) {


    g.drawRegion(itemIcons, i*20, 0, 20, 20, 0,shopX+20+35*(i%3), shopY+50+30*(i/3), 0);
     g.drawImage( itemSlotImage,shopX+20+35*(i%3)-3,shopY+50+30*(i/3)-3,0);

if(i < 6 )
      FontRenderer.drawText(g, shopX+20+35*(i%3)+15,shopY+50+30*(i/3)+10, FontRenderer.pipoAbv2PipoByte(player.n_item[i]+""),0xFF000000, 0xFFFFFF00, 0,(player.n_item[i]+"").length());

}
break;
}
// Choose appears only on tabs 2 and 3, the only tabs that select can enter.
if(selectedTab >= 2){
drawCenterLabel(g,"Choose");
}

// Back from browse mode raises the exit prompt, so the right label reads Exit here.
drawRightLabel(g,"Exit");
}
}

// The face animation advances once per frame and is wrapped after the exit check below.
frameCounter++;
 // leaving the menu: release the images and return to a fresh game screen
 if(ketthuc){
  // Every image field is cleared so the memory can be reclaimed before the next screen loads its
  // own images.
  tabHighlightImage = null;
  menuBackground = null;
  goldIcon = null;
  faceImage = null;
  thongtin = null;
  skillIcons = null;
  mat_batgioi = null;
  infoPanelImage = null;
  khung_ve = null;
  itemIcons = null;
  itemSlotImage = null;
  itemHighlightImage = null;
  Runtime.getRuntime().gc();
  try{
   Thread.sleep(200L);
  }catch(InterruptedException e){
   e.printStackTrace();
  }
  // Assigning null ends this loop on its first pass; it drops the game's reference to the current
  // menu canvas before the new one is made.
  while(player.menuCanvas != null){
   player.menuCanvas = null;
   Runtime.getRuntime().gc();
  }
  // A new main menu replaces the previous one instead of resuming it; player.isCont is passed to
  // its constructor.
  player.menuCanvas = new MainMenuCanvas(player, player.isCont);
  player.display.setCurrent(player.menuCanvas);
  // Clearing gameThread ends this loop after the current frame is flushed.
  gameThread = null;
 }

 // The counter resets at 11, keeping the face frame index frameCounter/2 within the strip's six
 // frames.
 if(frameCounter>=11)frameCounter = 0;

 // Garbage collection is requested on every frame, before the pause.
 Runtime.getRuntime().gc();
 try{
 // The 30 ms pause, plus drawing time, sets the frame rate; the frame is shown only at
 // flushGraphics after the pause.
 Thread.sleep(30L);
 }catch(InterruptedException e){
   e.printStackTrace();
 }
 flushGraphics();

}


}
}
