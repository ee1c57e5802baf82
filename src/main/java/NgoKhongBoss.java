/*
 * A boss enemy run as a five-state machine: 1 idle, 2 move, 3 melee attack, 4 hurt and 5 skill.
 * The owning screen calls update once per tick and draw once per frame. update first applies any
 * hit from the current attack frame to level.player. It then reads the player position to set
 * facing, vertical direction, range and random flags, and uses them to pick or advance the state.
 * takeDamage, called from outside, forces state 4 and lowers health; at zero health update plays a
 * 30-tick death spin, then sets level.resultReady and adds rewards to level.game.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NgoKhongBoss {

    /**
     * Screen that supplies the player, map width, shared heart and glow images, the result flag
     * and the game info totals; dispose sets it to null.
     */
    private GameScreen level;

    // settings for boss
    private int x, y, health, attackDamage, playerX, playerY, state, idleFrame, moveFrame,
            attackFrame, skillFrame, hurtFrame, deathTimer;
    /**
     * facingLeft picks both the hit direction and the sprite flip; resetPending makes the next
     * idle decision restart the idle count instead of acting; once dying is set, nothing in this
     * class clears it.
     */
    private boolean facingLeft, movingUp, inAttackRange, chasing, movingVertically,
            skillReady, resetPending, dying;
    /**
     * Transform passed to drawRegion for the body: 0 when facing left, 2 (the MIDP Sprite mirror
     * value) when facing right.
     */
    private int imageFlip;
    /**
     * Counts down by one per update until zero; no code in this class raises it.
     */
    public int hurtTimer;
    /**
     * The skill, attack and skill-effect images are loaded on entering state 5 and set to null
     * when the skill ends, so they are non-null only during the skill.
     */
    private Image standImage, moveImage, fightImage, skillImage,
            attackImage, skillEffectImage, hurtImage;
    /**
     * Source of the one-in-three rolls for chasing, skill use and idle wandering, and the
     * one-in-two roll that picks the wander axis.
     */
    private Random random;
    /**
     * Grows by pi/10 on each death tick, so the spark rings turn 3 pi over the 30-tick death; it
     * is shared by every ring drawn in drawOrbit.
     */
    private double spinAngle;

    // settings a instance boss
    public NgoKhongBoss(GameScreen level, int x, int y) {
        hurtTimer = 0;
        random = new Random();
        this.level = level;
        this.x = x;
        this.y = y;
        health = 15000; // hp for boss
        attackDamage = 80;
        dying = false;
        spinAngle = 0;
        // Starts idle at idleFrame 0, so the first decision comes after 11 update ticks.
        state = 1;
        idleFrame = 0;
        resetPending = false;

        // Each image loads in its own try, so a failed load only logs a message and leaves that
        // one field null while the rest still load.
        try {
            standImage = Image.createImage("/boss/ngokhong_stand.png"); // image stand
        } catch (IOException e) {
            System.out.println("Error: load image Ngo Khong: dung");
        }

        try {
            moveImage = Image.createImage("/boss/ngokhong_move.png"); // image move
        } catch (IOException e) {
            System.out.println("Error: load image Ngo Khong: di chuyen");
        }

        try {
            fightImage = Image.createImage("/boss/ngokhong_fight1.png"); // image fight
        } catch (IOException e) {
            System.out.println("Error: load image Ngo Khong: danh 1");
        }

        try {
            hurtImage = Image.createImage("/boss/ngokhong_bidanh.png"); // image damage
        } catch (IOException e) {
            System.out.println("loi load anh Ngo Khong: bi danh");
        }
    }

    /**
     * Six sparks 60 degrees apart, each using its own 15-wide cell; phase turns the whole ring by
     * phase times pi/8.
     */
    private void drawOrbit(Graphics g, int cameraX, int cameraY, int radius, int phase) {
        // Ring centre sits 16 units above the boss position, in the same camera-relative units
        // that draw halves into screen pixels.
        int offsetX = x - cameraX;
        int offsetY = y - cameraY - 16;
        for (int orbitIndex = 0; orbitIndex < 6; orbitIndex++) {
            // The cast covers the whole sum and the halving comes after it; for example, offsetX
            // 100, radius 10 and a total angle of 0 give px = 110 / 2 = 55.
            int px = (int) (offsetX + radius * Math.cos(spinAngle + orbitIndex * Math.PI / 3 + phase * Math.PI / 8)) / 2;
            int py = (int) (offsetY - radius * Math.sin(spinAngle + orbitIndex * Math.PI / 3 + phase * Math.PI / 8)) / 2;
            // Subtracting 7 centres the 15 by 15 cell on the computed point.
            g.drawRegion(level.skillGlowImage, orbitIndex * 15, 0, 15, 15, 0, px - 7, py - 7, 0);
        }
    }

    public final void update() {
        if (hurtTimer > 0) {
            hurtTimer--;
        }

        // The -1 reach acts as a sentinel, since no absolute difference can be at most -1.
        int attackWidth = -1;
        int attackReach = -1;
        int damage = -1;
        // The check holds on three ticks in a row (attackFrame 3, 4 and 5), so takeHit is called
        // on each of them while the player stays in the box.
        if (state == 3 && attackFrame >= 3) {
            attackWidth = 98;
            attackReach = 16;
            damage = attackDamage;
        }

        // Skill hit: up to 240 units ahead within 32 vertically, with four times the normal damage
        // (4 * 80 = 320).
        if (state == 5 && skillFrame >= 9) {
            attackWidth = 240;
            attackReach = 32;
            damage = 4 * attackDamage;
        }

        // Hit test runs before this tick's state change, so a strike lands on the frame after
        // state 3 reaches attackFrame 3 or state 5 reaches skillFrame 9. Outside those windows
        // attackReach is -1, so the abs check fails and no hit is dealt.
        if (facingLeft) {
            // Facing left, the box spans from x - 98 to x horizontally and 16 vertically; with x =
            // 200, a player at x 150 and 10 rows off is hit and pushed by -8.
            if (Math.abs(y - level.player.getY()) <= attackReach && level.player.getX() <= x && level.player.getX() + attackWidth >= x) {
                level.player.takeHit(-8, damage);
            }
        } else if (Math.abs(y - level.player.getY()) <= attackReach && level.player.getX() >= x && level.player.getX() - attackWidth <= x) {
            level.player.takeHit(8, damage);
        }

        // The player position is cached only after the hit test, so every following decision uses
        // this tick's position.
        playerX = level.player.getX();
        playerY = level.player.getY();

        // movingVertically here means the rows still differ, so movement should close the vertical gap;
        // equal y clears it.
        if (y > playerY) {
            movingUp = true;
            movingVertically = true;
        } else if (y < playerY) {
            movingUp = false;
            movingVertically = true;
        } else {
            movingVertically = false;
        }

        // The 16-unit dead zone keeps the previous facing when the boss is nearly level with the
        // player horizontally.
        if (x < playerX - 16) {
            facingLeft = false;
        } else if (x > playerX + 16) {
            facingLeft = true;
        }

        inAttackRange = false;
        if (Math.abs(x - playerX) <= 64) {
            // Close range only counts as an attack chance when the rows match exactly (movingVertically
            // false) and the boss is not already hurt.
            if (!movingVertically && state != 4) {
                inAttackRange = true;
            }
        } else if (random.nextInt(3) == 1) {
            chasing = true;
        }

        skillReady = false;
        // inAttackRange already needs equal rows, so the 32-unit test always passes here and
        // skillReady reduces to a one-in-three roll whenever the player is on the same row within
        // 64 units.
        if (Math.abs(y - playerY) <= 32 && inAttackRange && random.nextInt(3) == 1) {
            skillReady = true;
        }

        // Death starts once and the tick returns, so the boss stops acting at once; resultReady
        // and dying keep this from firing again.
        if (health <= 0 && !level.resultReady && !dying) {
            dying = true;
            deathTimer = 0;
            return;
        }

        // Each death tick returns before the state switch, so the boss stays frozen in its last
        // pose while the rings expand.
        if (dying) {
            if (deathTimer < 30) {
                deathTimer++;
                spinAngle += Math.PI / 10;
                return;
            }
            level.resultReady = true;
            // Power is capped at 50 + 10 * level; at level 5 with power 80 this gives min(180,
            // 100) = 100.
            level.game.info_power = Math.min(level.game.info_power + 100, 50 + 10 * level.game.info_level);
            level.game.info_exp = level.game.info_exp + 100;
            level.game.info_money = level.game.info_money + 1000;
            return;
        }

        // Each branch that changes state returns at once, so a transition uses a full tick and the
        // new state's counter starts on the next one.
        switch (state) {
            case 1:
                // Idle waits until idleFrame 11 before choosing; if no branch fires, idleFrame stays 11
                // and the choice is retried next tick.
                if (this.idleFrame == 11) {
                    // After a skill, this first decision only restarts the count, so the boss
                    // idles about 22 ticks before acting again.
                    if (resetPending) {
                        idleFrame = 0;
                        resetPending = false;
                        return;
                    }

                    // Priority order is skill, melee attack, a forced move, then a random wander.
                    if (skillReady) {
                        loadSkillImages();
                        state = 5;
                        skillFrame = 0;
                        return;
                    }

                    if (inAttackRange) {
                        state = 3;
                        attackFrame = 0;
                        return;
                    }

                    if (chasing || movingVertically) {
                        state = 2;
                        moveFrame = 0;
                        return;
                    }

                    // One-in-three chance to wander, then an even split between moving
                    // horizontally and vertically.
                    if (random.nextInt(3) == 1) {
                        state = 2;
                        moveFrame = 0;
                        if (random.nextInt(2) == 1) {
                            chasing = true;
                        } else {
                            movingVertically = true;
                        }
                        return;
                    }
                } else {
                    // idleFrame counts 0..17 but stops at 11 first, so the 12..17 wrap is only
                    // reached from outside this method.
                    idleFrame = (idleFrame + 1) % 18;
                }
                break;

            case 2:
                // Moving never returns to idle on its own; it leaves only for a skill or an attack
                // here, or for the hurt state through takeDamage.
                if (skillReady) {
                    loadSkillImages();
                    state = 5;
                    skillFrame = 0;
                    return;
                }

                if (inAttackRange) {
                    state = 3;
                    attackFrame = 0;
                    return;
                }

                // Steps are 6 units horizontally and 4 vertically per tick; moveFrame runs from 0
                // to 10.
                moveFrame = (moveFrame + 1) % 11;
                if (chasing) {
                    if (facingLeft) {
                        x -= 6;
                    } else {
                        x += 6;
                    }
                }

                if (movingVertically) {
                    if (movingUp) {
                        y -= 4;
                    } else {
                        y += 4;
                    }
                }
                break;

            case 3:
                // attackFrame counts 0 to 5, so a melee attack lasts six ticks before the boss
                // goes back to idle at idleFrame 0.
                if (attackFrame < 5) {
                    attackFrame++;
                    return;
                }
                state = 1;
                idleFrame = 0;
                break;

            case 4:
                // Hurt lasts until hurtFrame reaches 5 after counting up from 0, then the boss
                // returns to idle.
                if (hurtFrame == 5) {
                    state = 1;
                    idleFrame = 0;
                    return;
                }
                hurtFrame++;
                break;

            case 5:
                // At skillFrame 13 the three skill images are released and resetPending is set,
                // which adds the longer rest in idle.
                if (skillFrame == 13) {
                    skillImage = null;
                    attackImage = null;
                    skillEffectImage = null;
                    state = 1;
                    resetPending = true;
                    idleFrame = 0;
                    return;
                }
                skillFrame++;
                break;
        }
    }

    public final void draw(Graphics g, int cameraX, int cameraY) {
        if (facingLeft) {
            imageFlip = 0;
        } else {
            imageFlip = 2;
        }

        switch (state) {
            case 1:
                    // Each idle cell is held for two ticks; the middle cell (idleFrame 2 or 3
                    // gives cell 1, source x 33) is nudged one unit toward the facing side before
                    // halving.
                    if (idleFrame / 2 % 3 == 1) {
                        if (facingLeft)
                        g.drawRegion(standImage, 33 * (idleFrame / 2 % 3), 0, 33, 53, imageFlip, (x - cameraX - 33 - 1) / 2, (y - cameraY - 94) / 2, 0);
                        else 
                        g.drawRegion(standImage, 33 * (idleFrame / 2 % 3), 0, 33, 53, imageFlip, (x - cameraX - 33 + 1) / 2, (y - cameraY - 94) / 2, 0);
                    }
                    else
                    g.drawRegion(standImage, 33 * (idleFrame / 2 % 3), 0, 33, 53, imageFlip, (x - cameraX - 33) / 2, (y - cameraY - 94) / 2, 0);
                
                break;

            case 2:
                // moveFrame % 3 cycles the three 38-wide cells even though moveFrame itself runs
                // to 10.
                g.drawRegion(moveImage, 38 * (moveFrame % 3), 0, 38, 53, imageFlip, (x - cameraX - 37) / 2, (y - cameraY - 94) / 2, 0);
                break;

            case 3:
                // Facing left, the 73-wide sprite is drawn 50 units further left so the swing
                // reaches out on that side; attackFrame 5 wraps back to cell 0.
                if (facingLeft) {
                    g.drawRegion(fightImage, 73 * (attackFrame % 5), 0, 73, 63, imageFlip, (x - cameraX - 50 - 48) / 2, (y - cameraY - 114) / 2, 0);
                } else {
                    g.drawRegion(fightImage, 73 * (attackFrame % 5), 0, 73, 63, imageFlip, (x - cameraX - 48) / 2, (y - cameraY - 114) / 2, 0);
                }
                break;

            case 4:
                g.drawRegion(hurtImage, 46 * (hurtFrame % 3), 0, 46, 51, imageFlip, (x - cameraX - 46) / 2, (y - cameraY - 92) / 2, 0);
                if (hurtFrame < 5) {
                    // The heart cell counts down from 4 to 0 over the hurt state and is hidden
                    // once hurtFrame reaches 5.
                    g.drawRegion(level.heartImage, 54 * (4 - hurtFrame), 0, 54, 54, 0, (x - cameraX - 54) / 2, (y - cameraY - 97) / 2, 0);
                }

                g.setColor(0, 0, 255);
                g.drawRect((x - cameraX - 25) / 2, (y - cameraY - 96) / 2 - 1, 32, 3);
                g.setColor(255, 0, 0);
                // Full health 15000 fills 30 pixels; at 7500 health the bar is 7500 * 30 / 15000 =
                // 15 pixels wide. The bar is drawn only while hurt.
                g.fillRect((x - cameraX - 24) / 2, (y - cameraY - 96) / 2, health * 30 / 15000, 2);
                break;

            case 5:
                // The body holds cell 0 on the first skill frame and cell 1 after it, while the
                // charge sprite and effect strips change per frame.
                if (skillFrame == 0) {
                    g.drawRegion(skillImage, 0, 0, 35, 45, imageFlip, (x - cameraX - 35) / 2, (y - cameraY - 80) / 2, 0);
                } else {
                    g.drawRegion(skillImage, 35, 0, 35, 45, imageFlip, (x - cameraX - 35) / 2, (y - cameraY - 80) / 2, 0);
                }

                // Frames 2 to 7 walk the 24-wide charge cells from source x 0 to 120; frame 8
                // holds cell 120.
                if (2 <= skillFrame && skillFrame <= 7) {
                    if (facingLeft) {
                        g.drawRegion(attackImage, 24 * (skillFrame - 2), 0, 24, 51, 0, (x - cameraX - 35 - 48) / 2, (y - cameraY - 90) / 2, 0);
                    } else {
                        g.drawRegion(attackImage, 24 * (skillFrame - 2), 0, 24, 51, 2, (x - cameraX + 35) / 2, (y - cameraY - 90) / 2, 0);
                    }
                } else if (skillFrame == 8) {
                    if (facingLeft) {
                        g.drawRegion(attackImage, 120, 0, 24, 51, 0, (x - cameraX - 35 - 48) / 2, (y - cameraY - 90) / 2, 0);
                    } else {
                        g.drawRegion(attackImage, 120, 0, 24, 51, 2, (x - cameraX + 35) / 2, (y - cameraY - 90) / 2, 0);
                    }
                } else if (skillFrame == 9) {
                    if (facingLeft) {
                        // Facing left, the 108-wide strips start 215 units further left so they
                        // extend toward the player; three rows are stacked at offsets 3, 30 and
                        // 58.
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - cameraX - 35 - 15 - 215) / 2, (y - cameraY - 90 + 23 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - cameraX - 35 - 15 - 215) / 2, (y - cameraY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - cameraX - 35 - 15 - 215) / 2, (y - cameraY - 90 + 101 - 23 - 20) / 2, 0);
                        g.drawRegion(attackImage, 120, 0, 24, 51, 0, (x - cameraX - 35 - 48) / 2, (y - cameraY - 90) / 2, 0);
                    } else {
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - cameraX + 35 + 15) / 2, (y - cameraY - 90 + 23 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - cameraX + 35 + 15) / 2, (y - cameraY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - cameraX + 35 + 15) / 2, (y - cameraY - 90 + 101 - 23 - 20) / 2, 0);
                        g.drawRegion(attackImage, 120, 0, 24, 51, 2, (x - cameraX + 35) / 2, (y - cameraY - 90) / 2, 0);
                    }
                } else if (skillFrame == 10) {
                    if (facingLeft) {
                        // On frames 10 and 12 the strips use cell 108 instead of cell 0, which
                        // makes the effect flicker.
                        g.drawRegion(skillEffectImage, 108, 0, 108, 20, 0, (x - cameraX - 35 - 15 - 215) / 2, (y - cameraY - 90 + 23 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - cameraX - 35 - 15 - 215) / 2, (y - cameraY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 108, 0, 108, 20, 0, (x - cameraX - 35 - 15 - 215) / 2, (y - cameraY - 90 + 101 - 23 - 20) / 2, 0);
                        g.drawRegion(attackImage, 96, 0, 24, 51, 0, (x - cameraX - 35 - 48) / 2, (y - cameraY - 90) / 2, 0);
                    } else {
                        g.drawRegion(skillEffectImage, 108, 0, 108, 20, 0, (x - cameraX + 35 + 15) / 2, (y - cameraY - 90 + 23 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - cameraX + 35 + 15) / 2, (y - cameraY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 108, 0, 108, 20, 0, (x - cameraX + 35 + 15) / 2, (y - cameraY - 90 + 101 - 23 - 20) / 2, 0);
                        g.drawRegion(attackImage, 96, 0, 24, 51, 2, (x - cameraX + 35) / 2, (y - cameraY - 90) / 2, 0);
                    }
                } else if (skillFrame == 11) {
                    if (facingLeft) {
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - cameraX - 35 - 15 - 215) / 2, (y - cameraY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(attackImage, 48, 0, 24, 51, 0, (x - cameraX - 35 - 48) / 2, (y - cameraY - 90) / 2, 0);
                    } else {
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - cameraX + 35 + 15) / 2, (y - cameraY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(attackImage, 48, 0, 24, 51, 2, (x - cameraX + 35) / 2, (y - cameraY - 90) / 2, 0);
                    }
                } else if (skillFrame == 12) {
                    if (facingLeft) {
                        g.drawRegion(skillEffectImage, 108, 0, 108, 20, 0, (x - cameraX - 35 - 15 - 215) / 2, (y - cameraY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(attackImage, 48, 0, 24, 51, 0, (x - cameraX - 35 - 48) / 2, (y - cameraY - 90) / 2, 0);
                    } else {
                        g.drawRegion(skillEffectImage, 108, 0, 108, 20, 0, (x - cameraX + 35 + 15) / 2, (y - cameraY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(attackImage, 48, 0, 24, 51, 2, (x - cameraX + 35) / 2, (y - cameraY - 90) / 2, 0);
                    }
                } else if (skillFrame == 13) {
                    if (facingLeft) {
                        g.drawRegion(attackImage, 48, 0, 24, 51, 0, (x - cameraX - 35 - 48) / 2, (y - cameraY - 90) / 2, 0);
                    } else {
                        g.drawRegion(attackImage, 48, 0, 24, 51, 2, (x - cameraX + 35) / 2, (y - cameraY - 90) / 2, 0);
                    }
                }
                break;
        }

        // Rings of phases 1 to 6 appear once deathTimer passes 4, 8, 12, 16, 20 and 24, each
        // growing 5 units per tick; at deathTimer 30 their radii are 130 down to 30, and the phase
        // 7 ring reaches 150.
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

    /**
     * Called each time state 5 is entered, which reloads the images set to null at the end of the
     * previous skill.
     */
    private void loadSkillImages() {
        try {
            skillImage = Image.createImage("/boss/ngokhong_fight2.png");
        } catch (IOException e) {
            System.out.println("Error: load image Ngo Khong: Skill 2");
        }

        try {
            attackImage = Image.createImage("/boss/ngoKhong-vanCong.png");
        } catch (IOException e) {
            System.out.println("Error: load image Ngo Khong: van cong");
        }

        try {
            skillEffectImage = Image.createImage("/boss/ngoKhong-skill.png");
        } catch (IOException e) {
            System.out.println("Error: load image Ngo Khong: set");
        }
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    /**
     * The bound is checked before the step, so a step taken just inside the 48-unit margin can end
     * past it by up to the step size; zero takes the else branch and adds nothing.
     */
    public final void moveX(int amount) {
        if (amount > 0) {
            if (!(x >= level.mapWidth - 48)) {
                x += amount;
            }
        } else if (!(x <= 48)) {
            x += amount;
        }
    }

    /**
     * Hits are ignored while hurt, dying or in the skill, since the switch has no case 5; damage
     * is halved with integer division (25 takes 12), and each accepted hit adds 3 exp.
     */
    public final void takeDamage(int damage) {
        if (state != 4 && !dying) {
            switch (state) {
                case 1:
                    state = 4;
                    hurtFrame = 0;
                    // Health can go below zero here; death is only detected on the next update.
                    health -= damage / 2;
                    level.game.info_exp = level.game.info_exp + 3;
                    break;

                case 2:
                case 3:
                    state = 4;
                    hurtFrame = 0;
                    health -= damage / 2;
                    level.game.info_exp = level.game.info_exp + 3;
                    break;
            }
        }
    }

    /**
     * True only in state 5, the one living state in which takeDamage has no effect.
     */
    public final boolean isInSkill() {
        if (state == 5) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * After dispose, level is null and update would fail, so it must not be called again.
     */
    public final void dispose() {
        // draw also reads these images, so it must not be called after dispose either.
        hurtImage = null;
        skillEffectImage = null;
        attackImage = null;
        skillImage = null;
        fightImage = null;
        moveImage = null;
        standImage = null;
        random = null;
        level = null;
    }
}
