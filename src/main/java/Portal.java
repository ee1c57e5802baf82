/*
 * Runs one boss enemy. update advances a per-tick state machine: it wanders, chases the player
 * inside a window around it, tests its thrown axe against level.player, and plays a death
 * animation before adding rewards to level.game. draw renders from the same counters, so it shows
 * the state of the last update. canMoveLeft and canMoveRight read level.tileMap for walking and
 * for pushes through moveX. takeDamage sets hurtTimer, which update counts down and draw reads.
 * Attack sprites are loaded as an attack starts and dropped when it ends.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Boss enemy with states 1 standing, 2 moving and 3 attacking, plus a separate dying phase.
 * Positions are in world pixels, and draw halves them relative to the camera (cameraX, cameraY).
 */
public final class Portal {

    // reference to main level
    private GameScreen level;
    // position
    private int posX, posY;
    /**
     * attackDamage goes to player.takeHit on each tick the thrown axe overlaps the player; health
     * starts at 2500 and scales the health bar.
     */
    private int attackDamage, health;
    /**
     * The player is chased when between posX - moveOffset and posX + moveRange - moveOffset.
     */
    private int moveRange, moveOffset;
    private boolean facingLeft, inAttackRange, chasing;
    /**
     * idleFrame cycles 0..11, moveFrame 0..24 and attackFrame 0..22; cooldown blocks a new attack
     * for 10 ticks after one ends.
     */
    private int state, moveFrame, attackFrame, idleFrame, cooldown;
    /**
     * Set to 10 by takeDamage and lowered by one each update; draw shows the hit effect and health
     * bar while it is above 0.
     */
    public int hurtTimer;
    private int imageFlip;
    // offsets
    private int leftOffsetX = -49, rightOffsetX = 50, offsetY = -36;
    // Sprite images
    private Image standImage, moveImage, clawImage, axeImage, flyingAxeImage;
    
    private Random random = new java.util.Random();
    
    /**
     * Sprite transform values for the spinning axe, picked by (attackFrame-6)%4. Each facing uses
     * its own order.
     */
    private int[] spinTransforms = {0,5,3,6};
    /**
     * In MIDP Sprite transform values the first array turns the axe a quarter turn per frame, and
     * this one turns the mirrored sprite the other way.
     */
    private int[] mirroredSpinTransforms = {2,4,1,7};

    // for death animation
    private boolean dying;
    /**
     * Counts 0..30 ticks of the death animation; spinAngle turns every ring by PI/10 per tick.
     */
    private int deathTimer;
    private double spinAngle;

    // constructor receives the ref to the level it will be placed in
    public Portal(GameScreen level, int spawnX, int spawnY, int moveRange) {
        this.level = level;
        this.posX = spawnX;
        this.posY = spawnY;
        this.health = 2500;
        this.attackDamage = 40;
        this.spinAngle = 0.0D;

        // A 576 px window with posX 288 px from its left edge means the player is chased within
        // 288 px on either side.
        this.moveRange = 576;
        this.moveOffset = 288;
        this.facingLeft = true;
        this.state = 1;
        this.idleFrame = 0;
        this.cooldown = 0;

        // Try to load the standing image, if not, print a message
        try {
            this.standImage = Image.createImage("/boss/nguu-ma-vuong-dung.png");
        } catch (IOException ex) {
            System.out.println("Error load image Nguu Ma Vuong: stand");
        }
        // Try to load the weapon image, if not, print a message
        try {
            this.axeImage = Image.createImage("/boss/nguu-ma-vuong-riu.png");
        } catch (IOException ex) {
            System.out.println("Error load image Nguu Ma Vuong: riu");
        }
        // Try to load the moving image, if not, print a message
        try {
            this.moveImage = Image.createImage("/boss/nguu-ma-vuong-chay.png");
        } catch (IOException ex) {
            System.out.println("Error: load image Nguu Ma Vuong: move");
        }
    }

