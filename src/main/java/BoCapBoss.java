/*
 * Runs a boss enemy that patrols a horizontal band of the level's tile map, chases and strikes the
 * player, reacts to hits and plays a ring-burst death effect before granting rewards. Each update
 * runs in a fixed order: attack hit test, chase decision, random wandering, death handling, then a
 * four-state machine of standing, walking and two attacks. draw renders whichever state's sheet is
 * current. Only that sheet is held: each transition nulls the old image, requests garbage
 * collection and loads the next from resources. It reads the player's position and the tile map
 * from the level, and writes hits to the player and exp, power and money to the game.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoCapBoss {

	 private GameScreen level;
	     private Random random;
	     private Image standImage;
	     /**
	      * Counts 0..24 while walking and advances only on an actual one-unit step.
	      */
	     private int moveFrame;
	     private Image moveImage;
	     private Image fight1Image;
	     private int fightFrame1;
	     /**
	      * Cycles 0..11 while standing; the random switch to walking is tried only at 11.
	      */
	     private int idleFrame;
	     /**
	      * Distance from the left edge of the patrol band, kept in 0..moveRange, so the band spans
	      * posX - moveOffset to posX + moveRange - moveOffset; 256 of 512 starts the boss in the
	      * middle.
	      */
	     private int moveOffset;
	     private int attackDamage;
	     private int posX;
	     private int posY;
	     private boolean facingLeft;
	     private boolean chasing;
	     private int moveRange;
	     private boolean inAttackRange;
	     /**
	      * 1 standing, 2 walking, 3 first attack, 4 second attack; draw reads only the sheet that
	      * belongs to the current state.
	      */
	     private int state;
	     private Image fight2Image;
	     private int fightFrame2;
	     private int imageFlip;
	     /**
	      * Set to 10 by an accepted hit and lowered once per update; while it is 7 or more further
	      * hits are ignored, and while above 0 the health bar shows.
	      */
	     public int hurtTimer = 0;
	     private int health;
	     private boolean dying;
	     /**
	      * Runs 0..30 during the death effect and sets every ring's radius.
	      */
	     private int deathTimer;
	     private double spinAngle;

	     public BoCapBoss(GameScreen level, int spawnX, int spawnY, int moveRange) {
	         this.level = level;
	         // World units are twice screen pixels, so every draw call halves its coordinates.
	         this.posX = spawnX;
	         this.posY = spawnY;
	         this.dying = false;
	         // 8000 is also the full-scale value the health bar divides by.
	         this.health = 8000;
	         this.attackDamage = 60;
	         this.moveRange = 512;
	         this.spinAngle = 0.0;
	         this.moveOffset = 256;
	         this.random = new Random();
	         this.facingLeft = true;
	         this.state = 1;
	         this.idleFrame = 0;
	         this.loadStandImage();
	     }

	     /**
	      * Places six glow sprites pi/3 apart on a circle of the given radius in world units,
	      * centered 16 units above posY. spinAngle turns the whole ring and phase adds phase*pi/8,
	      * so rings of different phase sit offset. Each sprite uses frame orbitIndex of the
	      * 15-wide strip and is centered by subtracting 7 after halving.
	      */
	     private void drawOrbit(Graphics graphics, int cameraX, int cameraY, int radius, int phase) {
	         int offsetX = this.posX - cameraX;
	         int offsetY = this.posY - cameraY - 16;
	         for (int orbitIndex = 0; orbitIndex < 6; orbitIndex++) {
	             int px = (int) (offsetX + radius
	                     * Math.cos(this.spinAngle + orbitIndex * Math.PI / 3.0 + phase * Math.PI / 8.0))
	                     / 2;
	             int py = (int) (offsetY - radius
	                     * Math.sin(this.spinAngle + orbitIndex * Math.PI / 3.0 + phase * Math.PI / 8.0))
	                     / 2;
	             graphics.drawRegion(level.skillGlowImage, orbitIndex * 15, 0, 15, 15, 0, px - 7, py - 7, 0);
	         }
	     }

	     /**
	      * Draws the state's frame, then the hurt marker and health bar, then death rings on top;
	      * imageFlip is the only field it changes.
	      */
	     public final void draw(Graphics graphics, int cameraX, int cameraY) {
	         // imageFlip is used as the draw transform. The stand sheet uses 2 - imageFlip, so
	         // it faces the other way from the move and fight sheets.
	         if (this.facingLeft) {
	             // 0 and 2 match Sprite.TRANS_NONE and TRANS_MIRROR of the MIDP game API.
	             this.imageFlip = 0;
	         } else {
	             this.imageFlip = 2;
	         }
	         switch (this.state) {
	             case 1:
	                 // idleFrame 0..11 gives frames 0,0,1,1,2,2,3,3,0,0,1,1. Subtracting the
	                 // 45-unit width before halving centers the frame on posX.
	                 graphics.drawRegion(this.standImage, 45 * (this.idleFrame / 2 % 4), 0, 45, 46, 2 - this.imageFlip,
	                         (this.posX - cameraX - 45) / 2,
	                         (this.posY - cameraY - 83) / 2, 0);
	                 break;
	             case 2:
	                 // moveFrame 0..24 halved is 0..12, then mod 5: moveFrame 13 gives 6, so frame
	                 // 1.
	                 graphics.drawRegion(this.moveImage, 45 * (this.moveFrame / 2 % 5), 0, 45, 47, this.imageFlip,
	                         (this.posX - cameraX - 45) / 2,
	                         (this.posY - cameraY - 84) / 2, 0);
	                 break;
	             case 3:
	                 // fightFrame1 reaches only 0..4, so frames 0,1,2,0,1 show, one per tick.
	                 graphics.drawRegion(this.fight1Image, 58 * (this.fightFrame1 % 3), 0, 58, 42, this.imageFlip,
	                         (this.posX - cameraX - 58) / 2,
	                         (this.posY - cameraY - 73) / 2, 0);
	                 break;
	             case 4:
	                 // fightFrame2 takes even values 0..14, so each of the eight frames shows
	                 // once.
	                 graphics.drawRegion(this.fight2Image, 85 * (this.fightFrame2 / 2 % 8), 0, 85, 40, this.imageFlip,
	                         (this.posX - cameraX - 85) / 2,
	                         (this.posY - cameraY - 71) / 2, 0);
	         }
	         if (this.hurtTimer > 0) {
	             // hurtTimer/2 picks heart frame 4 down to 0 as the timer runs 9..0; the test
	             // keeps the index at 4 or less.
	             if (this.hurtTimer / 2 < 5) {
	                 graphics.drawRegion(this.level.heartImage, 54 * (this.hurtTimer / 2), 0, 54, 54, 0,
	                         (this.posX - cameraX - 54) / 2,
	                         (this.posY - cameraY - 97) / 2, 0);
	             }
	             // Health bar
	             graphics.setColor(0, 0, 255);
	             graphics.drawRect((this.posX - cameraX - 25) / 2, (this.posY - cameraY - 83) / 2 - 1, 32, 3);
	             graphics.setColor(255, 0, 0);
	             // Bar width scales health into 30 px: 8000 hp gives 30 and 4000 gives 15.
	             graphics.fillRect((this.posX - cameraX - 24) / 2, (this.posY - cameraY - 83) / 2,
	                     this.health * 30 / 8000, 2);
	         }
	         // Phase 7 grows from the start at 5*deathTimer; phases 1..6 join once deathTimer
	         // passes 4, 8, ... 24, each from radius 0. At 30 the phase-7 ring has radius 150
	         // units and the phase-1 ring 130.
	         if (this.dying) {
	             if (this.deathTimer > 4) {
	                 this.drawOrbit(graphics, cameraX, cameraY, 5 * (this.deathTimer - 4), 1);
	             }
	             if (this.deathTimer > 8) {
	                 this.drawOrbit(graphics, cameraX, cameraY, 5 * (this.deathTimer - 8), 2);
	             }
	             if (this.deathTimer > 12) {
	                 this.drawOrbit(graphics, cameraX, cameraY, 5 * (this.deathTimer - 12), 3);
	             }
	             if (this.deathTimer > 16) {
	                 this.drawOrbit(graphics, cameraX, cameraY, 5 * (this.deathTimer - 16), 4);
	             }
	             if (this.deathTimer > 20) {
	                 this.drawOrbit(graphics, cameraX, cameraY, 5 * (this.deathTimer - 20), 5);
	             }
	             if (this.deathTimer > 24) {
	                 this.drawOrbit(graphics, cameraX, cameraY, 5 * (this.deathTimer - 24), 6);
	             }
	             this.drawOrbit(graphics, cameraX, cameraY, 5 * this.deathTimer, 7);
	         }
	     }

	     /**
	      * On IOException the field keeps its prior value, null after a transition, and only a
	      * message is printed.
	      */
	     private void loadStandImage() {
	         try {
	             this.standImage = Image.createImage("/boss/bocap_stand.png");
	         } catch (IOException ex) {
	             System.out.println("Error load image BoCap: stand");
	         }
	     }

	     private void loadMoveImage() {
	         try {
	             this.moveImage = Image.createImage("/boss/bocap_move.png");
	         } catch (IOException ex) {
	             System.out.println("Error: load image BoCap: move");
	         }
	     }

	     private void loadFight1Image() {
	         try {
	             this.fight1Image = Image.createImage("/boss/bocap_fight1.png");
	         } catch (IOException ex) {
	             System.out.println("Error: load image BoCap: fight1");
	         }
	     }

	     private void loadFight2Image() {
	         try {
	             this.fight2Image = Image.createImage("/boss/bocap_fight2.png");
	         } catch (IOException ex) {
	             System.out.println("Error: load image BoCap: fight2");
	         }
	     }

	     /**
	      * One game tick. Hits are tested against the frame reached last tick, before the state
	      * machine advances it, so the closing frame of an attack still lands before the sheet is
	      * swapped.
	      */
	     public final void update() {
	         if (this.hurtTimer > 0) {
	             --this.hurtTimer;
	         }
	         // Attack frames hit the player when in reach
	         int attackWidth = -1;
	         int attackReach = -1;
	         int damage = -1;
	         // fightFrame1 steps 0..4, and the attack ends at frame 4, so only frames 3 and 4 deal
	         // damage. Damage is taken from attackDamage: 60 here, 90 for the second attack.
	         if (this.state == 3 && this.fightFrame1 >= 3) {
	             attackWidth = 60;
	             attackReach = 16;
	             damage = this.attackDamage;
	         }
	         // fightFrame2 is even, so this holds at 10, 12 and 14: three hitting ticks.
	         if (this.state == 4 && this.fightFrame2 >= 9) {
	             attackWidth = 85;
	             attackReach = 32;
	             damage = this.attackDamage * 3 / 2;
	         }
	         // The player must be in front: facing left, x in posX - attackWidth..posX; facing
	         // right, posX..posX + attackWidth. The first takeHit argument, -8 or 8, follows the
	         // facing side.
	         if (this.facingLeft) {
	             if (Math.abs(this.posY - this.level.player.getY()) <= attackReach
	                     && this.level.player.getX() <= this.posX && this.level.player.getX() + attackWidth >= this.posX) {
	                 this.level.player.takeHit(-8, damage);
	             }
	         } else if (Math.abs(this.posY - this.level.player.getY()) <= attackReach
	                 && this.level.player.getX() >= this.posX && this.level.player.getX() - attackWidth <= this.posX) {
	             this.level.player.takeHit(8, damage);
	         }
	         // Decide whether to chase the player
	         this.chasing = false;
	         int playerX = this.level.player.getX();
	         this.inAttackRange = false;
	         // Needs the player within 32 units vertically. Example: posX 1000, moveOffset 256
	         // gives a left chase for player x 744..992. Facing changes only when the step is
	         // possible; inAttackRange (|dx| up to 48) is set regardless.
	         if (Math.abs(this.posY - this.level.player.getY()) <= 32) {
	             if (this.posX - this.moveOffset <= playerX && playerX <= this.posX - 8) {
	                 if (this.canMoveLeft()) {
	                     this.facingLeft = true;
	                     this.chasing = true;
	                 }
	             } else if (this.posX < playerX - 8
	                     && playerX <= this.posX + this.moveRange - this.moveOffset
	                     && this.canMoveRight()) {
	                 this.facingLeft = false;
	                 this.chasing = true;
	             }
	             if (Math.abs(this.posX - playerX) <= 48) {
	                 this.inAttackRange = true;
	             }
	         }
	         // At idle frame 11 or walk frame 24 a 1-in-5 roll swaps standing and walking, with an
	         // even chance of turning. It runs before the state machine, so a new walk can step
	         // this same tick.
	         if (!this.chasing) {
	             if (this.state == 1 && this.idleFrame == 11) {
	                 if (this.random.nextInt(5) == 1) {
	                     this.standImage = null;
	                     Runtime.getRuntime().gc();
	                     this.loadMoveImage();
	                     this.state = 2;
	                     this.moveFrame = 0;
	                     if (this.random.nextInt(2) == 1) {
	                         this.facingLeft = !this.facingLeft;
	                     }
	                 }
	             } else if (this.state == 2 && this.moveFrame == 24 && this.random.nextInt(5) == 1) {
	                 moveImage = null;
	                 Runtime.getRuntime().gc();
	                 this.loadStandImage();
	                 this.state = 1;
	                 this.idleFrame = 0;
	                 if (this.random.nextInt(2) == 1) {
	                     this.facingLeft = !this.facingLeft;
	                 }
	             }
	         }
	         // The death animation starts only once; the check on resultReady keeps it from
	         // restarting after the rewards have been given.
	         if (this.health <= 0 && !this.level.resultReady && !this.dying) {
	             this.dying = true;
	             this.deathTimer = 0;
	             return;
	         }
	         if (this.dying) {
	             // Runs for 30 ticks. spinAngle gains pi/10 per tick, 3*pi in total, and no
	             // movement or attacks happen meanwhile.
	             if (this.deathTimer < 30) {
	                 ++this.deathTimer;
	                 this.spinAngle += 0.3141592653589793;
	                 return;
	             }
	             // Death animation finished: grant rewards
	             this.level.resultReady = true;
	             // Power gains 100 but is capped at 50 + 10*info_level: level 3 with power 70
	             // gives min(170, 80) = 80.
	             this.level.game.info_power = Math.min(this.level.game.info_power + 100, 50 + 10 * this.level.game.info_level);
	             this.level.game.info_exp = this.level.game.info_exp + 100;
	             this.level.game.info_money = this.level.game.info_money + 1000;
	             return;
	         }
	         switch (this.state) {
	             case 1: {
	                 // One time in three the first attack starts; otherwise the second. The break
	                 // after any switch skips advancing idleFrame.
	                 if (this.inAttackRange) {
	                     if (this.random.nextInt(3) == 1) {
	                         this.standImage = null;
	                         Runtime.getRuntime().gc();
	                         this.loadFight1Image();
	                         this.state = 3;
	                         this.fightFrame1 = 0;
	                         break;
	                     }
	                     this.standImage = null;
	                     Runtime.getRuntime().gc();
	                     this.loadFight2Image();
	                     this.state = 4;
	                     this.fightFrame2 = 0;
	                     break;
	                 }
	                 if (this.chasing) {
	                     this.standImage = null;
	                     Runtime.getRuntime().gc();
	                     this.loadMoveImage();
	                     this.state = 2;
	                     this.moveFrame = 0;
	                     break;
	                 }
	                 this.idleFrame = (this.idleFrame + 1) % 12;
	                 return;
	             }
	             case 2: {
	                 if (this.inAttackRange) {
	                     if (this.random.nextInt(3) == 1) {
	                         this.moveImage = null;
	                         Runtime.getRuntime().gc();
	                         this.loadFight1Image();
	                         this.state = 3;
	                         this.fightFrame1 = 0;
	                         break;
	                     }
	                     this.moveImage = null;
	                     Runtime.getRuntime().gc();
	                     this.loadFight2Image();
	                     this.state = 4;
	                     this.fightFrame2 = 0;
	                     break;
	                 }
	                 // Walks one unit per tick; at moveOffset 0 or moveRange, or when blocked, it
	                 // turns without stepping. moveOffset moves with posX, so the band stays fixed
	                 // in the world.
	                 if (this.facingLeft) {
	                     if (this.moveOffset == 0) {
	                         this.facingLeft = false;
	                         break;
	                     }
	                     if (!this.canMoveLeft()) {
	                         this.facingLeft = false;
	                         break;
	                     }
	                     --this.posX;
	                     --this.moveOffset;
	                     this.moveFrame = (this.moveFrame + 1) % 25;
	                     break;
	                 }
	                 if (this.moveOffset == this.moveRange) {
	                     this.facingLeft = true;
	                     break;
	                 }
	                 if (!this.canMoveRight()) {
	                     this.facingLeft = true;
	                     break;
	                 }
	                 ++this.posX;
	                 ++this.moveOffset;
	                 this.moveFrame = (this.moveFrame + 1) % 25;
	                 return;
	             }
	             case 3: {
	                 // fightFrame1 runs 0..4; at 4 (4/2%3 = 2) the attack ends after this tick's
	                 // hit test and the boss stands at idleFrame 0.
	                 if (this.fightFrame1 / 2 % 3 == 2) {
	                     this.fight1Image = null;
	                     Runtime.getRuntime().gc();
	                     this.loadStandImage();
	                     this.state = 1;
	                     this.idleFrame = 0;
	                     return;
	                 }
	                 this.fightFrame1 = (this.fightFrame1 + 1) % 6;
	                 break;
	             }
	             case 4: {
	                 // At 14 (14/2%8 = 7) the attack ends, so it lasts eight ticks.
	                 if (this.fightFrame2 / 2 % 8 == 7) {
	                     this.fight2Image = null;
	                     Runtime.getRuntime().gc();
	                     this.loadStandImage();
	                     this.state = 1;
	                     this.idleFrame = 0;
	                     break;
	                 }
	                 this.fightFrame2 = (this.fightFrame2 + 2) % 16;
	             }
	         }
	     }

	     /**
	      * Tiles are 32 units square and any value above 0 blocks. Keeps 48 units from the map's
	      * left edge and checks the column (posX-24)/32 at rows (posY-13)/32 and (posY-29)/32.
	      */
	     private boolean canMoveLeft() {
	         if (this.posX <= 48) {
	             return false;
	         }
	         int row = (this.posY - 21 + 8) / 32;
	         int col;
	         if ((col = (this.posX - 8 - 16) / 32) < 0) {
	             return false;
	         }
	         if (this.level.tileMap[row][col] > 0) {
	             return false;
	         }
	         row = (this.posY - 21 - 8) / 32;
	         col = (this.posX - 8 - 16) / 32;
	         if (this.level.tileMap[row][col] > 0) {
	             return false;
	         }
	         // Needs ground below the next step
	         if ((this.posX - 8) % 32 != 0) {
	             row = this.posY / 32;
	             col = (this.posX - 8) / 32;
	             if (this.level.tileMap[row][col] == 0) {
	                 return false;
	             }
	         }
	         return true;
	     }

	     /**
	      * Mirrors canMoveLeft with probe column (posX+23)/32, which must fall inside mapWidth/32
	      * columns, and a 48-unit margin from the right edge.
	      */
	     private boolean canMoveRight() {
	         if (this.posX >= this.level.mapWidth - 48) {
	             return false;
	         }
	         int row = (this.posY - 21 + 8) / 32;
	         int col;
	         if ((col = (this.posX + 8 + 15) / 32) >= this.level.mapWidth / 32) {
	             return false;
	         }
	         if (this.level.tileMap[row][col] > 0) {
	             return false;
	         }
	         row = (this.posY - 21 - 8) / 32;
	         col = (this.posX + 8 + 15) / 32;
	         if (this.level.tileMap[row][col] > 0) {
	             return false;
	         }
	         // Needs ground below the next step
	         if ((this.posX + 8) % 32 != 0) {
	             row = this.posY / 32;
	             col = (this.posX + 8) / 32;
	             if (this.level.tileMap[row][col] == 0) {
	                 return false;
	             }
	         }
	         return true;
	     }

	     public final int getX() {
	         return this.posX;
	     }

	     public final int getY() {
	         return this.posY;
	     }

	     /**
	      * Tests only one step from the current position, whatever delta's size; zero takes the
	      * left branch and changes nothing. moveOffset is untouched, so the patrol band shifts
	      * with the boss.
	      */
	     public final void moveX(int delta) {
	         if (delta > 0) {
	             if (this.canMoveRight()) {
	                 this.posX += delta;
	             }
	         } else if (this.canMoveLeft()) {
	             this.posX += delta;
	         }
	     }

	     /**
	      * Accepted only while hurtTimer is below 7, the fourth update after the last accepted
	      * hit, and never while dying. Each accepted hit drops the boss to standing, restarts the
	      * timer, removes half the damage and adds 1 exp.
	      */
	     public final void takeDamage(int damage) {
	         if (this.hurtTimer < 7 && !this.dying) {
	             switch (this.state) {
	                 case 1:
	                     // Standing keeps its loaded sheet, so no swap.
	                     break;
	                 case 2:
	                     this.moveImage = null;
	                     Runtime.getRuntime().gc();
	                     this.loadStandImage();
	                     this.state = 1;
	                     break;
	                 case 3:
	                     this.fight1Image = null;
	                     Runtime.getRuntime().gc();
	                     this.loadStandImage();
	                     this.state = 1;
	                     break;
	                 case 4:
	                     this.fight2Image = null;
	                     Runtime.getRuntime().gc();
	                     this.loadStandImage();
	                     this.state = 1;
	                     this.idleFrame = 0;
	                     this.hurtTimer = 10;
	                     // Removes at least 1: damage 1 takes 1 here but 0 on the shared path
	                     // below.
	                     this.health -= Math.max(damage / 2, 1);
	                     this.level.game.info_exp = this.level.game.info_exp + 1;
	                     return;
	                 // Any other state ignores the hit.
	                 default:
	                     return;
	             }
	             this.idleFrame = 0;
	             this.hurtTimer = 10;
	             // Example: damage 25 removes 12.
	             this.health -= damage / 2;
	             this.level.game.info_exp = this.level.game.info_exp + 1;
	         }
	     }

	     /**
	      * Drops every sheet and the level; draw and update dereference level, so neither may run
	      * afterwards.
	      */
	     public final void dispose() {
	         this.fight2Image = null;
	         this.fight1Image = null;
	         this.moveImage = null;
	         this.standImage = null;
	         this.random = null;
	         this.level = null;
	     }
	}
