import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen pause menu with four tabs (0 stats, 1 skills, 2 owned items, 3 shop); status 0
 * browses tabs, status 1 works inside the current tab, and exit asks to leave the menu.
 */
public final class MenuCanvas extends GameCanvas implements Runnable{
private Thread c;
	private int w,h,loop,tab;
	// true while the description box of the selected shop item is shown
	private boolean k = false;
    private int status, select;
private TruBatGioi player;
private Image mat_batgioi,menu2,icon,khung_ve,men,said_bowl,item,mebkt,thongtin,noname,face,gold;
 private int _KEY;
 private boolean exit,ketthuc;
 MenuCanvas(TruBatGioi m){
super(false);
  setFullScreenMode(true);
w=getWidth();
h=getHeight();
  try{
   item = Image.createImage("/menu/item.png");
 }catch(IOException e){
    System.out.println("loi his load Menu: item");
  }
    try{
   mebkt = Image.createImage("/menu/dem-item.png");
 }catch(IOException e){
    System.out.println("loi his load Menu: dem - item");
  }
   try{
   menu2 = Image.createImage("/menu/dem-item2.png");
 }catch(IOException e){
   System.out.println("loi his load Menu: dem - item2");
  }

   try{
   icon = Image.createImage("/menu/skill.png");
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
      men = Image.createImage("/thongtin/batgioi_face.png");
 }catch(IOException e){
        System.out.println("Loi his load information display");
}
 try{
  face = Image.createImage("/thongtin/gold.png");
 }catch(IOException e){
   System.out.println("loi load he informed wine");
}
  try{
  noname = Image.createImage("/menu/menu-ingame.png");
 }catch(IOException e){
   System.out.println("loi his load in GameScreen Menu");
}
 try{
   gold = Image.createImage("/menu/nen-den-de-len.png");
 }catch(IOException e){
   System.out.println("Menu load his loi (dem den) in GameScreen");
}
 try{
 said_bowl = Image.createImage("/menu/menu-ingame-info.png");
 }catch(IOException e){
  System.out.println("loi his load frame info");
}
 try{
  khung_ve = Image.createImage("/thongtin/khung-ve.png");
}catch(IOException e){
 System.out.println("loi his load information khung_ve");

}
 player=m;
 loop = 0;
 k = false;
 exit = false;
 ketthuc=false;
 select = 0;
 status = 0;
 tab = 0;
}
 private void drawQueueMenu(Graphics g,String o){

	 FontRenderer.drawCentered(g, w/2,h-12-5, FontRenderer.pipoAbv2PipoByte(o), 0xFFFF0000, 0xFFFFFFFF, 0,o.length() );

 }
 private void drawMenu01(Graphics g,String o) {
FontRenderer.drawCentered(g, w-24,h-12-5, FontRenderer.pipoAbv2PipoByte(o), 0xFFFF0000, 0xFFFFFFFF, 0,o.length() );
 }

 protected final void showNotify() {

  // A fresh thread is started on every show, because hideNotify clears c and the earlier loop ends
  // once it sees that.
  c = new Thread( this );
  c.start();
}

 protected final void hideNotify() {

  c = null;
 
}