    // Draws one orbit ring of the death animation
    private void drawOrbit(Graphics g, int cameraX, int cameraY, int radius, int phase) {
        for (int orbitIndex = 0; orbitIndex < 6; orbitIndex++) {
            // Six sprites sit 60 degrees apart. phase shifts each ring by PI/8.
            double angle = spinAngle + (orbitIndex * Math.PI / 3.0D) + (phase * Math.PI / 8.0D);
            // The point is computed in world pixels, 16 px above posY, and halved afterwards; y
            // subtracts sin because screen y grows downward.
            int centerX = (posX - cameraX);
            int centerY = (posY - cameraY) - 16;

            int px = (int) (centerX + radius * Math.cos(angle));
            int py = (int) (centerY - radius * Math.sin(angle));
            px /= 2;
            py /= 2;

            g.drawRegion(level.skillGlowImage, orbitIndex * 15, 0, 15, 15, 0, px - 7, py - 7, 0);
        }
    }

    public final void draw(Graphics g, int cameraX, int cameraY) {
        if (facingLeft) {
            this.imageFlip = 2;
        } else {
            this.imageFlip= 0;
        }

        switch (state) {
            case 1: // standing
                if (facingLeft) {
                    // The axe bobs down 0..2 px with idleFrame%3, in step with the three stand
                    // body columns.
                    g.drawRegion(this.axeImage, 0, 0, 46, 44, 2, ((posX - cameraX) + this.leftOffsetX - 46) / 2, ((posY - cameraY) + this.offsetY + idleFrame % 3 - 44) / 2, 0);
                } else {
                    g.drawRegion(this.axeImage, 0, 0, 46, 44, 0, ((posX - cameraX) + this.rightOffsetX - 46) / 2, ((posY - cameraY) + this.offsetY + idleFrame % 3 - 44) / 2, 0);
                }
                g.drawRegion(this.standImage, 44 * (idleFrame % 3), 0, 44, 47, imageFlip, ((posX - cameraX) - 44) / 2, ((posY - cameraY) - 84) / 2, 0);
                break;
            case 2: // moving
                // Columns are read right to left: moveFrame 7 gives 7%5 = 2, so column 4-2 = 2 at
                // x 88.
                g.drawRegion(this.moveImage, 44 * (4-this.moveFrame%5), 0, 44, 54, imageFlip, ((posX - cameraX) - 44) / 2, ((posY - cameraY) - 97) / 2, 0);
                break;
            case 3: // attacking
                g.drawRegion(this.standImage, 0, 0, 44, 47, imageFlip, ((posX - cameraX) - 44) / 2, ((posY - cameraY) - 84) / 2, 0);
                // Frames 0..6 show the claw strip at column 24*attackFrame, 7..21 the thrown axe,
                // and 22 the axe back in hand.
                if (attackFrame < 7) {
                    if (facingLeft) {
                        g.drawRegion(this.axeImage, 0, 0, 46, 44, 2, ((posX - cameraX) + this.leftOffsetX - 46) / 2, ((posY - cameraY) + this.offsetY - 44) / 2, 0);
                        g.drawRegion(this.clawImage, 24 * attackFrame, 0, 24, 35, 2, ((posX - cameraX) + this.leftOffsetX - 24) / 2, ((posY - cameraY) + this.offsetY - 36) / 2, 0);
                    } else {
                        g.drawRegion(this.axeImage, 0, 0, 46, 44, 0, ((posX - cameraX) + this.rightOffsetX - 46) / 2, ((posY - cameraY) + this.offsetY - 44) / 2, 0);
                        g.drawRegion(this.clawImage, 24 * attackFrame, 0, 24, 35, 0, ((posX - cameraX) + this.rightOffsetX - 24) / 2, ((posY - cameraY) + this.offsetY - 36) / 2, 0);
                    }
                } else if (attackFrame < 22) {
                    if (facingLeft) {
                        // Axe offset is 128 - 16*|attackFrame-14|. It is 16 px at frame 7, 128 px
                        // at frame 14 and 16 px at frame 21, so the axe flies out and returns.
                        g.drawRegion(this.flyingAxeImage, 0, 0, 51, 51, this.mirroredSpinTransforms[(attackFrame - 6)%4], ((posX - cameraX) + this.leftOffsetX -128 + 16*Math.abs(attackFrame - 14) - 50) / 2, ((posY - cameraY) + this.offsetY - 50) / 2, 0);
                    } else {
                        // At frame 10 the right-facing axe is 128 - 64 = 64 px beyond
                        // rightOffsetX, turned by spinTransforms[(10-6)%4] = spinTransforms[0].
                        g.drawRegion(this.flyingAxeImage, 0, 0, 51, 51, this.spinTransforms[(attackFrame - 6)%4], ((posX - cameraX) + this.rightOffsetX + 128 - 16*Math.abs(attackFrame - 14) - 50) / 2, ((posY - cameraY) + this.offsetY - 50) / 2, 0);
                    }
                } else {
                    if (facingLeft) {
                        g.drawRegion(this.axeImage, 0, 0, 46, 44, 2, ((posX - cameraX) + this.leftOffsetX - 46) / 2, ((posY - cameraY) + this.offsetY - 44) / 2, 0);
                    } else {
                        g.drawRegion(this.axeImage, 0, 0, 46, 44, 0, ((posX - cameraX) + this.rightOffsetX - 46) / 2, ((posY - cameraY) + this.offsetY - 44) / 2, 0);
                    }
                }
                break;
        }

        if (hurtTimer > 0) {
            // Effect frames are 54 px columns indexed by hurtTimer/2 and are drawn only while it is
            // 0..4.
            if (hurtTimer/2 < 5) {
                g.drawRegion(this.level.heartImage, 54 * (hurtTimer/2), 0, 54, 54, 0, ((posX - cameraX) - 54) / 2, ((posY - cameraY) - 97) / 2,0); // hit effect
            }
            g.setColor(0x0000ff);
            // Fill width is 30*health/2500 inside a 32 px outline, so 1250 health fills 15 px.
            g.drawRect(((this.posX - cameraX - 25)/2), (this.posY - cameraY - 83)/2 - 1, 32, 3);
            g.setColor(0xff0000);
            g.fillRect(((this.posX - cameraX - 24)/2), (this.posY - cameraY - 83)/2, 30 * this.health/2500, 2);
        }

        // Rings start 4 ticks apart and each grows 5 px per tick; at deathTimer 10 the phase 7
        // ring has radius 50, phase 1 radius 30 and phase 2 radius 10.
        if (dying) {
            if (deathTimer > 4) {
                drawOrbit(g, cameraX, cameraY, 5 * (deathTimer - 4), 1);
            }
            if (deathTimer > 8) {
                drawOrbit(g, cameraX, cameraY, 5 * (deathTimer - 8), 2);
            }
            if (deathTimer > 12) {
                drawOrbit(g, cameraX, cameraY, 5 * (deathTimer - 12), 3);
            }
            if (deathTimer > 16) {
                drawOrbit(g, cameraX, cameraY, 5 * (deathTimer - 16), 4);
            }
            if (deathTimer > 20) {
                drawOrbit(g, cameraX, cameraY, 5 * (deathTimer - 20), 5);
            }
            if (deathTimer > 24) {
                drawOrbit(g, cameraX, cameraY, 5 * (deathTimer - 24), 6);
            }
            drawOrbit(g, cameraX, cameraY, 5 * deathTimer, 7);
        }

        
    }
    
