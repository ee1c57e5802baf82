import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NgoKhongBoss {

    private GameScreen game;

    // settings for boss
    private int x, y, hp, pushForce, playerX, playerY, state, frame, moveFrame,
            attackFrame, skillFrame, hurtFrame, deathFrame;
    private boolean facingLeft, movingUp, inAttackRange, chasing, aligned,
            skillReady, resetPending, dying;
    private int flipOffset;
    public int cooldown;
    private Image standImage, moveImage, fightImage, skillImage,
            attackImage, skillEffectImage, hurtImage;
    private Random random;
    private double spinAngle;

    // settings a instance boss
    public NgoKhongBoss(GameScreen game, int x, int y) {
        cooldown = 0;
        random = new Random();
        this.game = game;
        this.x = x;
        this.y = y;
        hp = 15000; // hp for boss
        pushForce = 80;
        dying = false;
        spinAngle = 0;
        state = 1;
        frame = 0;
        resetPending = false;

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
     * Six sparks 60 degrees apart, each using its own 15-wide cell; offset turns the whole ring by
     * offset times pi/8.
     */
    private void drawOrbit(Graphics g, int removeX, int removeY, int scale, int offset) {
        int orbitX = x - removeX;
        int orbitY = y - removeY - 16;
        for (int count = 0; count < 6; count++) {
            int coordX = (int) (orbitX + scale * Math.cos(spinAngle + count * Math.PI / 3 + offset * Math.PI / 8)) / 2;
            int coordY = (int) (orbitY - scale * Math.sin(spinAngle + count * Math.PI / 3 + offset * Math.PI / 8)) / 2;
            g.drawRegion(game.skillGlowImage, count * 15, 0, 15, 15, 0, coordX - 7, coordY - 7, 0);
        }
    }

    public final void update() {
        if (cooldown > 0) {
            cooldown--;
        }

        int attRange = -1;
        int height = -1;
        int force = -1;
        // Normal attack window: from attackFrame 3 on, the player takes a hit if within 98 units
        // ahead and 16 vertically.
        if (state == 3 && attackFrame >= 3) {
            attRange = 98;
            height = 16;
            force = pushForce;
        }

        // Skill hit: up to 240 units ahead within 32 vertically, with four times the normal push
        // (4 * 80 = 320).
        if (state == 5 && skillFrame >= 9) {
            attRange = 240;
            height = 32;
            force = 4 * pushForce;
        }

        // Hit test runs before this tick's state change, so a strike lands on the frame after
        // state 3 reaches attackFrame 3 or state 5 reaches skillFrame 9. Outside those windows
        // height is -1, so the abs check fails and no hit is dealt.
        if (facingLeft) {
            if (Math.abs(y - game.player.getY()) <= height && game.player.getX() <= x && game.player.getX() + attRange >= x) {
                game.player.takeHit(-8, force);
            }
        } else if (Math.abs(y - game.player.getY()) <= height && game.player.getX() >= x && game.player.getX() - attRange <= x) {
            game.player.takeHit(8, force);
        }

        playerX = game.player.getX();
        playerY = game.player.getY();

        // aligned here means the rows still differ, so movement should close the vertical gap;
        // equal y clears it.
        if (y > playerY) {
            movingUp = true;
            aligned = true;
        } else if (y < playerY) {
            movingUp = false;
            aligned = true;
        } else {
            aligned = false;
        }

        // A 16-unit dead zone keeps the facing unchanged when the player is nearly on top of the
        // boss, so it does not flicker.
        if (x < playerX - 16) {
            facingLeft = false;
        } else if (x > playerX + 16) {
            facingLeft = true;
        }

        inAttackRange = false;
        if (Math.abs(x - playerX) <= 64) {
            // Close range only counts as an attack chance when the rows match exactly (aligned
            // false) and the boss is not already hurt.
            if (!aligned && state != 4) {
                inAttackRange = true;
            }
        } else if (random.nextInt(3) == 1) {
            chasing = true;
        }

        skillReady = false;
        // skillReady needs inAttackRange, so the skill is also only chosen when the rows match
        // exactly.
        if (Math.abs(y - playerY) <= 32 && inAttackRange && random.nextInt(3) == 1) {
            skillReady = true;
        }

        // Death starts once and the tick returns, so the boss stops acting at once; resultReady
        // and dying keep this from firing again.
        if (hp <= 0 && !game.resultReady && !dying) {
            dying = true;
            deathFrame = 0;
            return;
        }

        // Death plays for 30 ticks, turning the orbit a tenth of pi per tick, then rewards are
        // granted. They are granted on every later tick while dying stays true.
        if (dying) {
            if (deathFrame < 30) {
                deathFrame++;
                spinAngle += Math.PI / 10;
                return;
            }
            game.resultReady = true;
            // Power gain is capped at 50 + 10 per level, e.g. level 3 caps at 80.
            game.game.info_power = Math.min(game.game.info_power + 100, 50 + 10 * game.game.info_level);
            game.game.info_exp = game.game.info_exp + 100;
            game.game.info_money = game.game.info_money + 1000;
            return;
        }

        switch (state) {
            case 1:
                // Idle waits until frame 11 before choosing; if no branch fires, frame stays 11
                // and the choice is retried next tick.
                if (this.frame == 11) {
                    // Set when the skill ends, this forces one full idle loop before the next
                    // decision so the skill cannot chain straight away.
                    if (resetPending) {
                        frame = 0;
                        resetPending = false;
                        return;
                    }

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

                    if (chasing || aligned) {
                        state = 2;
                        moveFrame = 0;
                        return;
                    }

                    if (random.nextInt(3) == 1) {
                        state = 2;
                        moveFrame = 0;
                        if (random.nextInt(2) == 1) {
                            chasing = true;
                        } else {
                            aligned = true;
                        }
                        return;
                    }
                } else {
                    // The frame counts 0..17 but stops at 11 first, so the 12..17 wrap is only
                    // reached from outside this method.
                    frame = (frame + 1) % 18;
                }
                break;

            case 2:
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

                // Moving can set x past the map edges, because moveX's 48-unit bounds are not
                // applied here.
                moveFrame = (moveFrame + 1) % 11;
                if (chasing) {
                    if (facingLeft) {
                        x -= 6;
                    } else {
                        x += 6;
                    }
                }

                if (aligned) {
                    if (movingUp) {
                        y -= 4;
                    } else {
                        y += 4;
                    }
                }
                break;

            // attackFrame goes 0..5; the hit window above covers frames 3 to 5.
            case 3:
                if (attackFrame < 5) {
                    attackFrame++;
                    return;
                }
                state = 1;
                frame = 0;
                break;

            // The hurt state lasts 6 ticks, then returns to idle; takeDamage ignores hits during
            // it.
            case 4:
                if (hurtFrame == 5) {
                    state = 1;
                    frame = 0;
                    return;
                }
                hurtFrame++;
                break;

            case 5:
                // Skill images are loaded on entry and released here, so they only live in memory
                // while state 5 runs.
                if (skillFrame == 13) {
                    skillImage = null;
                    attackImage = null;
                    skillEffectImage = null;
                    state = 1;
                    resetPending = true;
                    frame = 0;
                    return;
                }
                skillFrame++;
                break;
        }
    }

    /**
     * World coordinates are halved for the screen, so every offset inside the brackets is in world
     * units (e.g. -94 moves the sprite up 47 pixels).
     */
    public final void draw(Graphics g, int removeX, int removeY) {
        // Transform 0 draws the sheet as is when facing left; 2 mirrors it when facing right.
        if (facingLeft) {
            flipOffset = 0;
        } else {
            flipOffset = 2;
        }

        switch (state) {
            case 1:
                    // The middle idle frame is shifted one unit toward the facing side.
                    if (frame / 2 % 3 == 1) {
                        if (facingLeft)
                        g.drawRegion(standImage, 33 * (frame / 2 % 3), 0, 33, 53, flipOffset, (x - removeX - 33 - 1) / 2, (y - removeY - 94) / 2, 0);
                        else 
                        g.drawRegion(standImage, 33 * (frame / 2 % 3), 0, 33, 53, flipOffset, (x - removeX - 33 + 1) / 2, (y - removeY - 94) / 2, 0);
                    }
                    else
                    g.drawRegion(standImage, 33 * (frame / 2 % 3), 0, 33, 53, flipOffset, (x - removeX - 33) / 2, (y - removeY - 94) / 2, 0);
                
                break;

            case 2:
                g.drawRegion(moveImage, 38 * (moveFrame % 3), 0, 38, 53, flipOffset, (x - removeX - 37) / 2, (y - removeY - 94) / 2, 0);
                break;

            case 3:
                if (facingLeft) {
                    g.drawRegion(fightImage, 73 * (attackFrame % 5), 0, 73, 63, flipOffset, (x - removeX - 50 - 48) / 2, (y - removeY - 114) / 2, 0);
                } else {
                    g.drawRegion(fightImage, 73 * (attackFrame % 5), 0, 73, 63, flipOffset, (x - removeX - 48) / 2, (y - removeY - 114) / 2, 0);
                }
                break;

            case 4:
                g.drawRegion(hurtImage, 46 * (hurtFrame % 3), 0, 46, 51, flipOffset, (x - removeX - 46) / 2, (y - removeY - 92) / 2, 0);
                if (hurtFrame < 5) {
                    g.drawRegion(game.heartImage, 54 * (4 - hurtFrame), 0, 54, 54, 0, (x - removeX - 54) / 2, (y - removeY - 97) / 2, 0);
                }

                // The health bar is only shown while hurt. The fill is 30 wide at 15000 hp, e.g.
                // 7500 hp gives 15.
                g.setColor(0, 0, 255);
                g.drawRect((x - removeX - 25) / 2, (y - removeY - 96) / 2 - 1, 32, 3);
                g.setColor(255, 0, 0);
                g.fillRect((x - removeX - 24) / 2, (y - removeY - 96) / 2, hp * 30 / 15000, 2);
                break;

            case 5:
                if (skillFrame == 0) {
                    g.drawRegion(skillImage, 0, 0, 35, 45, flipOffset, (x - removeX - 35) / 2, (y - removeY - 80) / 2, 0);
                } else {
                    g.drawRegion(skillImage, 35, 0, 35, 45, flipOffset, (x - removeX - 35) / 2, (y - removeY - 80) / 2, 0);
                }

                // Arm frames 2..7 step through the first six 24-wide cells; frames 8 onwards hold
                // later cells while the beams play.
                if (2 <= skillFrame && skillFrame <= 7) {
                    if (facingLeft) {
                        g.drawRegion(attackImage, 24 * (skillFrame - 2), 0, 24, 51, 0, (x - removeX - 35 - 48) / 2, (y - removeY - 90) / 2, 0);
                    } else {
                        g.drawRegion(attackImage, 24 * (skillFrame - 2), 0, 24, 51, 2, (x - removeX + 35) / 2, (y - removeY - 90) / 2, 0);
                    }
                } else if (skillFrame == 8) {
                    if (facingLeft) {
                        g.drawRegion(attackImage, 120, 0, 24, 51, 0, (x - removeX - 35 - 48) / 2, (y - removeY - 90) / 2, 0);
                    } else {
                        g.drawRegion(attackImage, 120, 0, 24, 51, 2, (x - removeX + 35) / 2, (y - removeY - 90) / 2, 0);
                    }
                } else if (skillFrame == 9) {
                    if (facingLeft) {
                        // Three beam rows start 265 units in front of a left-facing boss; facing
                        // right they begin 50 units ahead instead.
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - removeX - 35 - 15 - 215) / 2, (y - removeY - 90 + 23 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - removeX - 35 - 15 - 215) / 2, (y - removeY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - removeX - 35 - 15 - 215) / 2, (y - removeY - 90 + 101 - 23 - 20) / 2, 0);
                        g.drawRegion(attackImage, 120, 0, 24, 51, 0, (x - removeX - 35 - 48) / 2, (y - removeY - 90) / 2, 0);
                    } else {
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - removeX + 35 + 15) / 2, (y - removeY - 90 + 23 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - removeX + 35 + 15) / 2, (y - removeY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - removeX + 35 + 15) / 2, (y - removeY - 90 + 101 - 23 - 20) / 2, 0);
                        g.drawRegion(attackImage, 120, 0, 24, 51, 2, (x - removeX + 35) / 2, (y - removeY - 90) / 2, 0);
                    }
                } else if (skillFrame == 10) {
                    if (facingLeft) {
                        g.drawRegion(skillEffectImage, 108, 0, 108, 20, 0, (x - removeX - 35 - 15 - 215) / 2, (y - removeY - 90 + 23 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - removeX - 35 - 15 - 215) / 2, (y - removeY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 108, 0, 108, 20, 0, (x - removeX - 35 - 15 - 215) / 2, (y - removeY - 90 + 101 - 23 - 20) / 2, 0);
                        g.drawRegion(attackImage, 96, 0, 24, 51, 0, (x - removeX - 35 - 48) / 2, (y - removeY - 90) / 2, 0);
                    } else {
                        g.drawRegion(skillEffectImage, 108, 0, 108, 20, 0, (x - removeX + 35 + 15) / 2, (y - removeY - 90 + 23 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - removeX + 35 + 15) / 2, (y - removeY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(skillEffectImage, 108, 0, 108, 20, 0, (x - removeX + 35 + 15) / 2, (y - removeY - 90 + 101 - 23 - 20) / 2, 0);
                        g.drawRegion(attackImage, 96, 0, 24, 51, 2, (x - removeX + 35) / 2, (y - removeY - 90) / 2, 0);
                    }
                } else if (skillFrame == 11) {
                    if (facingLeft) {
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - removeX - 35 - 15 - 215) / 2, (y - removeY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(attackImage, 48, 0, 24, 51, 0, (x - removeX - 35 - 48) / 2, (y - removeY - 90) / 2, 0);
                    } else {
                        g.drawRegion(skillEffectImage, 0, 0, 108, 20, 0, (x - removeX + 35 + 15) / 2, (y - removeY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(attackImage, 48, 0, 24, 51, 2, (x - removeX + 35) / 2, (y - removeY - 90) / 2, 0);
                    }
                } else if (skillFrame == 12) {
                    if (facingLeft) {
                        g.drawRegion(skillEffectImage, 108, 0, 108, 20, 0, (x - removeX - 35 - 15 - 215) / 2, (y - removeY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(attackImage, 48, 0, 24, 51, 0, (x - removeX - 35 - 48) / 2, (y - removeY - 90) / 2, 0);
                    } else {
                        g.drawRegion(skillEffectImage, 108, 0, 108, 20, 0, (x - removeX + 35 + 15) / 2, (y - removeY - 90 + 50 - 20) / 2, 0);
                        g.drawRegion(attackImage, 48, 0, 24, 51, 2, (x - removeX + 35) / 2, (y - removeY - 90) / 2, 0);
                    }
                } else if (skillFrame == 13) {
                    if (facingLeft) {
                        g.drawRegion(attackImage, 48, 0, 24, 51, 0, (x - removeX - 35 - 48) / 2, (y - removeY - 90) / 2, 0);
                    } else {
                        g.drawRegion(attackImage, 48, 0, 24, 51, 2, (x - removeX + 35) / 2, (y - removeY - 90) / 2, 0);
                    }
                }
                break;
        }

        // Seven orbits start 4 ticks apart and widen by 5 per tick, so the rings spread outward
        // over the 30 death ticks.
        if (dying) {
            if (deathFrame > 4) {
                drawOrbit(g, removeX, removeY, 5 * (deathFrame - 4), 1);
            }

            if (deathFrame > 8) {
                drawOrbit(g, removeX, removeY, 5 * (deathFrame - 8), 2);
            }

            if (deathFrame > 12) {
                drawOrbit(g, removeX, removeY, 5 * (deathFrame - 12), 3);
            }

            if (deathFrame > 16) {
                drawOrbit(g, removeX, removeY, 5 * (deathFrame - 16), 4);
            }

            if (deathFrame > 20) {
                drawOrbit(g, removeX, removeY, 5 * (deathFrame - 20), 5);
            }

            if (deathFrame > 24) {
                drawOrbit(g, removeX, removeY, 5 * (deathFrame - 24), 6);
            }

            drawOrbit(g, removeX, removeY, 5 * deathFrame, 7);
        }
    }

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
     * Pushes only apply while x is inside 48 units of either map edge, checked before moving, so
     * one push can carry x past a bound.
     */
    public final void moveX(int value) {
        if (value > 0) {
            if (!(x >= game.mapWidth - 48)) {
                x += value;
            }
        } else if (!(x <= 48)) {
            x += value;
        }
    }

    /**
     * Damage is halved and is only taken in idle, move or attack; hurt, skill and dying ignore it.
     */
    public final void takeDamage(int damage) {
        if (state != 4 && !dying) {
            switch (state) {
                case 1:
                    state = 4;
                    hurtFrame = 0;
                    // Integer halving drops odd remainders, so a damage of 1 does nothing.
                    hp -= damage / 2;
                    game.game.info_exp = game.game.info_exp + 3;
                    break;

                case 2:
                case 3:
                    state = 4;
                    hurtFrame = 0;
                    hp -= damage / 2;
                    game.game.info_exp = game.game.info_exp + 3;
                    break;
            }
        }
    }

    public final boolean isInSkill() {
        if (state == 5) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * After dispose, game is null and update would fail, so it must not be called again.
     */
    public final void dispose() {
        hurtImage = null;
        skillEffectImage = null;
        attackImage = null;
        skillImage = null;
        fightImage = null;
        moveImage = null;
        standImage = null;
        random = null;
        game = null;
    }
}