 private void drawBoxMessage(Graphics g,String st) {
if (h < 250 ) {
 g.setColor(0x757575);
 g.fillRect(w/2 - 61, h/2 - 51, 120, 102);
 g.setColor(0x13B3CF);
 g.drawRect(w/2 - 61, h/2 - 51, 120, 102);
 g.drawRegion(khung_ve,0,0,31,31,0,w/2 -60 - 12, h/2 - 50 - 20 , 0);
 g.drawRegion(khung_ve,31,0,31,31,0, w/2 -60 - 12, h /2 + 50 - 13, 0);

 g.drawRegion(khung_ve,62,0,31,31,0, w/2 + 60 - 20, h/2 -50 - 20, 0);
 g.drawRegion(khung_ve,93,0,31,31,0, w/2 +60 - 20, h/2 +50 -13, 0);

           int l =  st.length();
   byte[] d = FontRenderer.pipoAbv2PipoByte(st);
 FontRenderer.drawWrapped(g, w/2 - 57, h/2 - 53 + 3,d, 0xFFFF0000, 0xFFFFFFFF, 0, l, 114);

 }else{
g.setColor(0x757575);
 g.fillRect(w/2 - 86, h/2 - 41, 170, 82);
 g.setColor(0x13B3CF);
 g.drawRect(w/2 - 86, h/2 - 41, 170, 82);
    g.drawRegion(khung_ve,0,0,31,31,0,w/2 - 85 - 12, h/2 - 40 - 20 , 0);
 g.drawRegion(khung_ve,31,0,31,31,0, w/2 -85 - 12, h /2 + 40 - 13, 0);

 g.drawRegion(khung_ve,62,0,31,31,0, w/2 + 85 - 20, h/2 - 40 - 20, 0);
 g.drawRegion(khung_ve,93,0,31,31,0, w/2 + 85 - 20, h/2 + 40 - 13, 0);

           int l =  st.length();
   byte[] d = FontRenderer.pipoAbv2PipoByte(st);
 FontRenderer.drawWrapped(g, w/2 - 80,h/2 - 41 + 6, d, 0xFFFF0000, 0xFFFFFFFF, 0, l, 160);
}

 }