    private void loadAttackImages() {
        try {
            // Called as each attack starts; state 3 drops these again at attackFrame 22, so they
            // take memory only during attacks. If loading fails the field stays null.
            this.clawImage = Image.createImage("/boss/nguu-ma-vuong-van-cong.png");
        } catch (IOException ex) {
            System.out.println("Error: load image Nguu Ma Vuong: van cong");
        }
        try {
            this.flyingAxeImage = Image.createImage("/boss/nguu-ma-vuong-riu-bay.png");
        } catch (IOException ex) {
            System.out.println("Error: load image Nguu Ma Vuong: van cong");
        }
    }

    public final void update() {
        if (hurtTimer > 0) {
            hurtTimer--;
        }
        
        // Check if the thrown weapon collides with the player
        if (this.state == 3 && this.attackFrame >= 7 && this.attackFrame <= 21) {
            if (this.facingLeft) {
                if (Math.abs(this.posY - this.level.player.getY()) <= 32) {
                    if (Math.abs(this.posX + this.leftOffsetX - 128 + 16*Math.abs(attackFrame - 14) - this.level.player.getX()) <= 50) {
                        this.level.player.takeHit(-8, this.attackDamage);
                    }
                }
            } else {
                if (Math.abs(this.posY - this.level.player.getY()) <= 32) {
                    if (Math.abs(this.posX + this.rightOffsetX + 128 - 16*Math.abs(attackFrame - 14) - this.level.player.getX()) <= 50) {
                        this.level.player.takeHit(8, this.attackDamage);
                    }
                }
            }
        }

        // chasing and inAttackRange are recomputed only outside an attack. During state 3 they keep
        // their last values.
        if (this.state != 3) {
            this.chasing = false;
            int playerX = this.level.player.getX();
            this.inAttackRange = false;
            if (Math.abs(posY - this.level.player.getY()) <= 32) {
                // Needs the player more than 8 px away inside the window and a free step that way;
                // a player at posX - 200 is chased left, one at posX - 300 is not.
                if (posX - this.moveOffset <= playerX && playerX + 8 < posX) {
                    if (this.canMoveLeft()) {
                        this.facingLeft = true;
                        this.chasing = true;
                    }
                } else if (posX + 8 < playerX && playerX <= posX + this.moveRange - this.moveOffset) {
                    if (this.canMoveRight()) {
                        this.facingLeft = false;
                        this.chasing = true;
                    }
                }
                if (Math.abs(posX - playerX) <= 128 && cooldown == 0) {
                    this.inAttackRange = true;
                }
            }
        }

        // At idleFrame 7 a 1 in 3 roll starts walking, and at moveFrame 15 (15 steps of 8 px) a 1
        // in 2 roll stops; each may also flip facing on a coin toss.
        if (!this.chasing) {
            if (state == 1 && idleFrame == 7) {
                if (random.nextInt(3) == 1) { // Move randomly
                    state = 2;
                    moveFrame = 0;
                    if (random.nextInt(2) == 1) {  // Random direction change
                        facingLeft = !facingLeft;
                    }
                }
            } else if (state == 2 && moveFrame == 15) {
                if (random.nextInt(2) == 1) {
                    state = 1;
                    idleFrame = 0;
                    if (random.nextInt(2) == 1) {  // Random direction change
                        facingLeft = !facingLeft;
                    }
                }
            }
        }
        // Xử lý trạng thái
        if (cooldown > 0) {
            cooldown--;
        }

        // Dying begins once health is 0 or less while level.resultReady is false; that tick and
        // every later tick return here, so no state logic runs.
        if (this.health <= 0 && !level.resultReady && !dying) {
            dying = true;
            deathTimer = 0;
            return;
        } else {
            if (dying) {
                // Update the death animation
                if (deathTimer < 30) {
                    deathTimer++;
                    spinAngle += Math.PI / 10.0D;
                } else {
                    // After 30 ticks the result is flagged and rewards are added; power is capped
                    // at 50 + 10 * info_level, so with level 3 and power 10 it becomes min(110,
                    // 80) = 80.
                    level.resultReady = true;
                    level.game.info_power = Math.min(level.game.info_power + 100, 50 + 10 * level.game.info_level);
                    level.game.info_exp = level.game.info_exp + 100;
                    level.game.info_money = level.game.info_money + 1000;
                }
                return;
            }
        }

        switch (state) {
            case 1: // đứng yên
                // (idleFrame / 2) % 3 == 2 holds for idleFrame 4, 5, 10 and 11. A failed roll
                // leaves idleFrame unchanged, so the roll repeats each tick while the player stays
                // in range.
                if (inAttackRange && (idleFrame / 2) % 3 == 2) { // Check if it's time to decide whether to attack
                    if (random.nextInt(3) == 1) {
                        Runtime.getRuntime().gc();
                        this.loadAttackImages();
                        state = 3;
                        attackFrame = 0;
                    }
                                        
                } else if (this.chasing && idleFrame % 3 == 2) {
                    state = 2;
                    moveFrame = 0;
                } else {
                    idleFrame = (idleFrame + 1) % 12; // idle animation counter
                }
                break;

            case 2: // Chay
                if (inAttackRange) { // Check if it's time to decide whether to attack
                    if (random.nextInt(3) == 1) {
                        this.loadAttackImages();
                        state = 3;
                        attackFrame = 0;
                    }

                } else { // Xu ly di chuyen
                    // A blocked step turns the boss around instead of moving; a free step moves 8
                    // px and advances moveFrame.
                    if (facingLeft) {
                        if (moveOffset == 0) {
                            facingLeft = false;
                        } else if (!canMoveLeft()) {
                            facingLeft = false;
                        } else {
                            posX -= 8;
                            moveFrame = (moveFrame + 1) % 25; // 5 Animation frames: 0,1,2,3,4
                        }
                    } else {
                        if (moveOffset == moveRange) {
                            facingLeft = true;
                        } else if (!canMoveRight()) {
                            facingLeft = true;
                        } else {
                            posX += 8;
                            moveFrame = (moveFrame + 1) % 25; // 5 Animation frames: 0,1,2,3,4
                        }
                    }
                }
                break;

            case 3: // tấn công
                // Ending drops the attack images and sets a 10 tick cooldown, during which
                // inAttackRange stays false.
                if (this.attackFrame == 22) {
                    this.flyingAxeImage = null;
                    this.clawImage = null;
                    Runtime.getRuntime().gc();
                    state = 1;
                    idleFrame = 0;
                    cooldown = 10;
                } else {
                    attackFrame++;
                }
                break;
        }
    }

