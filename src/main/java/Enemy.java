/*
 * Simulates and draws one patrolling melee enemy on a tile map. Each tick, update reads the
 * player's position from the shared GameScreen and sets the facing, chase and aggro flags. It then
 * advances an integer state machine: idle, walk, attack, hurt, dash and dying. Last, it turns
 * health at or below zero into the dying state, adding rewards and maybe a pickup once. draw reads
 * the same state and frame counters to pick a sprite region for one of three enemy kinds.
 * takeDamage pushes the enemy into the hurt state, and moveHorizontally shoves it sideways through
 * the same tile checks that guard walking.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Enemy {

    /**
     * Shared game state. The player, tile map, map width, level number, freeze timer, images,
     * pickup slots and score counters are all read or written through this reference.
     */
    private GameScreen world;
    private int posX;
    private int posY;
    /**
     * Starts at 250 + 50 per level. The hurt-state health bar divides by that same expression, so
     * the two must change together.
     */
    private int health;
    private int attackDamage;
    /**
     * Width of the patrol window in world units.
     */
    private int patrolRange;
    /**
     * Offset from the patrol window's left edge, so the window spans posX - patrolTravel to posX +
     * patrolRange - patrolTravel. Every move changes posX and patrolTravel by the same amount,
     * which keeps the window fixed in the world.
     */
    private int patrolTravel;
    private boolean facingLeft;
    /**
     * Recomputed from scratch at the start of every update.
     */
    private boolean aggro;
    private boolean chasing;
    private boolean dead;
    /**
     * States: 1 idle, 2 walk, 3 attack, 4 hurt, 7 dash (entered only by kind 2), 8 dying. draw has
     * empty cases for 5 and 6, and nothing in this class sets them.
     */
    private int state;
    /**
     * Selects the sprite layout, aggro range and attack timing. Only 1, 2 and 3 are handled; any
     * other kind draws nothing and can never become aggressive.
     */
    private int kind;
    /**
     * Sets the starting walk phase, the parity bonus to death money, kind 3's idle frame after an
     * attack, and the pickup slot. It must therefore be a valid index into world.pickups.
     */
    private int seed;
    /**
     * Counters: walkFrame cycles 0..23, idleFrame 0..11, hitFrame 0..4, dashFrame steps through
     * even values 0..8. attackFrame counts up to a per-kind last frame (7, 3 or 4).
     */
    private int walkFrame;
    private int attackFrame;
    private int hitFrame;
    private int idleFrame;
    private int dashFrame;
    private int deathFrame;
    private Random random;

    /**
     * Example at levelId 2: health 350, attackDamage 44. The enemy starts walking and facing left,
     * in the middle of a 192-wide window with 96 units of room on each side.
     */
    public Enemy(GameScreen game, int x, int y, int radius, int type, int seed) {
        random = new Random();
        world = game;
        posX = x;
        posY = y;
        health = 250 + 50 * world.levelId;
        attackDamage = 30 + 7 * world.levelId;
        dead = false;
        patrolRange = 192;
        kind = type;
        patrolTravel = 96;
        facingLeft = true;
        state = 2;
        this.seed = seed;
        // Different seeds start at different points of the 24-tick walk cycle.
        walkFrame = seed % 24;
        // -1 means dying has not begun; update relies on it to grant death rewards only once.
        deathFrame = -1;
    }

    /**
     * Each screen coordinate is (world position - camera offset - sprite anchor) / 2, so world
     * units are twice screen pixels. Transform 0 draws a strip as stored when facing left;
     * transform 2 (Sprite.TRANS_MIRROR) flips it when facing right. Anchor 0 is treated as
     * top-left. Nothing is drawn once dead.
     */
    public final void draw(Graphics g, int offsetX, int offsetY) {
        if (!dead) {
            switch (kind) {
                case 1:
                    switch (state) {
                        case 1:
                            if (facingLeft) {
                                g.drawRegion(world.enemyStandImage, 34 * (idleFrame / 2 % 3), 0, 34, 27, 0, (posX - offsetX - 35) / 2, (posY - offsetY - 44) / 2, 0);
                            } else {
                                g.drawRegion(world.enemyStandImage, 34 * (idleFrame / 2 % 3), 0, 34, 27, 2, (posX - offsetX - 35) / 2, (posY - offsetY - 44) / 2, 0);
                            }
                            break;

                        case 2:
                            if (facingLeft) {
                                // Kind 1 walk: an odd walkFrame/2 shows the frame at x=136. An
                                // even one uses 34 * (walkFrame/2 % 4), which can then only be 0
                                // or 68. Example: walkFrame 0, 2, 4, 6 gives x 0, 136, 68, 136.
                                if (walkFrame / 2 % 2 == 1) {
                                    g.drawRegion(world.enemyStandImage, 136, 0, 34, 27, 0, (posX - offsetX - 35) / 2, (posY - offsetY - 44) / 2, 0);
                                } else {
                                    g.drawRegion(world.enemyStandImage, 34 * (walkFrame / 2 % 4), 0, 34, 27, 0, (posX - offsetX - 35) / 2, (posY - offsetY - 44) / 2, 0);
                                }
                            } else if (walkFrame / 2 % 2 == 1) {
                                g.drawRegion(world.enemyStandImage, 136, 0, 34, 27, 2, (posX - offsetX - 35) / 2, (posY - offsetY - 44) / 2, 0);
                            } else {
                                g.drawRegion(world.enemyStandImage, 34 * (walkFrame / 2 % 4), 0, 34, 27, 2, (posX - offsetX - 35) / 2, (posY - offsetY - 44) / 2, 0);
                            }
                            break;

                        case 3:
                            if (facingLeft) {
                                g.drawRegion(world.enemyFightImage, 41 * (attackFrame % 8), 0, 41, 25, 0, (posX - offsetX - 43) / 2, (posY - offsetY - 38) / 2, 0);
                            } else {
                                g.drawRegion(world.enemyFightImage, 41 * (attackFrame % 8), 0, 41, 25, 2, (posX - offsetX - 43) / 2, (posY - offsetY - 38) / 2, 0);
                            }
                            break;

                        case 4:
                            if (facingLeft) {
                                g.drawRegion(world.enemyHurtImage, 27 * (hitFrame % 2), 0, 27, 30, 0, (posX - offsetX - 27) / 2, (posY - offsetY - 52) / 2, 0);
                            } else {
                                g.drawRegion(world.enemyHurtImage, 27 * (hitFrame % 2), 0, 27, 30, 2, (posX - offsetX - 27) / 2, (posY - offsetY - 52) / 2, 0);
                            }
                            // The heart strip frame follows hitFrame, which stepHit drives from 0
                            // to 4.
                            g.drawRegion(world.heartImage, 54 * hitFrame, 0, 54, 54, 0, (posX - offsetX - 54) / 2, (posY - offsetY - 79) / 2, 0);
                            g.setColor(0, 0, 255);
                            g.drawRect((posX - offsetX - 20) / 2, (posY - offsetY - 53) / 2 - 1, 22, 3);
                            g.setColor(255, 0, 0);
                            // Bar width is health * 20 / max health. At levelId 1 (max 300) with
                            // 150 health it is 10 of 20 units, inside the 22-wide outline.
                            g.fillRect((posX - offsetX - 19) / 2, (posY - offsetY - 53) / 2, health * 20 / (250 + 50 * world.levelId), 2);
                            break;

                        case 5:
                            break;

                        case 6:
                            break;

                        case 8:
                            // Dying: even deathFrame values show the body, using the first hurt
                            // frame up to 4 and the frame at x=54 after that. Odd values show no
                            // body, so it flickers. The hit-effect strip advances every two ticks,
                            // frames 0 through 4 over deathFrame 0..8.
                            if (deathFrame <= 4 && deathFrame % 2 == 0) {
                                if (facingLeft) {
                                    g.drawRegion(world.enemyHurtImage, 27 * (deathFrame % 2), 0, 27, 30, 0, (posX - offsetX - 27) / 2, (posY - offsetY - 52) / 2, 0);
                                } else {
                                    g.drawRegion(world.enemyHurtImage, 27 * (deathFrame % 2), 0, 27, 30, 2, (posX - offsetX - 27) / 2, (posY - offsetY - 52) / 2, 0);
                                }
                            } else if (deathFrame > 4 && deathFrame % 2 == 0) {
                                if (facingLeft) {
                                    g.drawRegion(world.enemyHurtImage, 54, 0, 27, 30, 0, (posX - offsetX - 27) / 2, (posY - offsetY - 52) / 2, 0);
                                } else {
                                    g.drawRegion(world.enemyHurtImage, 54, 0, 27, 30, 2, (posX - offsetX - 27) / 2, (posY - offsetY - 52) / 2, 0);
                                }
                            }
                            g.drawRegion(world.hitEffectImage, 44 * (deathFrame / 2), 0, 44, 41, 0, (posX - offsetX - 44) / 2, (posY - offsetY - 59) / 2, 0);
                            break;
                    }
                    break;

                case 2:
                    switch (state) {
                        case 1:
                            if (facingLeft) {
                                // Kind 2 idle: phase 2 of the three-phase idle cycle borrows the
                                // first move frame, while phases 0 and 1 use stand frames.
                                if (idleFrame / 2 % 3 == 2) {
                                    g.drawRegion(world.enemyMoveImage, 0, 0, 24, 28, 0, (posX - offsetX - 22) / 2, (posY - offsetY - 45) / 2, 0);
                                } else {
                                    g.drawRegion(world.enemyStandImage, 33 * (idleFrame / 2 % 3), 0, 33, 25, 0, (posX - offsetX - 32) / 2, (posY - offsetY - 38) / 2, 0);
                                }
                            } else if (idleFrame / 2 % 3 == 2) {
                                g.drawRegion(world.enemyMoveImage, 0, 0, 24, 28, 2, (posX - offsetX - 22) / 2, (posY - offsetY - 45) / 2, 0);
                            } else {
                                g.drawRegion(world.enemyStandImage, 33 * (idleFrame / 2 % 3), 0, 33, 25, 2, (posX - offsetX - 32) / 2, (posY - offsetY - 38) / 2, 0);
                            }
                            break;

                        case 2:
                            if (facingLeft) {
                                g.drawRegion(world.enemyMoveImage, 24 * (walkFrame / 2 % 3), 0, 24, 28, 0, (posX - offsetX - 22) / 2, (posY - offsetY - 45) / 2, 0);
                            } else {
                                g.drawRegion(world.enemyMoveImage, 24 * (walkFrame / 2 % 3), 0, 24, 28, 2, (posX - offsetX - 22) / 2, (posY - offsetY - 45) / 2, 0);
                            }
                            break;

                        case 3:
                            if (facingLeft) {
                                // The 53-wide attack frame is shifted 17 units toward the facing
                                // side: left of the usual anchor when facing left, right of it
                                // when facing right.
                                g.drawRegion(world.enemyFightImage, 53 * (attackFrame % 4), 0, 53, 26, 0, (posX - offsetX - 52 - 17) / 2, (posY - offsetY - 41) / 2, 0);
                            } else {
                                g.drawRegion(world.enemyFightImage, 53 * (attackFrame % 4), 0, 53, 26, 2, (posX - offsetX - 52 + 17) / 2, (posY - offsetY - 41) / 2, 0);
                            }
                            break;

                        case 4:
                            if (facingLeft) {
                                g.drawRegion(world.enemyStandImage, 66, 0, 33, 25, 0, (posX - offsetX - 32) / 2, (posY - offsetY - 38) / 2, 0);
                            } else {
                                g.drawRegion(world.enemyStandImage, 66, 0, 33, 25, 2, (posX - offsetX - 32) / 2, (posY - offsetY - 38) / 2, 0);
                            }
                            g.drawRegion(world.heartImage, 54 * hitFrame, 0, 54, 54, 0, (posX - offsetX - 54) / 2, (posY - offsetY - 79) / 2, 0);
                            g.setColor(0, 0, 255);
                            g.drawRect((posX - offsetX - 20) / 2, (posY - offsetY - 53) / 2 - 1, 22, 3);
                            g.setColor(255, 0, 0);
                            g.fillRect((posX - offsetX - 19) / 2, (posY - offsetY - 53) / 2, health * 20 / (250 + 50 * world.levelId), 2);
                            break;

                        case 5:
                            break;

                        case 6:
                            break;

                        case 7:
                            if (facingLeft) {
                                // Dash phases 0 to 3 draw the same 24x24 cell rotated 270, 180, 90
                                // and 0 degrees (Sprite transforms 6, 3, 5, 0). Phase 4 draws the
                                // wider 55-unit frame at x=55. The right-facing branch uses the
                                // mirrored transforms 7, 1, 4 and 2.
                                switch (dashFrame / 2 % 5) {
                                    case 0:
                                        g.drawRegion(world.enemyFight2Image, 0, 0, 24, 24, 6, (posX - offsetX - 23) / 2, (posY - offsetY - 36) / 2, 0);
                                        break;

                                    case 1:
                                        g.drawRegion(world.enemyFight2Image, 0, 0, 24, 24, 3, (posX - offsetX - 23) / 2, (posY - offsetY - 36) / 2, 0);
                                        break;

                                    case 2:
                                        g.drawRegion(world.enemyFight2Image, 0, 0, 24, 24, 5, (posX - offsetX - 23) / 2, (posY - offsetY - 36) / 2, 0);
                                        break;

                                    case 3:
                                        g.drawRegion(world.enemyFight2Image, 0, 0, 24, 24, 0, (posX - offsetX - 23) / 2, (posY - offsetY - 36) / 2, 0);
                                        break;

                                    case 4:
                                        g.drawRegion(world.enemyFight2Image, 55, 0, 55, 24, 0, (posX - offsetX - 53) / 2, (posY - offsetY - 36) / 2, 0);
                                        break;
                                }
                            } else {
                                switch (dashFrame / 2 % 5) {
                                    case 0:
                                        g.drawRegion(world.enemyFight2Image, 0, 0, 24, 24, 7, (posX - offsetX - 23) / 2, (posY - offsetY - 36) / 2, 0);
                                        break;

                                    case 1:
                                        g.drawRegion(world.enemyFight2Image, 0, 0, 24, 24, 1, (posX - offsetX - 23) / 2, (posY - offsetY - 36) / 2, 0);
                                        break;

                                    case 2:
                                        g.drawRegion(world.enemyFight2Image, 0, 0, 24, 24, 4, (posX - offsetX - 23) / 2, (posY - offsetY - 36) / 2, 0);
                                        break;

                                    case 3:
                                        g.drawRegion(world.enemyFight2Image, 0, 0, 24, 24, 2, (posX - offsetX - 23) / 2, (posY - offsetY - 36) / 2, 0);
                                        break;

                                    case 4:
                                        g.drawRegion(world.enemyFight2Image, 55, 0, 55, 24, 2, (posX - offsetX - 53) / 2, (posY - offsetY - 36) / 2, 0);
                                        break;
                                }
                            }
                            break;

                        case 8:
                            if (deathFrame <= 4 && deathFrame % 2 == 0) {
                                if (facingLeft) {
                                    g.drawRegion(world.enemyStandImage, 66, 0, 33, 25, 0, (posX - offsetX - 32) / 2, (posY - offsetY - 38) / 2, 0);
                                } else {
                                    g.drawRegion(world.enemyStandImage, 66, 0, 33, 25, 2, (posX - offsetX - 32) / 2, (posY - offsetY - 38) / 2, 0);
                                }
                            } else if (deathFrame > 4 && deathFrame % 2 == 0) {
                                if (facingLeft) {
                                    g.drawRegion(world.enemyStandImage, 99, 0, 33, 25, 0, (posX - offsetX - 32) / 2, (posY - offsetY - 38) / 2, 0);
                                } else {
                                    g.drawRegion(world.enemyStandImage, 99, 0, 33, 25, 2, (posX - offsetX - 32) / 2, (posY - offsetY - 38) / 2, 0);
                                }
                            }
                            g.drawRegion(world.hitEffectImage, 44 * (deathFrame / 2), 0, 44, 41, 0, (posX - offsetX - 44) / 2, (posY - offsetY - 59) / 2, 0);
                            break;
                    }
                    break;

                case 3:
                    switch (state) {
                        case 1:
                            if (facingLeft) {
                                g.drawRegion(world.enemyStandImage, 30 * (idleFrame / 2 % 3), 0, 30, 30, 0, (posX - offsetX - 29) / 2, (posY - offsetY - 48) / 2, 0);
                            } else {
                                g.drawRegion(world.enemyStandImage, 30 * (idleFrame / 2 % 3), 0, 30, 30, 2, (posX - offsetX - 29) / 2, (posY - offsetY - 48) / 2, 0);
                            }
                            break;

                        case 2:
                            if (facingLeft) {
                                g.drawRegion(world.enemyMoveImage, 28 * (walkFrame / 2 % 4), 0, 28, 27, 0, (posX - offsetX - 29) / 2, (posY - offsetY - 48) / 2, 0);
                            } else {
                                g.drawRegion(world.enemyMoveImage, 28 * (walkFrame / 2 % 4), 0, 28, 27, 2, (posX - offsetX - 29) / 2, (posY - offsetY - 48) / 2, 0);
                            }
                            break;

                        case 3:
                            if (facingLeft) {
                                g.drawRegion(world.enemyFightImage, 58 * (attackFrame % 5), 0, 58, 19, 0, (posX - offsetX - 58) / 2, (posY - offsetY - 28) / 2, 0);
                                // From attack phase 3 on, a second strip is drawn 30 units further
                                // out per phase. This matches the reach of 40 + 30 * (phase - 3)
                                // that update uses.
                                if (attackFrame % 5 >= 3) {
                                    g.drawRegion(world.enemySkillImage, 37 * ((attackFrame % 5) - 3), 0, 37, 15, 0, (posX - offsetX - 58 - 30 * ((attackFrame % 5) - 3)) / 2, (posY - offsetY - 22) / 2, 0);
                                }
                                // This break leaves the state switch, so the mirrored drawing
                                // below runs only when facing right.
                                break;
                            }
                            g.drawRegion(world.enemyFightImage, 58 * (attackFrame % 5), 0, 58, 19, 2, (posX - offsetX - 58) / 2, (posY - offsetY - 28) / 2, 0);
                            if (attackFrame % 5 >= 3) {
                                g.drawRegion(world.enemySkillImage, 37 * ((attackFrame % 5) - 3), 0, 37, 15, 2, (posX - offsetX + 58 + 30 * ((attackFrame % 5) - 3) - 76) / 2, (posY - offsetY - 22) / 2, 0);
                            }
                            break;

                        case 4:
                            if (facingLeft) {
                                g.drawRegion(world.enemyStandImage, 90, 0, 30, 30, 0, (posX - offsetX - 29) / 2, (posY - offsetY - 48) / 2, 0);
                            } else {
                                g.drawRegion(world.enemyStandImage, 90, 0, 30, 30, 2, (posX - offsetX - 29) / 2, (posY - offsetY - 48) / 2, 0);
                            }
                            g.drawRegion(world.heartImage, 54 * hitFrame, 0, 54, 54, 0, (posX - offsetX - 54) / 2, (posY - offsetY - 79) / 2, 0);
                            g.setColor(0, 0, 255);
                            g.drawRect((posX - offsetX - 20) / 2, (posY - offsetY - 53) / 2 - 1, 22, 3);
                            g.setColor(255, 0, 0);
                            g.fillRect((posX - offsetX - 19) / 2, (posY - offsetY - 53) / 2, health * 20 / (250 + 50 * world.levelId), 2);
                            break;

                        case 5:
                            break;

                        case 6:
                            break;

                        case 8:
                            if (deathFrame <= 4 && deathFrame % 2 == 0) {
                                if (facingLeft) {
                                    g.drawRegion(world.enemyStandImage, 90, 0, 30, 30, 0, (posX - offsetX - 29) / 2, (posY - offsetY - 48) / 2, 0);
                                } else {
                                    g.drawRegion(world.enemyStandImage, 90, 0, 30, 30, 2, (posX - offsetX - 29) / 2, (posY - offsetY - 48) / 2, 0);
                                }
                            } else if (deathFrame > 4 && deathFrame % 2 == 0) {
                                if (facingLeft) {
                                    g.drawRegion(world.enemyStandImage, 120, 0, 30, 30, 0, (posX - offsetX - 29) / 2, (posY - offsetY - 48) / 2, 0);
                                } else {
                                    g.drawRegion(world.enemyStandImage, 120, 0, 30, 30, 2, (posX - offsetX - 29) / 2, (posY - offsetY - 48) / 2, 0);
                                }
                            }
                            g.drawRegion(world.hitEffectImage, 44 * (deathFrame / 2), 0, 44, 41, 0, (posX - offsetX - 44) / 2, (posY - offsetY - 59) / 2, 0);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Advances one tick. It decides chase and aggro from player distance, then runs the state
     * machine only while freezeTimer is 0. Otherwise only hit and death animations advance. The
     * death check runs last, so damage taken this tick is noticed the same tick.
     */
    public final void update() {
        if (!dead) {
            // An unknown kind keeps -1. The aggro tests then need posX both above playerX and at
            // most playerX - 1, so aggro never turns on.
            int aggroRange = -1;
            switch (kind) {
                case 1:
                    aggroRange = 32;
                    break;
                case 2:
                    aggroRange = 45;
                    break;
                case 3:
                    aggroRange = 40;
                    break;
            }
            // chasing means the player is within 32 vertically and inside the
            // patrol window, and the enemy can step toward them. It suppresses the random
            // idle/walk switching below.
            chasing = false;
            int playerX;
            playerX = world.player.getX();
            aggro = false;
            // The player is noticed within 32 units vertically, but attack hits later need 16.
            if (Math.abs(posY - world.player.getY()) <= 32) {
                // Example: with patrolTravel 96 the player is chased on the left only if they are
                // at most 96 units away, and only if a step left is allowed. This block just sets
                // facing; the walk state does the moving.
                if (posX - patrolTravel <= playerX && playerX < posX) {
                    if (canMoveLeft()) {
                        facingLeft = true;
                        chasing = true;
                    }
                } else if (posX < playerX && playerX <= (posX + patrolRange - patrolTravel)
                        && canMoveRight()) {
                    facingLeft = false;
                    chasing = true;
                }
                // A player exactly level with the enemy is chased to the left if possible,
                // otherwise to the right.
                if (posX == playerX) {
                    if (canMoveLeft()) {
                        facingLeft = true;
                        chasing = true;
                    } else if (canMoveRight()) {
                        facingLeft = false;
                        chasing = true;
                    }
                }
                // The enemy attacks only if it faces the player and is within aggroRange of them.
                if (facingLeft && posX > playerX && posX <= (playerX + aggroRange)) {
                    aggro = true;
                } else if (!facingLeft && posX < playerX && posX >= (playerX - aggroRange)) {
                    aggro = true;
                }
            }
            if (!chasing) {
                // idleFrame 11 and walkFrame 23 are the last ticks of their cycles, so random
                // switching happens only at cycle ends. Idle turns to walk with a 1 in 3 chance
                // and walk turns to idle with a 1 in 2 chance. Either switch also turns the enemy
                // around half the time.
                if (state == 1 && idleFrame == 11) {
                    if (random.nextInt(3) == 1) {
                        state = 2;
                        walkFrame = 0;
                        if (random.nextInt(2) == 1) {
                            facingLeft = !facingLeft;
                        }
                    }
                } else if (state == 2 && walkFrame == 23 && random.nextInt(2) == 1) {
                    state = 1;
                    idleFrame = 0;
                    if (random.nextInt(2) == 1) {
                        facingLeft = !facingLeft;
                    }
                }
            }
            if (world.freezeTimer == 0) {
                switch (state) {
                    case 1:
                        // An aggro idle enemy only starts an attack in idle phase 2, that is
                        // idleFrame 4, 5, 10 or 11. Otherwise it keeps idling or switches to
                        // walking to chase.
                        if (aggro && idleFrame / 2 % 3 == 2) {
                            state = 3;
                            attackFrame = 0;
                            // Kind 2's aggro already limits distance to 45, so a dash can only
                            // start 33 to 45 units away, with a 1 in 3 chance. Otherwise the
                            // normal attack stays.
                            if (kind == 2 && Math.abs(posX - world.player.getX()) > 32
                                    && Math.abs(posX - world.player.getX()) <= 48 && random.nextInt(3) == 1) {
                                state = 7;
                                dashFrame = 0;
                            }
                        } else if (chasing) {
                            state = 2;
                            walkFrame = 0;
                        } else {
                            idleFrame = (idleFrame + 1) % 12;
                        }
                        break;

                    case 2:
                        if (aggro) {
                            state = 3;
                            attackFrame = 0;
                            if (kind == 2 && Math.abs(posX - world.player.getX()) > 32
                                    && Math.abs(posX - world.player.getX()) <= 48 && random.nextInt(3) == 1) {
                                state = 7;
                                dashFrame = 0;
                            }
                            break;
                        }
                        // At a patrol edge or a blocked step the enemy only turns this tick;
                        // movement resumes on the next tick in the new direction.
                        if (facingLeft) {
                            if (patrolTravel <= 0) {
                                facingLeft = false;
                                break;
                            }
                            if (!canMoveLeft()) {
                                facingLeft = false;
                                break;
                            }
                            // The step is 8 * (walkFrame/4 % 2): 8 on walkFrame 4-7, 12-15 and
                            // 20-23, and 0 otherwise, so a full 24-tick cycle covers 96 units.
                            // Example: walkFrame 5 gives 5/4 = 1, a step of 8; walkFrame 9 gives
                            // 2, no step.
                            posX -= 8 * (walkFrame / 4 % 2);
                            patrolTravel -= 8 * (walkFrame / 4 % 2);
                            walkFrame = (walkFrame + 1) % 24;
                            break;
                        }
                        if (patrolTravel >= patrolRange) {
                            facingLeft = true;
                            break;
                        }
                        if (!canMoveRight()) {
                            facingLeft = true;
                            break;
                        }
                        posX += 8 * (walkFrame / 4 % 2);
                        patrolTravel += 8 * (walkFrame / 4 % 2);
                        walkFrame = (walkFrame + 1) % 24;
                        break;

                    case 3:
                        // Stays -1 on the ending tick and on frames that do no damage. With reach
                        // -1 the range test below cannot pass, so no hit lands that tick.
                        int attackReach = -1;
                        switch (kind) {
                            case 1:
                                // Kind 1 runs frames 1 to 7 with reach 32 on frames 2 and 6. It
                                // returns to idle on the tick after frame 7.
                                if (attackFrame == 7) {
                                    state = 1;
                                    idleFrame = 0;
                                    break;
                                }
                                attackFrame++;
                                if (attackFrame == 2 || attackFrame == 2 || attackFrame == 6) {
                                    attackReach = 32;
                                }
                                break;

                            case 2:
                                // Kind 2 hits with reach 45 on frames 1 and 2 and returns to idle
                                // on the tick after frame 3.
                                if (attackFrame == 3) {
                                    state = 1;
                                    idleFrame = 0;
                                    break;
                                }
                                attackFrame++;
                                if (attackFrame == 1 || attackFrame == 2) {
                                    attackReach = 45;
                                }
                                break;

                            case 3:
                                if (attackFrame == 4) {
                                    state = 1;
                                    // Kind 3 resumes idling at seed % 12 rather than at 0.
                                    idleFrame = seed % 12;
                                    break;
                                }
                                attackFrame++;
                                // Kind 3 reaches 40 on frames 1 to 3 and 70 on frame 4, when the
                                // drawn skill strip is longest.
                                if (attackFrame < 3) {
                                    attackReach = 40;
                                } else {
                                    attackReach = 40 + 30 * ((attackFrame % 5) - 3);
                                }
                                break;
                        }
                        // Damage is dealt on every tick whose frame sets a reach, not once per
                        // attack, so kind 1 can hit twice per swing. takeHit gets -8 when facing
                        // left and +8 when facing right, the sign matching the side the player is
                        // on.
                        if (facingLeft) {
                            if (Math.abs(posY - world.player.getY()) <= 16 && posX >= world.player.getX() && posX <= (world.player.getX() + attackReach)) {
                                world.player.takeHit(-8, attackDamage);
                            }
                        } else if (Math.abs(posY - world.player.getY()) <= 16 && posX <= world.player.getX() && posX >= (world.player.getX() - attackReach)) {
                            world.player.takeHit(8, attackDamage);
                        }
                        break;

                    case 4:
                        stepHit();
                        break;

                    case 7:
                        // dashFrame steps by 2, so dashFrame/2 % 5 runs 0 to 4 over five ticks.
                        // The first four ticks each move 4 units if the patrol edge and tiles
                        // allow, 16 at most. Phase 4 makes a single hit check with reach 54 and
                        // returns to idle.
                        if (dashFrame / 2 % 5 == 4) {
                            state = 1;
                            idleFrame = 0;
                            if (facingLeft) {
                                if (Math.abs(posY - world.player.getY()) <= 16 && posX >= world.player.getX() && posX <= (world.player.getX() + 54)) {
                                    world.player.takeHit(-8, attackDamage);
                                }
                            } else if (Math.abs(posY - world.player.getY()) <= 16 && posX <= world.player.getX() && posX >= (world.player.getX() - 54)) {
                                world.player.takeHit(8, attackDamage);
                            }
                        } else {
                            dashFrame = (dashFrame + 2) % 10;
                            if (facingLeft) {
                                if (patrolTravel > 0 && canMoveLeft()) {
                                    posX -= 4;
                                    patrolTravel -= 4;
                                }
                            } else if (patrolTravel < patrolRange && canMoveRight()) {
                                posX += 4;
                                patrolTravel += 4;
                            }
                        }
                        break;

                    case 8:
                        stepDeath();
                        break;
                }
            } else {
                switch (state) {
                    case 4:
                        stepHit();
                        break;

                    case 8:
                        stepDeath();
                        break;
                }
            }
            // This runs even while frozen. Health at or below 0 forces state 8 every tick, and
            // only the first such tick, with deathFrame still -1, gives rewards. Example: levelId
            // 3 and seed 7 add 15 + 2 = 17 money. Power is capped at 50 + 10 * info_level, for
            // example 70 at level 2.
            if (health <= 0) {
                state = 8;
                if (deathFrame == -1) {
                    deathFrame = 0;
                    world.game.info_exp += 5;
                    world.game.info_money += 5 * world.levelId + 2 * (seed % 2);
                    world.game.info_power += 3;
                    if (world.game.info_power > 50 + 10 * world.game.info_level) {
                        world.game.info_power = 50 + 10 * world.game.info_level;
                    }
                    // random drop: type 0, 1, 2 or nothing
                    switch (random.nextInt(24)) {
                        case 1:
                        case 20:
                            world.pickups[seed].spawn(posX, posY - 30, 0);
                            break;

                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            world.pickups[seed].spawn(posX, posY - 30, 1);
                            break;

                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            break;

                        default:
                            world.pickups[seed].spawn(posX, posY - 30, 2);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Advances hitFrame up to 4, then returns to idle at idleFrame 0 on the next tick. hitFrame is
     * not reset here; only takeDamage resets it.
     */
    private void stepHit() {
        if (hitFrame < 4) {
            hitFrame++;
        } else {
            state = 1;
            idleFrame = 0;
        }
    }

    /**
     * deathFrame advances from 0 to 8 over successive ticks. The tick after it reaches 8 sets
     * dead, after which draw and update do nothing and isDead returns true.
     */
    private void stepDeath() {
        if (deathFrame < 8) {
            deathFrame++;
            return;
        }
        dead = true;
    }

    /**
     * Checks an 8-unit step left on 32-unit tiles. Body tiles in column (posX - 24)/32, on the
     * rows of posY - 13 and posY - 29, must not be positive. When posX - 8 is not on a tile
     * boundary, the tile at column (posX - 8)/32 in row posY/32 must be nonzero, so stepping over
     * an empty tile is refused. Example posX 100, posY 96: body column 2, rows 2 and 2; floor
     * column 2, row 3.
     */
    private boolean canMoveLeft() {
        int row, col;
        // posX of 16 or less is the left limit, whatever the tiles hold.
        if (posX <= 16) {
            return false;
        }
        row = ((posY - 21) + 8) / 32;
        col = ((posX - 8) - 16) / 32;
        if (world.tileMap[row][col] > 0) {
            return false;
        }
        row = ((posY - 21) - 8) / 32;
        col = ((posX - 8) - 16) / 32;
        if (world.tileMap[row][col] > 0) {
            return false;
        }
        if ((posX - 8) % 32 != 0) {
            row = posY / 32;
            col = (posX - 8) / 32;
            if (world.tileMap[row][col] == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mirror of canMoveLeft: body column (posX + 23)/32, floor column (posX + 8)/32, and a right
     * limit of mapWidth - 16.
     */
    private boolean canMoveRight() {
        int row, col;
        if (posX >= world.mapWidth - 16) {
            return false;
        }
        row = ((posY - 21) + 8) / 32;
        col = ((posX + 8) + 15) / 32;
        if (world.tileMap[row][col] > 0) {
            return false;
        }
        row = ((posY - 21) - 8) / 32;
        col = ((posX + 8) + 15) / 32;
        if (world.tileMap[row][col] > 0) {
            return false;
        }
        if ((posX + 8) % 32 != 0) {
            row = posY / 32;
            col = (posX + 8) / 32;
            if (world.tileMap[row][col] == 0) {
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
     * Moves the enemy 8 units up per call; a smaller posY is drawn higher.
     */
    public final void liftUp(int amount) {
        posY -= 8;
    }

    /**
     * The sign of dir picks which neighbour check guards the move, and dir 0 takes the left check
     * and moves nothing. patrolTravel shifts with posX, so the window stays put. A push beyond an
     * edge makes the next walking tick turn back toward the window.
     */
    public final void moveHorizontally(int dir) {
        if (dir > 0) {
            if (canMoveRight()) {
                posX += dir;
                patrolTravel += dir;
            }
        } else if (canMoveLeft()) {
            posX += dir;
            patrolTravel += dir;
        }
    }

    /**
     * Ignored while dying. The hurt animation restarts only if it has reached frame 2, so hits
     * during frames 0 and 1 continue the current run. Each accepted hit adds 2 exp whatever the
     * damage. Health may go negative; the death check in update picks that up on its next run.
     */
    public final void takeDamage(int dmg) {
        if (state != 8) {
            state = 4;
            if (hitFrame >= 2) {
                hitFrame = 0;
            }
            health -= dmg;
            world.game.info_exp += 2;
        }
    }

    /**
     * After this, draw and update would dereference a null world, so call it only once the enemy
     * is no longer ticked or drawn.
     */
    public final void release() {
        random = null;
        world = null;
    }

    /**
     * True only after the death animation ends, not as soon as health reaches 0.
     */
    public final boolean isDead() {
        return dead;
    }
}