 /**
  * The bottom-right corner (40 by 40 pixels) acts as the back key and the bottom-centre strip acts
  * as the select key, with the same steps as popQmenu and the select case in keyPressed.
  */
 protected final void pointerPressed(int x, int y) {

if (x >= w - 40 && y >= h - 40) {
    if (exit == true) {
    exit = false;
    }else if (status == 1) {
     if (k) {
    k=false;
    }else {
     status = 0;
    }
    }else {
     exit = true;
    }
}
if (Math.abs(x - w/2) <= 20 && y >= h - 40) {
    if (exit == true) {
    ketthuc=true;
      }else  if (status == 0) {
     // Only tabs 2 and 3 have selectable cells; on tabs 0 and 1 select leaves status at 0.
     if (tab >= 2) {
    status = 1;
     select = 0;
    }

     }else if (tab == 3) {
    if (!k) {
     // Cell 6 has no description, so selecting it never opens a box or buys anything.
     if (select != 6)
    k=true;
    }else {
     switch (select) {
    case 0:{
      SmsSender ok = new SmsSender();
      ok.setupSend(player, 0);
    }
    break;
    case 1:

    // Each gold purchase checks the balance first, so info_money never goes below zero here;
    // n_item is indexed by the shop cell, so only cells 0 to 5 have counters.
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
     // The description box closes after every confirm, whether or not the purchase went through.
     k=false;
    }
     }
   }
  }
  /**
   * Back unwinds one level at a time: first the exit prompt, then an open description box, then
   * status 1 back to tab browsing, and only from plain browsing does it raise the exit prompt.
   */
  private void popQmenu() {

  if (exit) exit = false;
   else
 if (status == 1) {
  if (k) k=false;
     else status = 0;
    }
     else{
  exit = true;
 }
  }
 protected final void keyPressed(int keycode) {
   	   // Codes come from SoftKeyMapper, so the case values are its mapped codes, not raw device key
   	   // codes; -202 is back and -201, 205 and 225 are select.
   	   _KEY = SoftKeyMapper.getInstance().mapKeyCode(keycode);
       switch(_KEY) {
        case -202:
            	 popQmenu();

         break;
       case -201:
       case 205:
       case 225:
       if (exit) {

       ketthuc=true;

       }
       else
      if (status == 0) {

        if (tab >= 2) {

        status = 1;

        select = 0;

                    }
                }
      else
       if (tab == 3) {

        if (!k) {

        if (select != 6)


         k=true;
        } else {
          // The cases must stay in step with the touch handler in pointerPressed, which repeats
          // the same prices and item slots.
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
           k = false;
        }


         }


     break;
      case 208:
       case 222:
    System.out.println("down");
       // The else belongs to the inner if (tab == 3), so on tab 2 down and up both step by 3 in
       // the 6-cell grid; on tab 3, +3 or +6 mod 9 moves one row down or up in the 3-column grid.
       if(status == 1)
           if(tab == 3)select=(select+3)%9;
       else
     select=(select+3)%6;
        break;
         case 202:
       case 221:
      System.out.println("up");
      if(status == 1)
       if(tab == 3)	select=(select+6)%9;
           else
      select=(select+3)%6;
        break;
         case 204:
       case 223:
       System.out.println("to the left");
        // Adding 3 mod 4 steps one tab to the left and wraps from tab 0 to tab 3.
        if(status == 0)tab=(tab+3)%4;
          else {
         // Adding size-1 mod size steps back one cell with wrap-around, e.g. select 0 on tab 3
         // goes to 8.
         if (tab == 3)select=(select + 8)%9;
         if(tab == 2)select=(select+5)%6;
          }
         break;
         case 206:
       case 224:
    System.out.println("to right");
       if(status == 0)tab=(tab+1)%4;
     else {
       if (tab == 3)select=(select+1)%9;
    if(tab == 2)select=(select+1)%6;
     }
        break;
        default:

            }
    }

public void run(){
Graphics g1=getGraphics();
// The loop runs only while c still holds this thread, so hideNotify or leaving the menu stops it
// at the next pass, and showNotify starting a new thread makes the old one stop.
while(c == Thread.currentThread()){
 g1.setColor(0,0,0);
 g1.fillRect(0,0,w,h);
//custom health and magic.
int way;

// The bar widths scale the current value against its per-level maximum, e.g. health 225 at level 1
// gives 29*225/250 = 26 pixels; values above the maximum draw past the frame.
way=(29*player.info_health)/(200 + 50*player.info_level);
g1.setColor(0x9C0000);
g1.fillRect(40, 2, way+2, 5);
g1.setColor(0xFF6464);
g1.fillRect(41,3,way , 3);
g1.setColor(0xFFC8C8);
g1.fillRect(41,4,way , 1);


way=(22*player.info_power)/(50 + 10*player.info_level);
g1.setColor(0x9C0000);
g1.fillRect(40, 8, way+2, 5);
g1.setColor(0x6464FF);
g1.fillRect(41,9,way , 3);
g1.setColor(0xC8C8FF);
g1.fillRect(41,10,way , 1);

way=(22*player.info_exp)/(100 + 30*player.info_level);
g1.setColor(0x9C0000);
g1.fillRect(40, 14, way+2, 5);
g1.setColor(0x64FF64);
g1.fillRect(41,15,way , 3);
g1.setColor(0xC8FFC8);
g1.fillRect(41,16,way , 1);

g1.drawImage(thongtin,0,0,0);
// loop runs from 0 to 11, so loop/2 picks one of six 32-pixel face frames.
g1.drawRegion(men, 32*(loop/2), 0,32,30, 0, 0,0,0);
 FontRenderer.drawText(g1, 28, 21, FontRenderer.pipoAbv2PipoByte("x"+player.life), 0xFFFFFF00, 0xFFFF0000, 0,("x"+player.life).length());
 g1.drawImage(face, 38, 20, 0);
 String lv_reg=player.info_money+"";
 FontRenderer.drawText(g1, 39+face.getWidth(),14, FontRenderer.pipoAbv2PipoByte(lv_reg), 0xFFFF0000, 0xFFFFFF00, 0,(player.info_money+"").length());

g1.drawImage(noname,(w-noname.getWidth())/2, (h-noname.getHeight())/2+10, 0);
 // Every tab header except the active one is dimmed by drawing the overlay on it, 30 pixels apart.
 for(int k = 0;k < 4;k++){
if(k != tab)
 g1.drawImage(gold,(w-noname.getWidth())/2+5+k*30, (h-noname.getHeight())/2+10+19, 0);
}

if(status == 1){
    switch( tab ){
case 0:
    int x = (w-noname.getWidth())/2+8;
   int y=(h-noname.getHeight())/2+36+10;
      g1.drawImage(said_bowl, x, y, 0);
      g1.setColor(0x9c9c9c);
    g1.drawRect(x+27,y+43,40,9);
    g1.drawRect(x+27,y+43+13,40,9);
    g1.drawRect(x+27,y+43+13+13,40,9);

    FontRenderer.drawText(g1, x+27,y+82-5, FontRenderer.pipoAbv2PipoByte(player.info_sword+""), 0xFFFFFFFF,0xFF000000,0,(player.info_sword+"").length());
    FontRenderer.drawText(g1, x+27,y+95-5, FontRenderer.pipoAbv2PipoByte(player.info_def+""), 0xFFFFFFFF,0xFF000000,0,(player.info_def+"").length());
    // The bar length is 40 pixels at the maximum for the level, e.g. exp 65 at level 1 gives
    // 65*40/130 = 20.
    int reg = player.info_exp*40/(100 + 30*player.info_level);
    g1.setColor(0x00FF00);
 g1.drawRect(x+28,y+44, reg, 7);
 g1.setColor(0x46FF46);
 g1.drawRect(x+28,y+45, reg, 5);
 g1.setColor(0x8CFF8C);
 g1.drawRect(x+28,y+46, reg, 3);
 g1.setColor(0xC8FFFF);
 g1.drawRect(x+28,y+47, reg, 1);

 FontRenderer.drawText(g1, x+70,y+43-5, FontRenderer.pipoAbv2PipoByte(player.info_exp+"/"+(100 + 30*player.info_level)), 0xFF000000,0xFF00FF00,0,(player.info_exp+"/"+(100 + 30*player.info_level)).length());
   reg = player.info_health*40/(200 + 50*player.info_level);
   FontRenderer.drawText(g1, x+70,y+56-5, FontRenderer.pipoAbv2PipoByte(player.info_health+"/"+(200 + 50*player.info_level)), 0xFF000000,0xFFFF0000,0,(player.info_health+"/"+(200 + 50*player.info_level)).length());

  g1.setColor(0xFF0000);
 g1.drawRect(x+28,y+57,reg, 7);
 g1.setColor(0xFF4646);
 g1.drawRect(x+28,y+58,reg, 5);
 g1.setColor(0xFF8C8C);
 g1.drawRect(x+28,y+59,reg, 3);
 g1.setColor(0xFFC8C8);
 g1.drawRect(x+28,y+60,reg, 1);
 reg = player.info_power*40/(50 + 10*player.info_level);
 FontRenderer.drawText(g1, x+70,y+65-5, FontRenderer.pipoAbv2PipoByte(player.info_power+"/"+(50 + 10*player.info_level)), 0xFF000000,0xFF0000FF, 0,(player.info_power+"/"+(50 + 10*player.info_level)).length());
 g1.setColor(0x0000FF);
 g1.drawRect(x+28,y+70,reg, 7);
 g1.setColor(0x4646FF);
 g1.drawRect(x+28,y+71,reg, 5);
 g1.setColor(0x8C8CFF);
 g1.drawRect(x+28,y+72,reg, 3);
 g1.setColor(0xC8C8FF);
 g1.drawRect(x+28,y+73,reg, 1);
 g1.drawImage(mat_batgioi,x+50,y+6,0);
  FontRenderer.drawText(g1, x+50+16+3, y+12-5, FontRenderer.pipoAbv2PipoByte(" x"+player.life), 0xFF000000, 0xFFFFFF00, 0,(" x"+player.life).length());
 FontRenderer.drawText(g1, x+70+7, y+31-5, FontRenderer.pipoAbv2PipoByte(" "+player.info_level), 0xFF000000, 0xFFFFFFFF, 0,(" "+player.info_level).length());
 drawMenu01(g1, "Back");
       break;
case 1:
   int xi = (w-noname.getWidth())/2;
    int yi = (h-noname.getHeight())/2+10;
     g1.drawRegion(icon,0,0,16,16,0,xi+23,yi+60, 0);
     g1.drawRegion(icon,16,0,16,16,0,xi+23,yi+100, 0);
    FontRenderer.drawCentered(g1,xi+ 70, yi+63-5, FontRenderer.pipoAbv2PipoByte("ATK "+ (4*player.info_sword)),0xFFFF0000, 0xFFFFFF00, 0,("ATK "+ (4*player.info_sword)).length());
    FontRenderer.drawCentered(g1,xi+ 70, yi+103-5, FontRenderer.pipoAbv2PipoByte("ATK "+ (3*player.info_sword)),0xFFFF0000, 0xFFFFFF00, 0,("ATK "+ (3*player.info_sword)).length());
    drawMenu01(g1, "Back");
    break;
case 2:
int agri= (w-noname.getWidth())/2;
int agr =(h-noname.getHeight())/2+10;
    for(int j=0; j<6; j++) {
    if(j == select){
   // The selected cell draws its highlight frame under the icon, while other cells draw the dim
   // frame over it; that order is what makes the selection visible.
   g1.drawImage( mebkt,agri+20+35*(j%3)-3,agr+50+30*(j/3)-3,0);
    g1.drawRegion(item, j*20, 0, 20, 20, 0,agri+20+35*(j%3), agr+50+30*(j/3), 0);
}else{
g1.drawRegion(item, j*20, 0, 20, 20, 0,agri+20+35*(j%3), agr+50+30*(j/3), 0);
g1.drawImage( menu2,agri+20+35*(j%3)-3,agr+50+30*(j/3)-3,0);
}

        // Cell j sits at column j%3 and row j/3, e.g. j=4 is at +35, +30 from the grid origin.
        FontRenderer.drawText(g1, agri+20+35*(j%3)+15, agr+50+30*(j/3)+10, FontRenderer.pipoAbv2PipoByte(player.n_item[j]+""), 0xFF000000, 0xFFFFFF00, 0,(player.n_item[j]+"").length());
}
   drawMenu01(g1, "Back");
   break;
case 3:
           int agnri= (w-noname.getWidth())/2;
           int agnr =(h-noname.getHeight())/2+10;
            for(int i=0; i<9; i++) {

             if(i == select){
             g1.drawImage( mebkt,agnri+20+35*(i%3)-3,agnr+50+30*(i/3)-3,0);
    g1.drawRegion(item, i*20, 0, 20, 20, 0,agnri+20+35*(i%3), agnr+50+30*(i/3), 0);
}else{
g1.drawRegion(item, i*20, 0, 20, 20, 0,agnri+20+35*(i%3), agnr+50+30*(i/3), 0);
g1.drawImage( menu2,agnri+20+35*(i%3)-3,agnr+50+30*(i/3)-3,0);
}

// Only the first six shop cells have owned counts in n_item; cells 6 to 8 show no number.
if(i < 6 )
      FontRenderer.drawText(g1, agnri+20+35*(i%3)+15,agnr+50+30*(i/3)+10, FontRenderer.pipoAbv2PipoByte(player.n_item[i]+""),0xFF000000, 0xFFFFFF00, 0,(player.n_item[i]+"").length());

}
// While a description box is open, the bottom labels become OK and Cancel so the next select
// confirms the purchase.
if( k){
switch( select ){
case 0:
   drawBoxMessage(g1,"Peaches (5000d/10 left), helps you recover 10% of blood!");
                  break;
 case 1:
 drawBoxMessage(g1,"Saint gown (300 gold), mirrored protection, works with 10 votes!");
     break;
  case 2:
    drawBoxMessage(g1,"Spiritual mantra feet (2000 gold), hell froze in time");
          break;
 case 3:
     drawBoxMessage(g1,"Implement the bagua (500 gold), helps restore the power to the attorney general may force you!");
        break;
 case 4:
      drawBoxMessage(g1,"Noble first legal reserve (5000d/10 times), doubles attack power of attorney!");
                      break;
 case 5:
   drawBoxMessage(g1,"Jade said bowl (vang/10 5000 members), doubling the strength of attack normal!");
                     break;
    case 6:
   break;
  case 7:
    drawBoxMessage(g1,"Gold coins (gold 5000d/10000)! You need to use gold coins to buy other items!");
            break;
   case 8:
   drawBoxMessage(g1,"Former knitting needles (5000d / 3 tablets), used to increase the number of your network!");
          break;
 default:
    }
drawQueueMenu(g1,"OK");
drawMenu01(g1, "Cancel");
}else{
drawQueueMenu(g1,"Choose");
drawMenu01(g1, "Back");
}
break;
}
}else{

if(exit == true){
 drawBoxMessage(g1,"Exit Menu");
drawQueueMenu(g1,"Exit");
drawMenu01(g1, "Cancel");
}else{

 switch(tab){
case 0:
   int x = (w-noname.getWidth())/2+8;
   int y=(h-noname.getHeight())/2+36+10;
      g1.drawImage(said_bowl, x, y, 0);
      g1.setColor(0x9c9c9c);

    g1.drawRect(x+27,y+43,40,9);
    g1.drawRect(x+27,y+43+13,40,9);
    g1.drawRect(x+27,y+43+13+13,40,9);
    FontRenderer.drawText(g1, x+27,y+82-5, FontRenderer.pipoAbv2PipoByte(player.info_sword+""), 0xFFFFFFFF,0xFF000000,0,(player.info_sword+"").length());
    FontRenderer.drawText(g1, x+27,y+95-5, FontRenderer.pipoAbv2PipoByte(player.info_def+""), 0xFFFFFFFF,0xFF000000,0,(player.info_def+"").length());
    int reg = player.info_exp*40/(100 + 30*player.info_level);
    g1.setColor(0x00FF00);
 g1.drawRect(x+28,y+44, reg, 7);
 g1.setColor(0x46FF46);
 g1.drawRect(x+28,y+45, reg, 5);
 g1.setColor(0x8CFF8C);
 g1.drawRect(x+28,y+46, reg, 3);
 g1.setColor(0xC8FFFF);
 g1.drawRect(x+28,y+47, reg, 1);

 FontRenderer.drawText(g1, x+70,y+43-5, FontRenderer.pipoAbv2PipoByte(player.info_exp+"/"+(100 + 30*player.info_level)), 0xFF000000,0xFF00FF00,0,(player.info_exp+"/"+(100 + 30*player.info_level)).length());
   reg = player.info_health*40/(200 + 50*player.info_level);
   FontRenderer.drawText(g1, x+70,y+56-5, FontRenderer.pipoAbv2PipoByte(player.info_health+"/"+(200 + 50*player.info_level)), 0xFF000000,0xFFFF0000,0,(player.info_health+"/"+(200 + 50*player.info_level)).length());
  g1.setColor(0xFF0000);
 g1.drawRect(x+28,y+57,reg, 7);
 g1.setColor(0xFF4646);
 g1.drawRect(x+28,y+58,reg, 5);
 g1.setColor(0xFF8C8C);
 g1.drawRect(x+28,y+59,reg, 3);
 g1.setColor(0xFFC8C8);
 g1.drawRect(x+28,y+60,reg, 1);
 reg = player.info_power*40/(50 + 10*player.info_level);
 FontRenderer.drawText(g1, x+70,y+65-5, FontRenderer.pipoAbv2PipoByte(player.info_power+"/"+(50 + 10*player.info_level)), 0xFF000000,0xFF0000FF, 0,(player.info_power+"/"+(50 + 10*player.info_level)).length());
 g1.setColor(0x0000FF);
 g1.drawRect(x+28,y+70,reg, 7);
 g1.setColor(0x4646FF);
 g1.drawRect(x+28,y+71,reg, 5);
 g1.setColor(0x8C8CFF);
 g1.drawRect(x+28,y+72,reg, 3);
 g1.setColor(0xC8C8FF);
 g1.drawRect(x+28,y+73,reg, 1);
 g1.drawImage(mat_batgioi,x+50,y+6,0);

  FontRenderer.drawText(g1, x+50+16+3, y+12-5, FontRenderer.pipoAbv2PipoByte(" x"+player.life), 0xFF000000, 0xFFFFFF00, 0,(" x"+player.life).length());
FontRenderer.drawText(g1, x+70+7, y+31-5, FontRenderer.pipoAbv2PipoByte(" "+player.info_level), 0xFF000000, 0xFFFFFFFF, 0,(" "+player.info_level).length());
      break;
case 1:
         int xi = (w-noname.getWidth())/2;
    int yi = (h-noname.getHeight())/2+10;
     g1.drawRegion(icon,0,0,16,16,0,xi+23,yi+60, 0);
     g1.drawRegion(icon,16,0,16,16,0,xi+23,yi+100, 0);
    FontRenderer.drawCentered(g1,xi+ 70, yi+63-5, FontRenderer.pipoAbv2PipoByte("ATK "+ (4*player.info_sword)),0xFFFF0000, 0xFFFFFF00, 0,("ATK "+ (4*player.info_sword)).length());

    FontRenderer.drawCentered(g1,xi+ 70, yi+103-5, FontRenderer.pipoAbv2PipoByte("ATK "+ (3*player.info_sword)),0xFFFF0000, 0xFFFFFF00, 0,("ATK "+ (3*player.info_sword)).length());
       break;
case 2:
int agri= (w-noname.getWidth())/2;
int agr =(h-noname.getHeight())/2+10;
    for(int j=0; j<6; j++) {

    g1.drawRegion(item, j*20, 0, 20, 20, 0,agri+20+35*(j%3), agr+50+30*(j/3), 0);
    g1.drawImage( menu2,agri+20+35*(j%3)-3,agr+50+30*(j/3)-3,0);
        FontRenderer.drawText(g1, agri+20+35*(j%3)+15, agr+50+30*(j/3)+10, FontRenderer.pipoAbv2PipoByte(player.n_item[j]+""), 0xFF000000, 0xFFFFFF00, 0,(player.n_item[j]+"").length());
}

       break;
case 3:

int agnri= (w-noname.getWidth())/2;
int agnr =(h-noname.getHeight())/2+10;

for(int i=0; i<9; i++) {


    g1.drawRegion(item, i*20, 0, 20, 20, 0,agnri+20+35*(i%3), agnr+50+30*(i/3), 0);
     g1.drawImage( menu2,agnri+20+35*(i%3)-3,agnr+50+30*(i/3)-3,0);

if(i < 6 )
      FontRenderer.drawText(g1, agnri+20+35*(i%3)+15,agnr+50+30*(i/3)+10, FontRenderer.pipoAbv2PipoByte(player.n_item[i]+""),0xFF000000, 0xFFFFFF00, 0,(player.n_item[i]+"").length());

}
break;
}
if(tab >= 2){
drawQueueMenu(g1,"Choose");
}

drawMenu01(g1,"Exit");
}
}

loop++;
 // leaving the menu: release the images and return to a fresh game screen
 if(ketthuc){
  gold = null;
  noname = null;
  face = null;
  men = null;
  thongtin = null;
  icon = null;
  mat_batgioi = null;
  said_bowl = null;
  khung_ve = null;
  item = null;
  menu2 = null;
  mebkt = null;
  Runtime.getRuntime().gc();
  try{
   Thread.sleep(200L);
  }catch(InterruptedException e){
   e.printStackTrace();
  }
  // This loop does one pass, since the field is null after the assignment.
  while(player.menuCanvas != null){
   player.menuCanvas = null;
   Runtime.getRuntime().gc();
  }
  // A new main menu replaces the previous one instead of resuming it; player.isCont is passed to
  // its constructor.
  player.menuCanvas = new MainMenuCanvas(player, player.isCont);
  player.display.setCurrent(player.menuCanvas);
  // Clearing c ends this loop after the current frame is flushed.
  c = null;
 }

 if(loop>=11)loop = 0;

 // Collecting garbage and sleeping 30 ms on every frame sets the frame rate and keeps memory low.
 Runtime.getRuntime().gc();
 try{
 Thread.sleep(30L);
 }catch(InterruptedException e){
   e.printStackTrace();
 }
 flushGraphics();

}


}
}