    private boolean canMoveLeft() {
        if (posX <= 48) {
            return false;
        }
        // Probes the column the left edge enters after an 8 px step, at rows 13 and 29 px above
        // posY; with posX 100, col = 76/32 = 2. Any non-zero tile blocks.
        int col = (posX - 8 - 16) / 32;
        int row = (posY - 21 + 8) / 32;
        if (col < 0) { // Check outside map
            return false;
        }
        if (level.tileMap[row][col] > 0) { // Check tile before
            return false;
        }
        row = (posY - 21 - 8) / 32;
        if (level.tileMap[row][(posX - 8 - 16) / 32] > 0) { // Check tile on top before
            return false;
        }
        // Off a 32 px boundary, an empty tile in posY's row under the new spot counts as a hole;
        // with posX 100, 92 % 32 = 28, so column 2 is checked.
        if ((posX - 8) % 32 != 0) { // Not aligned to a tile
            if (level.tileMap[(posY) / 32][(posX - 8) / 32] == 0) {  // Hole before
                return false;
            }
        }
        return true;
    }

    private boolean canMoveRight() {
        // Mirrors canMoveLeft: stops 48 px from the right edge and probes column (posX + 23)/32.
        if (posX >= level.mapWidth - 48) {
            return false;
        }
        int col = (posX + 8 + 15) / 32;
        int row = (posY - 21 + 8) / 32;
        if (col >= level.mapWidth / 32) { // Check outside map
            return false;
        }
        if (level.tileMap[row][col] > 0) { // Check tile before
            return false;
        }
        row = (posY - 21 - 8) / 32;
        if (level.tileMap[row][(posX + 8 + 15) / 32] > 0) { // Check tile on top before
            return false;
        }
        if ((posX + 8) % 32 != 0) { // Not aligned to a tile
            if (level.tileMap[(posY) / 32][(posX + 8) / 32] == 0) {  // Hole before
                return false;
            }
        }
        return true;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    /**
     * The tile check always looks 8 px ahead whatever the amount is; an amount of 0 takes the left
     * branch and moves nothing.
     */
    public final void moveX(int amount) {
        if (amount > 0) {
            if (canMoveRight()) {
                posX += amount;
            }
        } else if (canMoveLeft()) {
            posX += amount;
        }

    }

    /**
     * Hits are ignored while hurtTimer is 7 or more, about 4 updates after a hit. Only half the
     * damage is taken. A move is interrupted, but an attack is not.
     */
    public final void takeDamage(int damage) {
        // A 25 damage hit removes 12 health, since halving is integer division; each accepted hit
        // adds 2 to info_exp.
        if (hurtTimer < 7 && !dying) {
            switch(state) {
                case 1:
                    this.idleFrame = 0;
                    break;
                case 2:
                    state = 1;
                    this.idleFrame = 0;
                    break;
                case 3:
                    break;
                default:
                    return;
            }
            hurtTimer = 10;
            health -= damage/2;
            this.level.game.info_exp = this.level.game.info_exp + 2;
        }
    }

    /**
     * Drops image, Random and level references; update or draw must not be called afterwards.
     */
    public final void dispose() {
        this.flyingAxeImage = null;
        this.axeImage = null;
        this.clawImage = null;
        this.moveImage = null;
        this.standImage = null;
        random = null;
        level = null;
    }
}
