import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PlayerFighter {

    private GameScreen game;

    private int animFrame;
    private int runFrame;
    private int brakeFrame;
    private int jumpFrame;
    private int fallFrame;
    private int groundFrame;
    private int rollFrame;
    private int rakeStep;
    private int skill1Step;
    private int transformStep;
    private int rakeStep2;
    private int rakeStep3;
    private int airStep;
    private int sitStep;
    private int dieStep;
    public int state;
    private int facing;
    private int jumpPhase;
    private int rakeCharge;
    private int runCount;
    private boolean upHeld;
    private boolean downHeld;
    private boolean leftHeld;
    private boolean rightHeld;
    private boolean fireHeld;
    private boolean skill1Held;
    private boolean skill2Held;
    private boolean[] standingOnLotus;
    public int cooldown;
    private int posX;
    private int posY;
    private int startX;
    private int startY;
    private int idleTimer;
    private Image shadowImage;
    private Image standImage;
    private Image runImage;
    private Image brakeImage;
    private Image leapImage;
    private Image rollImage;
    private Image dieImage;
    private Image attackImage1;
    private Image attackImage2;
    private Image attackImage3;
    private Image airAttackImage;
    private Image crouchImage;
    private Image slashImage;
    private Image attackImage4;
    private Image attackImage5;
    private Image vanCongImage;
    private Image smokeImage;
    private Image lightImage;
    private Image skill11Image;
    private Image skill2Image;
    private Image vetCaoImage;
    private Image luaNoImage;
    private Image anhNhoeImage;
    private double swingAngle;

    public PlayerFighter(GameScreen parent, int startX, int startY, boolean createImages) {
        game = parent;
        swingAngle = 0;
        posX = startX;
        posY = startY;
        this.startX = startX;
        this.startY = startY;
        facing = 2; // facing right by default
        jumpPhase = 0;
        fireHeld = false;
        skill1Held = false;
        skill2Held = false;
        rightHeld = false;
        leftHeld = false;
        downHeld = false;
        upHeld = false;
        groundFrame = 0;
        fallFrame = 0;
        jumpFrame = 0;
        brakeFrame = 0;
        runFrame = 0;
        animFrame = 0;
        state = 1; // standing
        idleTimer = 0;
        // standingOnLotus has one entry per npc and relies on lotusCount staying the same for this
        // fighter's lifetime.
        standingOnLotus = new boolean[game.lotusCount];
        for (int i = 0; i < game.lotusCount; i++) {
            standingOnLotus[i] = false;
        }
        // Without images the fighter can update but not draw.
        if (!createImages) {
            return;
        }
        loadMotionImages();
        try {
            attackImage1 = Image.createImage("/batGioiBoCao/batgioi_danh1.png");
            airAttackImage = Image.createImage("/batGioiBoCao/batgioi_baydanh.png");
            crouchImage = Image.createImage("/batGioiBoCao/batgioi_ngoidanh.png");
            attackImage4 = Image.createImage("/batGioiBoCao/batgioi_danh312.png");
            attackImage5 = Image.createImage("/batGioiBoCao/batgioi_danh322.png");
            standImage = Image.createImage("/bgdichuyen/batgioi_dung.png");
            leapImage = Image.createImage("/bgdichuyen/batgioi_nhay.png");
            dieImage = Image.createImage("/bgdichuyen/batgioi-die.png");
        } catch (IOException ex) {
            System.out.println("loi his load fightImage");
        }
    }

    private void loadMotionImages() {
        try {
            shadowImage = Image.createImage("/bgdichuyen/bong.png");
        } catch (IOException e) {
            System.out.println("Image load error");
        }
        try {
            runImage = Image.createImage("/bgdichuyen/batgioi_chay.png");
        } catch (IOException e) {
            System.out.println("Error loading image/ bgdichuyen/batgioi_chay.png");
        }
        try {
            brakeImage = Image.createImage("/bgdichuyen/batgioi_phanhgap.png");
        } catch (IOException e) {
            System.out.println("Error loading image/bgdichuyen/batgioi_phanhgap.png");
        }
        try {
            rollImage = Image.createImage("/bgdichuyen/batgioi_lan.png");
        } catch (IOException e) {
            System.out.println("Error loading image/bgdichuyen/batgioi_lan.png");
        }
    }

    private void loadAttackImage2() {
        try {
            attackImage2 = Image.createImage("/batGioiBoCao/batgioi_danh2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadAttackImage3() {
        try {
            attackImage3 = Image.createImage("/batGioiBoCao/batgioi_danh311.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadAttackImage3b() {
        try {
            attackImage3 = Image.createImage("/batGioiBoCao/batgioi_danh321.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadThucAoImage() {
        try {
            slashImage = Image.createImage("/batGioiBoCao/batgioi_thucao.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadVanCongImages() {
        try {
            vanCongImage = Image.createImage("/skill/batgioi_vancong.png");
            lightImage = Image.createImage("/skill/batgioi_anhsang.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadSkill11Image() {
        try {
            skill11Image = Image.createImage("/skill/batgioi_skill11.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadSkill12Image() {
        try {
            skill11Image = Image.createImage("/skill/batgioi_skill12.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadAnhNhoeImage() {
        try {
            anhNhoeImage = Image.createImage("/skill/skill1_anhnhoe.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadVetCaoImage() {
        try {
            vetCaoImage = Image.createImage("/skill/skill1_vetcao.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadLuaNoImage1() {
        try {
            luaNoImage = Image.createImage("/skill/skill1_luano1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadLuaNoImage2() {
        try {
            luaNoImage = Image.createImage("/skill/skill1_luano2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadSkill2Images() {
        try {
            smokeImage = Image.createImage("/skill/batgioi_khoi.png");
            skill2Image = Image.createImage("/skill/skill2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Six orbit sprites sit 60 degrees apart on a circle of radius distance*8 around the fighter.
     * direction turns the ring by π/8 steps and swingAngle spins it over time.
     */
    private void drawOrbitRing(Graphics g, int screenWidth, int screenHeight, int distance, int direction) {
        int baseX = screenWidth / 2 + game.getWidth() / 2;
        int baseY = posY / 2 + screenHeight / 2 - 8;
        int spread = distance << 3;
        for (int i = 0; i < 6; i++) {
            int orbitX = (int) (baseX + spread * Math.cos(swingAngle + i * Math.PI / 3.0 + direction * Math.PI / 8.0));
            int orbitY = (int) (baseY - spread * Math.sin(swingAngle + i * Math.PI / 3.0 + direction * Math.PI / 8.0));
            g.drawRegion(game.skillGlowImage, i * 15, 0, 15, 15, 0, orbitX - 7, orbitY - 7, 0);
        }
    }

    public final void draw(Graphics g, int screenWidth, int screenHeight) {
        int flip;
        if (facing == 2) {
            flip = 0;
        } else {
            flip = Sprite.TRANS_MIRROR;
        }
        // Screen positions are halved sums, so posY maps to screen at half scale: (posY - offset +
        // screenHeight)/2.
        switch (state) {
            case 1:
                g.drawImage(shadowImage, (screenWidth + game.getWidth() - 21) / 2, (posY + 10 + screenHeight) / 2, 0);
                if (animFrame / 2 > 3) {
                    g.drawRegion(standImage, animFrame / 2 % 4 << 5, 0, 32, 32, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 48 + screenHeight) / 2, 0);
                    return;
                }
                if (animFrame / 2 % 2 == 0) {
                    g.drawRegion(standImage, 0, 0, 32, 32, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 48 + screenHeight) / 2, 0);
                    return;
                }
                g.drawRegion(standImage, 96, 0, 32, 32, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 48 + screenHeight) / 2, 0);
                return;
            case 2:
                g.drawImage(shadowImage, (screenWidth + game.getWidth() - 21) / 2, (posY + 10 + screenHeight) / 2, 0);
                try {
                    g.drawRegion(crouchImage, 0, 0, 78, 51, Sprite.TRANS_MIRROR - flip, (screenWidth + game.getWidth() - 78) / 2, (posY - 56 + screenHeight) / 2, 0);
                } catch (Exception e) {
                    System.out.println("Error bent");
                }
                return;
            case 3:
                g.drawImage(shadowImage, (screenWidth + game.getWidth() - 21) / 2, (posY + 10 + screenHeight) / 2, 0);
                g.drawRegion(runImage, runFrame << 5, 0, 32, 29, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 42 + screenHeight) / 2, 0);
                return;
            case 4:
                g.drawImage(shadowImage, (screenWidth + game.getWidth() - 21) / 2, (posY + 10 + screenHeight) / 2, 0);
                // Brake frames sit 38.5 pixels apart, so brakeFrame*77/2 gives x offsets 0, 38 and
                // 77.
                if (brakeFrame <= 2) {
                    g.drawRegion(brakeImage, brakeFrame * 77 / 2, 0, 38, 32, flip, (screenWidth + game.getWidth() - 39) / 2, (posY - 48 + screenHeight) / 2, 0);
                    return;
                }
                if (brakeFrame == 3) {
                    g.drawRegion(brakeImage, 77, 0, 38, 32, flip, (screenWidth + game.getWidth() - 39) / 2, (posY - 48 + screenHeight) / 2, 0);
                    g.drawRegion(brakeImage, 115, 0, 38, 32, flip, (screenWidth + game.getWidth() - 39) / 2, (posY - 48 + screenHeight) / 2, 0);
                    return;
                }
                if (brakeFrame == 4) {
                    g.drawRegion(brakeImage, 77, 0, 38, 32, flip, (screenWidth + game.getWidth() - 39) / 2, (posY - 48 + screenHeight) / 2, 0);
                    return;
                }
                break;
            case 5:
                g.drawImage(shadowImage, (screenWidth + game.getWidth() - 21) / 2, (posY + 10 + screenHeight) / 2, 0);
                try {
                    g.drawRegion(rollImage, rollFrame % 3 * 35, 0, 35, 24, Sprite.TRANS_MIRROR - flip, (screenWidth + game.getWidth() - 35) / 2, (posY - 31 + screenHeight) / 2, 0);
                } catch (Exception e) {
                    System.out.println("error while rolling");
                }
                return;
            case 6:
                g.drawRegion(leapImage, jumpFrame * 77 / 2, 0, 38, 38, flip, (screenWidth + game.getWidth() - 39) / 2, (posY - 60 + screenHeight) / 2, 0);
                return;
            case 7:
                g.drawRegion(leapImage, 423, 0, 38, 38, flip, (screenWidth + game.getWidth() - 39) / 2, (posY - 60 + screenHeight) / 2, 0);
                g.drawRegion(leapImage, (4 + fallFrame) * 77 / 2, 0, 38, 38, flip, (screenWidth + game.getWidth() - 39) / 2, (posY - 60 + screenHeight) / 2, 0);
                return;
            case 8:
                g.drawImage(shadowImage, (screenWidth + game.getWidth() - 21) / 2, (posY + 10 + screenHeight) / 2, 0);
                if (groundFrame == 1) {
                    g.drawRegion(leapImage, 308, 0, 38, 38, flip, (screenWidth + game.getWidth() - 39) / 2, (posY - 60 + screenHeight) / 2, 0);
                    return;
                }
                g.drawRegion(leapImage, (8 + groundFrame) * 77 / 2, 0, 38, 38, flip, (screenWidth + game.getWidth() - 39) / 2, (posY - 60 + screenHeight) / 2, 0);
                return;
            case 9:
                g.drawImage(shadowImage, (screenWidth + game.getWidth() - 21) / 2, (posY + 10 + screenHeight) / 2, 0);
                if (facing == 2) {
                    if (rakeStep < 4) {
                        g.drawRegion(attackImage1, rakeStep * 161 / 2, 0, 80, 33, flip, (screenWidth + game.getWidth() - 45) / 2, (posY - 37 + screenHeight) / 2, 0);
                    } else {
                        g.drawRegion(slashImage, (rakeStep - 4) * 44, 0, 44, 45, flip, (screenWidth + game.getWidth() - 36) / 2, (posY - 60 + screenHeight) / 2, 0);
                    }
                } else {
                    if (rakeStep < 4) {
                        g.drawRegion(attackImage1, rakeStep * 161 / 2, 0, 80, 33, flip, (screenWidth + game.getWidth() - 116) / 2, (posY - 37 + screenHeight) / 2, 0);
                    } else {
                        g.drawRegion(slashImage, (rakeStep - 4) * 44, 0, 44, 45, flip, (screenWidth + game.getWidth() - 52) / 2, (posY - 60 + screenHeight) / 2, 0);
                    }
                }
                return;
            case 10:
                g.drawImage(shadowImage, (screenWidth + game.getWidth() - 21) / 2, (posY + 10 + screenHeight) / 2, 0);
                if (facing == 2) {
                    if (rakeStep2 < 5) {
                        g.drawRegion(attackImage2, rakeStep2 * 77, 0, 77, 66, flip, (screenWidth + game.getWidth() - 55) / 2, (posY - 86 + screenHeight) / 2, 0);
                    } else {
                        g.drawRegion(slashImage, (rakeStep2 - 5) * 44, 0, 44, 45, flip, (screenWidth + game.getWidth() - 36) / 2, (posY - 60 + screenHeight) / 2, 0);
                    }
                } else {
                    if (rakeStep2 < 5) {
                        g.drawRegion(attackImage2, rakeStep2 * 77, 0, 77, 66, flip, (screenWidth + game.getWidth() - 99) / 2, (posY - 86 + screenHeight) / 2, 0);
                    } else {
                        g.drawRegion(slashImage, (rakeStep2 - 5) * 44, 0, 44, 45, flip, (screenWidth + game.getWidth() - 52) / 2, (posY - 60 + screenHeight) / 2, 0);
                    }
                }
                return;
            case 11:
                g.drawImage(shadowImage, (screenWidth + game.getWidth() - 21) / 2, (posY + 10 + screenHeight) / 2, 0);
                if (facing == 2) {
                    if (rakeStep3 < 3) {
                        g.drawRegion(attackImage3, rakeStep3 * 113, 0, 113, 76, flip, (screenWidth + game.getWidth() - 65) / 2, (posY - 121 + screenHeight) / 2, 0);
                    } else if (rakeStep3 < 7) {
                        g.drawRegion(attackImage4, (rakeStep3 - 3) * 113, 0, 113, 76, flip, (screenWidth + game.getWidth() - 65) / 2, (posY - 121 + screenHeight) / 2, 0);
                    } else if (rakeStep3 < 11) {
                        g.drawRegion(attackImage3, (rakeStep3 - 7) * 113, 0, 113, 76, flip, (screenWidth + game.getWidth() - 65) / 2, (posY - 121 + screenHeight) / 2, 0);
                    } else if (rakeStep3 < 14) {
                        g.drawRegion(attackImage5, (rakeStep3 - 11) * 113, 0, 113, 76, flip, (screenWidth + game.getWidth() - 65) / 2, (posY - 121 + screenHeight) / 2, 0);
                    } else {
                        g.drawRegion(slashImage, (rakeStep3 - 14) * 44, 0, 44, 45, flip, (screenWidth + game.getWidth() - 36) / 2, (posY - 60 + screenHeight) / 2, 0);
                    }
                } else {
                    if (rakeStep3 < 3) {
                        g.drawRegion(attackImage3, rakeStep3 * 113, 0, 113, 76, flip, (screenWidth + game.getWidth() - 161) / 2, (posY - 121 + screenHeight) / 2, 0);
                    } else if (rakeStep3 < 7) {
                        g.drawRegion(attackImage4, (rakeStep3 - 3) * 113, 0, 113, 76, flip, (screenWidth + game.getWidth() - 161) / 2, (posY - 121 + screenHeight) / 2, 0);
                    } else if (rakeStep3 < 11) {
                        g.drawRegion(attackImage3, (rakeStep3 - 7) * 113, 0, 113, 76, flip, (screenWidth + game.getWidth() - 161) / 2, (posY - 121 + screenHeight) / 2, 0);
                    } else if (rakeStep3 < 14) {
                        g.drawRegion(attackImage5, (rakeStep3 - 11) * 113, 0, 113, 76, flip, (screenWidth + game.getWidth() - 161) / 2, (posY - 121 + screenHeight) / 2, 0);
                    } else {
                        g.drawRegion(slashImage, (rakeStep3 - 14) * 44, 0, 44, 45, flip, (screenWidth + game.getWidth() - 52) / 2, (posY - 60 + screenHeight) / 2, 0);
                    }
                }
                return;
            case 12:
                if (skill1Step <= -2) {
                    g.drawRegion(vanCongImage, skill1Step + 5 << 5, 0, 32, 32, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 48 + screenHeight) / 2, 0);
                } else if (skill1Step <= 3) {
                    g.drawRegion(vanCongImage, 96, 0, 32, 32, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 48 + screenHeight) / 2, 0);
                    g.drawRegion(lightImage, (skill1Step + 1) * 66, 0, 66, 66, flip, (screenWidth + game.getWidth() - 66) / 2, (posY - 82 + screenHeight) / 2, 0);
                } else if (skill1Step <= 8) {
                    g.drawRegion(vanCongImage, 96, 0, 32, 32, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 48 + screenHeight) / 2, 0);
                    g.drawRegion(lightImage, (skill1Step - 4) * 66, 0, 66, 66, flip, (screenWidth + game.getWidth() - 66) / 2, (posY - 82 + screenHeight) / 2, 0);
                } else if (skill1Step <= 10) {
                    g.drawRegion(skill11Image, (skill1Step - 9) * 76, 0, 76, 76, flip, screenWidth / 2 + game.getWidth() / 2 - 38, posY / 2 - 60 + screenHeight / 2, 0);
                } else if (skill1Step <= 14) {
                    g.drawRegion(skill11Image, (skill1Step - 9) * 76, 0, 76, 76, flip, screenWidth / 2 + game.getWidth() / 2 - 38, posY / 2 - 60 + screenHeight / 2, 0);
                } else if (skill1Step == 15) {
                    g.drawRegion(skill11Image, 0, 0, 76, 76, flip, screenWidth / 2 + game.getWidth() / 2 - 38, posY / 2 - 60 + screenHeight / 2, 0);
                    g.drawRegion(vetCaoImage, (skill1Step - 15) * 118, 0, 118, 141, flip, screenWidth / 2 + game.getWidth() / 2 - 59, posY / 2 - 95 + screenHeight / 2, 0);
                } else if (skill1Step == 16) {
                    g.drawRegion(skill11Image, 380, 0, 76, 76, flip, screenWidth / 2 + game.getWidth() / 2 - 38, posY / 2 - 60 + screenHeight / 2, 0);
                    g.drawRegion(vetCaoImage, (skill1Step - 15) * 118, 0, 118, 141, flip, screenWidth / 2 + game.getWidth() / 2 - 59, posY / 2 - 95 + screenHeight / 2, 0);
                } else if (skill1Step <= 18) {
                    g.drawRegion(skill11Image, (skill1Step - 17) * 76, 0, 76, 76, flip, screenWidth / 2 + game.getWidth() / 2 - 38, posY / 2 - 60 + screenHeight / 2, 0);
                    g.drawRegion(vetCaoImage, (skill1Step - 15) * 118, 0, 118, 141, flip, screenWidth / 2 + game.getWidth() / 2 - 59, posY / 2 - 95 + screenHeight / 2, 0);
                } else if (skill1Step == 19) {
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, flip, screenWidth / 2 + game.getWidth() / 2 - 17, posY / 2 - 51 + screenHeight / 2, 0);
                    g.drawRegion(vetCaoImage, (skill1Step - 15) * 118, 0, 118, 141, flip, screenWidth / 2 + game.getWidth() / 2 - 59, posY / 2 - 95 + screenHeight / 2, 0);
                } else if (skill1Step == 20) {
                    g.drawRegion(skill11Image, 152, 0, 76, 76, flip, screenWidth / 2 + game.getWidth() / 2 - 38, posY / 2 - 60 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_NONE, screenWidth / 2 + game.getWidth() / 2 - 17 + 16, posY / 2 - 51 - 80 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_MIRROR, screenWidth / 2 + game.getWidth() / 2 - 17 - 16, posY / 2 - 51 - 80 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_NONE, screenWidth / 2 + game.getWidth() / 2 - 17 + 8, posY / 2 - 51 - 80 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_MIRROR, screenWidth / 2 + game.getWidth() / 2 - 17 - 8, posY / 2 - 51 - 80 + screenHeight / 2, 0);
                } else if (skill1Step == 21) {
                    g.drawRegion(skill11Image, 228, 0, 76, 76, flip, screenWidth / 2 + game.getWidth() / 2 - 38, posY / 2 - 60 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_NONE, screenWidth / 2 + game.getWidth() / 2 - 17 + 32, posY / 2 - 51 - 96 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_MIRROR, screenWidth / 2 + game.getWidth() / 2 - 17 - 32, posY / 2 - 51 - 96 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_NONE, screenWidth / 2 + game.getWidth() / 2 - 17 + 16, posY / 2 - 51 - 96 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_MIRROR, screenWidth / 2 + game.getWidth() / 2 - 17 - 16, posY / 2 - 51 - 96 + screenHeight / 2, 0);
                } else if (skill1Step == 22) {
                    g.drawRegion(skill11Image, 304, 0, 76, 76, flip, screenWidth / 2 + game.getWidth() / 2 - 38, posY / 2 - 60 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_NONE, screenWidth / 2 + game.getWidth() / 2 - 17 + 48, posY / 2 - 51 - 80 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_MIRROR, screenWidth / 2 + game.getWidth() / 2 - 17 - 48, posY / 2 - 51 - 80 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_NONE, screenWidth / 2 + game.getWidth() / 2 - 17 + 24, posY / 2 - 51 - 80 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_MIRROR, screenWidth / 2 + game.getWidth() / 2 - 17 - 24, posY / 2 - 51 - 80 + screenHeight / 2, 0);
                } else if (skill1Step <= 26) {
                    g.drawRegion(skill11Image, 304, 0, 76, 76, flip, screenWidth / 2 + game.getWidth() / 2 - 38, posY / 2 - 60 + screenHeight / 2, 0);
                    g.drawRegion(luaNoImage, 300 * (skill1Step - 23), 0, 300, 106, Sprite.TRANS_NONE, screenWidth / 2 + game.getWidth() / 2 - 150, posY / 2 - 90 + screenHeight / 2, 0);
                    g.drawRegion(luaNoImage, 300 * (skill1Step - 23), 0, 300, 106, Sprite.TRANS_MIRROR, screenWidth / 2 + game.getWidth() / 2 - 150, posY / 2 - 90 + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_NONE, screenWidth / 2 + game.getWidth() / 2 - 17 + 64 + 16 * (skill1Step - 23), posY / 2 - 51 - 16 * (4 - (skill1Step - 23)) + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_MIRROR, screenWidth / 2 + game.getWidth() / 2 - 17 - 64 - 16 * (skill1Step - 23), posY / 2 - 51 - 16 * (4 - (skill1Step - 23)) + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_NONE, screenWidth / 2 + game.getWidth() / 2 - 17 + 32 + 8 * (skill1Step - 23), posY / 2 - 51 - 16 * (4 - (skill1Step - 23)) + screenHeight / 2, 0);
                    g.drawRegion(anhNhoeImage, 0, 0, 34, 67, Sprite.TRANS_MIRROR, screenWidth / 2 + game.getWidth() / 2 - 17 - 32 - 8 * (skill1Step - 23), posY / 2 - 51 - 16 * (4 - (skill1Step - 23)) + screenHeight / 2, 0);
                } else if (skill1Step <= 29) {
                    g.drawRegion(skill11Image, 304, 0, 76, 76, flip, screenWidth / 2 + game.getWidth() / 2 - 38, posY / 2 - 60 + screenHeight / 2, 0);
                    g.drawRegion(luaNoImage, 300 * (skill1Step - 27), 0, 300, 106, Sprite.TRANS_NONE, screenWidth / 2 + game.getWidth() / 2 - 150, posY / 2 - 90 + screenHeight / 2, 0);
                    g.drawRegion(luaNoImage, 300 * (skill1Step - 27), 0, 300, 106, Sprite.TRANS_MIRROR, screenWidth / 2 + game.getWidth() / 2 - 150, posY / 2 - 90 + screenHeight / 2, 0);
                } else if (skill1Step <= 33) {
                    g.drawRegion(skill11Image, 304, 0, 76, 76, flip, screenWidth / 2 + game.getWidth() / 2 - 38, posY / 2 - 60 + screenHeight / 2, 0);
                    g.drawRegion(luaNoImage, 300 * (skill1Step - 30), 0, 300, 106, Sprite.TRANS_NONE, screenWidth / 2 + game.getWidth() / 2 - 150, posY / 2 - 90 + screenHeight / 2, 0);
                    g.drawRegion(luaNoImage, 300 * (skill1Step - 30), 0, 300, 106, Sprite.TRANS_MIRROR, screenWidth / 2 + game.getWidth() / 2 - 150, posY / 2 - 90 + screenHeight / 2, 0);
                } else if (skill1Step <= 35) {
                    g.drawRegion(skill11Image, 304, 0, 76, 76, flip, screenWidth / 2 + game.getWidth() / 2 - 38, posY / 2 - 60 + screenHeight / 2, 0);
                    g.drawRegion(luaNoImage, 300 * (skill1Step - 34), 0, 300, 106, Sprite.TRANS_NONE, screenWidth / 2 + game.getWidth() / 2 - 150, posY / 2 - 90 + screenHeight / 2, 0);
                    g.drawRegion(luaNoImage, 300 * (skill1Step - 34), 0, 300, 106, Sprite.TRANS_MIRROR, screenWidth / 2 + game.getWidth() / 2 - 150, posY / 2 - 90 + screenHeight / 2, 0);
                }
                if (skill1Step <= 3) {
                    drawOrbitRing(g, screenWidth, screenHeight, 9 - skill1Step, 1);
                }
                if (skill1Step <= 8) {
                    drawOrbitRing(g, screenWidth, screenHeight, 14 - skill1Step, 2);
                }
                if (skill1Step >= 20) {
                    drawOrbitRing(g, screenWidth, screenHeight, 3 * (skill1Step - 20) / 2, 1);
                }
                if (skill1Step >= 25) {
                    drawOrbitRing(g, screenWidth, screenHeight, 3 * (skill1Step - 25) / 2, 2);
                }
                if (skill1Step >= 30) {
                    drawOrbitRing(g, screenWidth, screenHeight, 3 * (skill1Step - 30) / 2, 3);
                }
                return;
            case 13:
                if (transformStep <= -2) {
                    g.drawRegion(vanCongImage, transformStep + 5 << 5, 0, 32, 32, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 48 + screenHeight) / 2, 0);
                } else if (transformStep <= 3) {
                    g.drawRegion(vanCongImage, 96, 0, 32, 32, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 48 + screenHeight) / 2, 0);
                    g.drawRegion(lightImage, (transformStep + 1) * 66, 0, 66, 66, flip, (screenWidth + game.getWidth() - 66) / 2, (posY - 82 + screenHeight) / 2, 0);
                } else if (transformStep <= 8) {
                    g.drawRegion(vanCongImage, 96, 0, 32, 32, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 48 + screenHeight) / 2, 0);
                    g.drawRegion(lightImage, (transformStep - 4) * 66, 0, 66, 66, flip, (screenWidth + game.getWidth() - 66) / 2, (posY - 82 + screenHeight) / 2, 0);
                } else if (transformStep <= 11) {
                    g.drawRegion(vanCongImage, 96, 0, 32, 32, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 48 + screenHeight) / 2, 0);
                    g.drawRegion(smokeImage, (transformStep - 9) * 132, 0, 132, 132, flip, (screenWidth + game.getWidth()) / 2 - 66, posY / 2 - 82 + screenHeight / 2, 0);
                } else if (transformStep <= 15) {
                    g.drawRegion(skill2Image, 0, 0, 103, 103, flip, screenWidth / 2 + game.getWidth() / 2 - 52, posY / 2 - 87 + screenHeight / 2, 0);
                    g.drawRegion(smokeImage, (transformStep - 9) * 132, 0, 132, 132, flip, screenWidth / 2 + game.getWidth() / 2 - 66, posY / 2 - 82 + screenHeight / 2, 0);
                } else if (transformStep == 16) {
                    // This is the transformed frame. game.spinTransforms or game.mirroredSpinTransforms is
                    // indexed by rollFrame, which stays within 0 to 3.
                    if (facing == 2) {
                        g.drawRegion(skill2Image, 206, 0, 103, 103, game.spinTransforms[rollFrame], screenWidth / 2 + game.getWidth() / 2 - 52, posY / 2 - 72 + screenHeight / 2, 0);
                        if (game.cameraShake) {
                            g.drawRegion(skill2Image, 103, 0, 103, 103, flip, screenWidth / 2 + game.getWidth() / 2 - 60, posY / 2 - 87 + screenHeight / 2, 0);
                        }
                    } else {
                        g.drawRegion(skill2Image, 206, 0, 103, 103, game.mirroredSpinTransforms[rollFrame], screenWidth / 2 + game.getWidth() / 2 - 52, posY / 2 - 72 + screenHeight / 2, 0);
                        if (!game.cameraShake) {
                            g.drawRegion(skill2Image, 103, 0, 103, 103, flip, screenWidth / 2 + game.getWidth() / 2 - 44, posY / 2 - 87 + screenHeight / 2, 0);
                        }
                    }
                } else if (transformStep <= 19) {
                    g.drawRegion(skill2Image, 0, 0, 103, 103, flip, screenWidth / 2 + game.getWidth() / 2 - 52, posY / 2 - 87 + screenHeight / 2, 0);
                    g.drawRegion(smokeImage, (transformStep - 17) * 132, 0, 132, 132, flip, screenWidth / 2 + game.getWidth() / 2 - 66, posY / 2 - 82 + screenHeight / 2, 0);
                } else if (transformStep <= 23) {
                    g.drawRegion(standImage, 0, 0, 32, 32, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 48 + screenHeight) / 2, 0);
                    g.drawRegion(smokeImage, (transformStep - 17) * 132, 0, 132, 132, flip, screenWidth / 2 + game.getWidth() / 2 - 66, posY / 2 - 82 + screenHeight / 2, 0);
                }
                if (transformStep <= 3) {
                    drawOrbitRing(g, screenWidth, screenHeight, 9 - transformStep, 1);
                }
                if (transformStep <= 8) {
                    drawOrbitRing(g, screenWidth, screenHeight, 14 - transformStep, 2);
                }
                if (transformStep == 16) {
                    drawOrbitRing(g, screenWidth, screenHeight, 3, 1);
                    drawOrbitRing(g, screenWidth, screenHeight, 5, 3);
                    drawOrbitRing(g, screenWidth, screenHeight, 7, 5);
                }
                return;
            case 15:
                g.drawRegion(dieImage, 38 * (dieStep / 3), 0, 38, 39, Sprite.TRANS_MIRROR - flip, (screenWidth - 38) / 2 + game.getWidth() / 2, (posY - 62 + screenHeight) / 2, 0);
                return;
            case 16:
                g.drawRegion(airAttackImage, airStep / 2 * 50, 0, 50, 56, Sprite.TRANS_MIRROR - flip, (screenWidth + game.getWidth() - 50) / 2, (posY - 56 + screenHeight) / 2, 0);
                return;
            case 17:
                g.drawImage(shadowImage, (screenWidth + game.getWidth() - 21) / 2, (posY + 10 + screenHeight) / 2, 0);
                if (sitStep >= 3 && sitStep <= 5) {
                    g.drawRegion(crouchImage, 546, 0, 78, 51, Sprite.TRANS_MIRROR - flip, (screenWidth + game.getWidth() - 78) / 2, (posY - 56 + screenHeight) / 2, 0);
                    g.drawRegion(crouchImage, (sitStep + 1) * 78, 0, 78, 51, Sprite.TRANS_MIRROR - flip, (screenWidth + game.getWidth() - 78) / 2, (posY - 56 + screenHeight) / 2, 0);
                } else {
                    g.drawRegion(crouchImage, (sitStep + 1) * 78, 0, 78, 51, Sprite.TRANS_MIRROR - flip, (screenWidth + game.getWidth() - 78) / 2, (posY - 56 + screenHeight) / 2, 0);
                }
                return;
            default:
                g.drawRegion(standImage, animFrame / 4 << 5, 0, 32, 32, flip, (screenWidth + game.getWidth() - 32) / 2, (posY - 48 + screenHeight) / 2, 0);
                break;
        }
    }

    public final void update() {
        int attackRange;
        int attackHeight;
        int attackDamage;

        // cooldown counts down one per update. takeHit sets it to 10 and ignores hits while it is
        // above 7, so there are about three ticks of hit immunity. The vibrate fires once, five
        // ticks after the hit.
        if (cooldown > 0) {
            cooldown--;
        }
        if (cooldown == 5) {
            game.game.display.vibrate(100);
        }
        // if falling
        // Losing ground cancels any grounded action into a fall. The attack and skill states also
        // drop their large sprite sheets and reload the motion images, because state 7 draws with
        // leapImage and the movement sheets that the attacks had released.
        if (!isOnGround()) {
            switch (state) {
                case 1:
                case 3:
                case 5:
                case 4:
                    state = 7;
                    fallFrame = 0;
                    break;
                case 9:
                case 17:
                    state = 7;
                    fallFrame = 0;
                    loadMotionImages();
                    break;
                case 10:
                    state = 7;
                    fallFrame = 0;
                    attackImage2 = null;
                    slashImage = null;
                    Runtime.getRuntime().gc();
                    loadMotionImages();
                    break;
                case 11:
                    state = 7;
                    fallFrame = 0;
                    attackImage3 = null;
                    slashImage = null;
                    Runtime.getRuntime().gc();
                    loadMotionImages();
                    break;
                case 13:
                    state = 7;
                    fallFrame = 0;
                    game.doubleAttack = false;
                    clearVanCongImages();
                    clearSkill2Images();
                    Runtime.getRuntime().gc();
                    loadMotionImages();
                    break;
                default:
                    break;
            }
        }
        // attackRange -1 makes the range test posX..posX-1 empty, so states with no active hit
        // window damage nothing this tick.
        attackDamage = 0;
        attackHeight = -1;
        attackRange = -1;
        switch (this.state) {
            case 9:
                if (this.rakeStep <= 3) {
                    attackRange = 100;
                    attackHeight = 16;
                    attackDamage = this.game.game.info_sword;
                }
                // The power boost doubles damage by a left shift: a base of 10 becomes 20.
                if (this.game.powerTimer > 0) {
                    attackDamage <<= 1;
                }
                break;
            case 10:
                if (this.rakeStep2 == 3 || this.rakeStep2 == 4) {
                    attackRange = 100;
                    attackHeight = 32;
                    attackDamage = this.game.game.info_sword * 3 / 2;
                }
                if (this.game.powerTimer > 0) {
                    attackDamage <<= 1;
                }
                break;
            case 11:
                attackHeight = 32;
                if (this.rakeStep3 < 3) {
                    attackRange = 60;
                } else if (this.rakeStep3 < 7) {
                    attackRange = 80;
                } else if (this.rakeStep3 < 11) {
                    attackRange = -1;
                } else if (this.rakeStep3 < 14) {
                    attackRange = 120;
                }
                // The third combo stage hits for twice info_sword before any boost, in every frame
                // except frames 7 to 10, where the range is -1.
                attackDamage = this.game.game.info_sword << 1;
                if (this.game.powerTimer > 0) {
                    attackDamage <<= 1;
                }
                break;
            case 12:
                // The skill hits only from skill1Step 23, for four times info_sword. The following
                // block repeats the hit against the opposite side, so the blast strikes both
                // directions each tick.
                if (this.skill1Step >= 23) {
                    attackRange = 150;
                    attackHeight = 32;
                    attackDamage = this.game.game.info_sword << 2;
                }
                if (this.game.doubleAttack) {
                    attackDamage <<= 1;
                }
                break;
            case 13:
                if (this.transformStep == 16) {
                    attackRange = 50;
                    attackHeight = 32;
                    attackDamage = 3 * this.game.game.info_sword;
                }
                if (this.game.doubleAttack) {
                    attackDamage <<= 1;
                }
                break;
            case 16:
                attackRange = 50;
                attackHeight = 32;
                attackDamage = this.game.game.info_sword * 3 / 2;
                if (this.game.powerTimer > 0) {
                    attackDamage <<= 1;
                }
                break;
            case 17:
                attackHeight = 16;
                if (this.sitStep >= 4 && this.sitStep <= 6) {
                    attackRange = 80;
                } else {
                    attackRange = -1;
                }
                attackDamage = this.game.game.info_sword * 3 / 2;
                if (this.game.powerTimer > 0) {
                    attackDamage <<= 1;
                }
                break;
            default:
                attackHeight = -1;
                attackRange = -1;
                break;
        }
        // Targets in range are pushed 8 pixels away from the fighter and damaged. This runs every
        // tick of an active window, so a target that stays in range is hit on each frame.
        if (facing == 2) {
            if (game.ngoKhongBoss != null && game.ngoKhongBoss.getX() >= posX && game.ngoKhongBoss.getX() <= posX + attackRange && Math.abs(posY - game.ngoKhongBoss.getY()) <= attackHeight) {
                game.ngoKhongBoss.takeDamage(attackDamage);
                game.ngoKhongBoss.moveX(8);
            }
            if (game.boCapBoss != null && game.boCapBoss.getX() >= posX && game.boCapBoss.getX() <= posX + attackRange && Math.abs(posY - game.boCapBoss.getY()) <= attackHeight) {
                game.boCapBoss.takeDamage(attackDamage);
                game.boCapBoss.moveX(8);
            }
            if (game.portal != null && game.portal.getPosX() >= posX && game.portal.getPosX() <= posX + attackRange && Math.abs(posY - game.portal.getPosY()) <= attackHeight) {
                game.portal.takeDamage(attackDamage);
                game.portal.moveX(8);
            }
            for (int i = 0; i < game.monsterCount; i++) {
                if (game.monsters[i] != null && !game.monsters[i].isDead() && game.monsters[i].getPosX() >= posX && game.monsters[i].getPosX() <= posX + attackRange && Math.abs(posY - game.monsters[i].getPosY()) <= attackHeight) {
                    game.monsters[i].moveHorizontally(8);
                    game.monsters[i].takeDamage(attackDamage);
                }
            }
        } else {
            if (game.ngoKhongBoss != null && game.ngoKhongBoss.getX() <= posX && game.ngoKhongBoss.getX() >= posX - attackRange && Math.abs(posY - game.ngoKhongBoss.getY()) <= attackHeight) {
                game.ngoKhongBoss.moveX(-8);
                game.ngoKhongBoss.takeDamage(attackDamage);
            }
            if (game.boCapBoss != null && game.boCapBoss.getX() <= posX && game.boCapBoss.getX() >= posX - attackRange && Math.abs(posY - game.boCapBoss.getY()) <= attackHeight) {
                game.boCapBoss.moveX(-8);
                game.boCapBoss.takeDamage(attackDamage);
            }
            if (game.portal != null && game.portal.getPosX() <= posX && game.portal.getPosX() >= posX - attackRange && Math.abs(posY - game.portal.getPosY()) <= attackHeight) {
                game.portal.takeDamage(attackDamage);
                game.portal.moveX(-8);
            }
            for (int i = 0; i < game.monsterCount; i++) {
                if (game.monsters[i] != null && !game.monsters[i].isDead() && game.monsters[i].getPosX() <= posX && game.monsters[i].getPosX() >= posX - attackRange && Math.abs(posY - game.monsters[i].getPosY()) <= attackHeight) {
                    game.monsters[i].moveHorizontally(-8);
                    game.monsters[i].takeDamage(attackDamage);
                }
            }
        }
        if (this.state == 12) {
            if (this.facing == 1) {
                if (this.game.ngoKhongBoss != null && this.game.ngoKhongBoss.getX() >= this.posX && this.game.ngoKhongBoss.getX() <= this.posX + attackRange && Math.abs(this.posY - this.game.ngoKhongBoss.getY()) <= attackHeight) {
                    this.game.ngoKhongBoss.takeDamage(attackDamage);
                    this.game.ngoKhongBoss.moveX(8);
                }
                if (this.game.boCapBoss != null && this.game.boCapBoss.getX() >= this.posX && this.game.boCapBoss.getX() <= this.posX + attackRange && Math.abs(this.posY - this.game.boCapBoss.getY()) <= attackHeight) {
                    this.game.boCapBoss.takeDamage(attackDamage);
                    this.game.boCapBoss.moveX(8);
                }
                if (this.game.portal != null && this.game.portal.getPosX() >= this.posX && this.game.portal.getPosX() <= this.posX + attackRange && Math.abs(this.posY - this.game.portal.getPosY()) <= attackHeight) {
                    this.game.portal.takeDamage(attackDamage);
                    this.game.portal.moveX(8);
                }
                for (int i = 0; i < this.game.monsterCount; i++) {
                    if (this.game.monsters[i] != null && !this.game.monsters[i].isDead() && this.game.monsters[i].getPosX() >= this.posX && this.game.monsters[i].getPosX() <= this.posX + attackRange && Math.abs(this.posY - this.game.monsters[i].getPosY()) <= attackHeight) {
                        this.game.monsters[i].moveHorizontally(8);
                        this.game.monsters[i].takeDamage(attackDamage);
                    }
                }
            } else {
                if (this.game.ngoKhongBoss != null && this.game.ngoKhongBoss.getX() <= this.posX && this.game.ngoKhongBoss.getX() >= this.posX - attackRange && Math.abs(this.posY - this.game.ngoKhongBoss.getY()) <= attackHeight) {
                    this.game.ngoKhongBoss.moveX(-8);
                    this.game.ngoKhongBoss.takeDamage(attackDamage);
                }
                if (this.game.boCapBoss != null && this.game.boCapBoss.getX() <= this.posX && this.game.boCapBoss.getX() >= this.posX - attackRange && Math.abs(this.posY - this.game.boCapBoss.getY()) <= attackHeight) {
                    this.game.boCapBoss.moveX(-8);
                    this.game.boCapBoss.takeDamage(attackDamage);
                }
                if (this.game.portal != null && this.game.portal.getPosX() <= this.posX && this.game.portal.getPosX() >= this.posX - attackRange && Math.abs(this.posY - this.game.portal.getPosY()) <= attackHeight) {
                    this.game.portal.takeDamage(attackDamage);
                    this.game.portal.moveX(-8);
                }
                for (int i = 0; i < this.game.monsterCount; i++) {
                    if (this.game.monsters[i] != null && !this.game.monsters[i].isDead() && this.game.monsters[i].getPosX() <= this.posX && this.game.monsters[i].getPosX() >= this.posX - attackRange && Math.abs(this.posY - this.game.monsters[i].getPosY()) <= attackHeight) {
                        this.game.monsters[i].moveHorizontally(-8);
                        this.game.monsters[i].takeDamage(attackDamage);
                    }
                }
            }
        }
        switch (state) {
            case 1:
                System.out.println("Handling stationary");
                // idleTimer is a short lockout after combo or skill endings; input is ignored
                // while it runs down.
                if (idleTimer > 0) {
                    idleTimer--;
                    animFrame = (animFrame + 1) % 16;
                    return;
                }
                if (fireHeld) {
                    state = 9;
                    rakeStep = 0;
                    rakeCharge = 1;
                    loadThucAoImage();
                    clearMotionImages();
                    return;
                }
                if (upHeld && !downHeld) {
                    state = 6;
                    jumpPhase = 1;
                    jumpFrame = 0;
                    // isBlockedAbove returns true when blocked, so the 16-pixel rise happens only when
                    // the way up is clear.
                    if (!isBlockedAbove()) {
                        if (posY >= 16) {
                            posY -= 16;
                        } else {
                            posY = 0;
                        }
                    }
                    if (leftHeld && !rightHeld) {
                        if (!isBlockedLeft()) {
                            posX -= 8;
                        }
                        facing = 1;
                    }
                    if (rightHeld && !leftHeld) {
                        if (!isBlockedRight()) {
                            posX += 8;
                        }
                        facing = 2;
                        return;
                    }
                    return;
                }
                if (downHeld && !upHeld) {
                    if (leftHeld && !rightHeld) {
                        if (!isBlockedLeft()) {
                            posX -= 8;
                        }
                        facing = 1;
                        state = 5;
                        rollFrame = 0;
                    }
                    if (rightHeld && !leftHeld) {
                        if (!isBlockedRight()) {
                            posX += 8;
                        }
                        facing = 2;
                        state = 5;
                        rollFrame = 0;
                        return;
                    }
                    state = 2;
                    return;
                } else if (rightHeld && !leftHeld) {
                    state = 3;
                    runFrame = 0;
                    runCount = 1;
                    if (!isBlockedRight()) {
                        posX += 8;
                    }
                    facing = 2;
                    return;
                } else if (leftHeld && !rightHeld) {
                    state = 3;
                    runFrame = 0;
                    runCount = 1;
                    if (!isBlockedLeft()) {
                        posX -= 8;
                    }
                    facing = 1;
                    return;
                } else {
                    if (skill1Held) {
                        loadVanCongImages();
                        state = 12;
                        skill1Step = -5;
                        return;
                    }
                    if (skill2Held) {
                        clearMotionImages();
                        loadVanCongImages();
                        loadSkill2Images();
                        state = 13;
                        transformStep = -5;
                        return;
                    }
                    animFrame = (animFrame + 1) % 16;
                    return;
                }
            case 2:
                System.out.println("Bent handle");
                if (fireHeld) {
                    state = 17;
                    sitStep = 0;
                    return;
                }
                if (upHeld && !downHeld) {
                    if (leftHeld && !rightHeld) {
                        if (!isBlockedLeft()) {
                            posX -= 8;
                        }
                        facing = 1;
                        state = 3;
                        runFrame = 0;
                        runCount = 1;
                        return;
                    } else if (rightHeld && !leftHeld) {
                        if (!isBlockedRight()) {
                            posX += 8;
                        }
                        facing = 2;
                        state = 3;
                        runFrame = 0;
                        runCount = 1;
                        return;
                    } else {
                        state = 1;
                        animFrame = 0;
                        return;
                    }
                } else if (downHeld && !upHeld) {
                    if (isOnSolidGround()) {
                        return;
                    }
                    state = 7;
                    posY += 16;
                    fallFrame = 0;
                    return;
                } else if (rightHeld && !leftHeld) {
                    if (facing != 2) {
                        facing = 2;
                        return;
                    }
                    state = 5;
                    rollFrame = 0;
                    if (!isBlockedRight()) {
                        posX += 8;
                        return;
                    }
                    return;
                } else if (leftHeld && !rightHeld) {
                    if (facing != 1) {
                        facing = 1;
                        return;
                    }
                    state = 5;
                    rollFrame = 0;
                    if (!isBlockedLeft()) {
                        posX -= 8;
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 3:
                System.out.println("Handling run");
                if (fireHeld) {
                    state = 9;
                    rakeStep = 0;
                    rakeCharge = 1;
                    loadThucAoImage();
                    clearMotionImages();
                    return;
                }
                if (upHeld && !downHeld) {
                    state = 6;
                    jumpPhase = 1;
                    jumpFrame = 0;
                    if (!isBlockedAbove()) {
                        if (posY >= 16) {
                            posY -= 16;
                        } else {
                            posY = 0;
                        }
                    }
                    if (leftHeld && !rightHeld) {
                        if (!isBlockedLeft()) {
                            posX -= 8;
                        }
                        facing = 1;
                    }
                    if (rightHeld && !leftHeld) {
                        if (!isBlockedRight()) {
                            posX += 8;
                        }
                        facing = 2;
                        return;
                    }
                    return;
                }
                if (downHeld && !upHeld) {
                    if (leftHeld && !rightHeld) {
                        if (facing == 1) {
                            if (!isBlockedLeft()) {
                                posX -= 8;
                            }
                            state = 5;
                            rollFrame = 0;
                            return;
                        } else if (runCount < 3) {
                            state = 1;
                            animFrame = 0;
                            return;
                        }
                    } else if (rightHeld && !leftHeld) {
                        if (facing == 2) {
                            if (!isBlockedRight()) {
                                posX += 8;
                            }
                            state = 5;
                            rollFrame = 0;
                            return;
                        } else if (runCount < 3) {
                            state = 1;
                            animFrame = 0;
                            return;
                        }
                    } else if (runCount < 3) {
                        state = 2;
                        return;
                    }
                } else if (rightHeld && !leftHeld) {
                    if (facing != 1) {
                        runFrame = (runFrame + 1) % 5;
                        runCount++;
                        if (!isBlockedRight()) {
                            posX += 8;
                            return;
                        }
                        return;
                    } else if (runCount < 3) {
                        state = 1;
                        animFrame = 0;
                        return;
                    }
                } else if (leftHeld && !rightHeld) {
                    if (facing == 1) {
                        runFrame = (runFrame + 1) % 5;
                        runCount++;
                        if (!isBlockedLeft()) {
                            posX -= 8;
                            return;
                        }
                        return;
                    } else if (runCount < 3) {
                        state = 1;
                        animFrame = 0;
                        return;
                    }
                } else if (runCount < 3) {
                    state = 1;
                    animFrame = 0;
                    return;
                }
                // Releasing the run after three or more steps goes into the brake animation
                // instead of stopping at once.
                state = 4;
                brakeFrame = 0;
                return;
            case 4:
                System.out.println("Brake handle");
                // Brake runs frames 0 to 3 and slides 8 pixels when reaching frame 2.
                if (brakeFrame == 3) {
                    state = 1;
                    animFrame = 0;
                    return;
                }
                brakeFrame = (brakeFrame + 1) % 5;
                if (brakeFrame == 2) {
                    if (facing == 2) {
                        posX += 8;
                        return;
                    } else {
                        posX -= 8;
                        return;
                    }
                }
                return;
            case 5:
                System.out.println("Handling roll");
                if (fireHeld) {
                    state = 17;
                    sitStep = 0;
                    return;
                }
                if (upHeld && !downHeld) {
                    if (leftHeld && !rightHeld) {
                        state = 3;
                        runFrame = 0;
                        runCount = 1;
                        if (!isBlockedLeft()) {
                            posX -= 8;
                        }
                        facing = 1;
                    }
                    if (rightHeld && !leftHeld) {
                        state = 3;
                        runFrame = 0;
                        runCount = 1;
                        if (!isBlockedRight()) {
                            posX += 8;
                        }
                        facing = 2;
                        return;
                    }
                    state = 1;
                    animFrame = 0;
                    return;
                }
                if (downHeld && !upHeld) {
                    if (!isOnSolidGround()) {
                        state = 7;
                        posY += 16;
                        fallFrame = 0;
                    }
                    if (leftHeld && !rightHeld) {
                        if (!isBlockedLeft()) {
                            posX -= 8;
                        }
                        if (facing != 1) {
                            facing = 1;
                            rollFrame = 0;
                            return;
                        }
                        rollFrame = (rollFrame + 1) % 4;
                        return;
                    } else if (rightHeld && !leftHeld) {
                        if (!isBlockedRight()) {
                            posX += 8;
                        }
                        if (facing == 1) {
                            facing = 2;
                            rollFrame = 0;
                            return;
                        }
                        rollFrame = (rollFrame + 1) % 4;
                        return;
                    } else if (rollFrame == 3) {
                        state = 2;
                        return;
                    } else {
                        rollFrame = (rollFrame + 1) % 4;
                        return;
                    }
                } else if (rightHeld && !leftHeld) {
                    if (facing == 1) {
                        facing = 2;
                        rollFrame = 0;
                    } else {
                        rollFrame = (rollFrame + 1) % 4;
                    }
                    if (!isBlockedRight()) {
                        posX += 8;
                        return;
                    }
                    return;
                } else if (leftHeld && !rightHeld) {
                    if (facing == 1) {
                        rollFrame = (rollFrame + 1) % 4;
                    } else {
                        facing = 1;
                        rollFrame = 0;
                    }
                    if (!isBlockedLeft()) {
                        posX -= 8;
                        return;
                    }
                    return;
                } else if (rollFrame == 3) {
                    state = 2;
                    return;
                } else {
                    rollFrame = (rollFrame + 1) % 4;
                    return;
                }
            case 6:
                System.out.println("Handling jump");
                if (fireHeld) {
                    state = 16;
                    airStep = 0;
                    return;
                }
                // This branch covers every case except up held without down. It climbs 16 pixels
                // per frame for four frames and then falls.
                if (!upHeld || downHeld) {
                    if (rightHeld && !leftHeld) {
                        if (!isBlockedRight()) {
                            posX += 8;
                        }
                        facing = 2;
                        if (jumpFrame == 3) {
                            state = 7;
                            fallFrame = 0;
                            return;
                        }
                        jumpFrame = (jumpFrame + 1) % 4;
                        if (!isBlockedAbove()) {
                            if (posY >= 16) {
                                posY -= 16;
                                return;
                            } else {
                                posY = 0;
                                return;
                            }
                        }
                        return;
                    } else if (leftHeld && !rightHeld) {
                        if (!isBlockedLeft()) {
                            posX -= 8;
                        }
                        facing = 1;
                        if (jumpFrame == 3) {
                            state = 7;
                            fallFrame = 0;
                            return;
                        }
                        jumpFrame = (jumpFrame + 1) % 4;
                        if (!isBlockedAbove()) {
                            if (posY >= 16) {
                                posY -= 16;
                                return;
                            } else {
                                posY = 0;
                                return;
                            }
                        }
                        return;
                    } else if (jumpFrame == 3) {
                        state = 7;
                        fallFrame = 0;
                        return;
                    } else {
                        jumpFrame = (jumpFrame + 1) % 4;
                        if (!isBlockedAbove()) {
                            if (posY >= 16) {
                                posY -= 16;
                                return;
                            } else {
                                posY = 0;
                                return;
                            }
                        }
                        return;
                    }
                } else {
                    // Holding up alone in the air can raise jumpPhase from 1 to 2 once,
                    // restarting the rise as a double jump. State 7 allows the same from phase 1.
                    if (jumpPhase == 1) {
                        jumpPhase = 2;
                        if (!isBlockedAbove()) {
                            if (posY >= 16) {
                                posY -= 16;
                            } else {
                                posY = 0;
                            }
                        }
                        jumpFrame = 0;
                    } else if (jumpPhase == 0) {
                        jumpPhase = 1;
                        if (!isBlockedAbove()) {
                            if (posY >= 16) {
                                posY -= 16;
                            } else {
                                posY = 0;
                            }
                        }
                        state = 6;
                        jumpFrame = 0;
                    } else if (jumpFrame == 3) {
                        state = 7;
                        fallFrame = 0;
                    } else {
                        jumpFrame = (jumpFrame + 1) % 4;
                        if (!isBlockedAbove()) {
                            if (posY >= 16) {
                                posY -= 16;
                            } else {
                                posY = 0;
                            }
                        }
                    }
                    if (leftHeld && !rightHeld) {
                        if (!isBlockedLeft()) {
                            posX -= 8;
                        }
                        facing = 1;
                    }
                    if (rightHeld && !leftHeld) {
                        if (!isBlockedRight()) {
                            posX += 8;
                        }
                        facing = 2;
                        return;
                    }
                    return;
                }
            case 7:
                System.out.println("Handling falling");
                if (fireHeld) {
                    state = 16;
                    airStep = 0;
                    return;
                } else {
                    if (upHeld && !downHeld) {
                        if (jumpPhase == 1) {
                            state = 6;
                            jumpPhase = 2;
                            jumpFrame = 0;
                            if (!isBlockedAbove()) {
                                if (posY >= 16) {
                                    posY -= 16;
                                } else {
                                    posY = 0;
                                }
                            }
                        } else if (isOnGround()) {
                            state = 8;
                            groundFrame = 0;
                        } else {
                            posY += 16;
                            fallFrame = (fallFrame + 1) % 4;
                        }
                        if (leftHeld && !rightHeld) {
                            if (!isBlockedLeft()) {
                                posX -= 8;
                            }
                            facing = 1;
                        }
                        if (rightHeld && !leftHeld) {
                            if (!isBlockedRight()) {
                                posX += 8;
                            }
                            facing = 2;
                            return;
                        }
                        return;
                    } else if (rightHeld && !leftHeld) {
                        if (!isBlockedRight()) {
                            posX += 8;
                        }
                        facing = 2;
                        if (isOnGround()) {
                            state = 8;
                            groundFrame = 0;
                            return;
                        }
                        posY += 16;
                        fallFrame = (fallFrame + 1) % 4;
                        return;
                    } else if (leftHeld && !rightHeld) {
                        if (!isBlockedLeft()) {
                            posX -= 8;
                        }
                        facing = 1;
                        if (isOnGround()) {
                            state = 8;
                            groundFrame = 0;
                            return;
                        }
                        posY += 16;
                        fallFrame = (fallFrame + 1) % 4;
                        return;
                    } else if (isOnGround()) {
                        state = 8;
                        groundFrame = 0;
                        return;
                    } else {
                        posY += 16;
                        fallFrame = (fallFrame + 1) % 4;
                        return;
                    }
                }
            case 8:
                System.out.println("Ground handling");
                if (groundFrame == 2) {
                    state = 1;
                    animFrame = 0;
                    return;
                }
                groundFrame = (groundFrame + 1) % 3;
                return;
            case 9:
                System.out.println("Rake handle action status 1");
                // Holding fire during the combo charges up to 3. A charge of 2 or more at
                // rakeStep 6 chains to stage two, and a full charge of 3 at rakeStep2 7 chains to
                // stage three.
                if (fireHeld && rakeCharge < 3) {
                    rakeCharge++;
                }
                if (rakeStep == 6) {
                    if (rakeCharge >= 2) {
                        loadAttackImage2();
                        state = 10;
                        rakeStep2 = 0;
                        return;
                    }
                    loadMotionImages();
                    slashImage = null;
                    state = 1;
                    animFrame = 0;
                    return;
                }
                rakeStep++;
                System.out.println("Increase the No. 1 senior" + rakeStep);
                if (rakeStep == 3) {
                    if (facing == 2) {
                        if (!isBlockedRight()) {
                            posX += 8;
                            return;
                        }
                        return;
                    } else if (!isBlockedLeft()) {
                        posX -= 8;
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 10:
                System.out.println("Rake handle action status 2");
                if (fireHeld && rakeCharge < 3) {
                    rakeCharge++;
                }
                if (rakeStep2 == 7) {
                    if (rakeCharge == 3) {
                        loadAttackImage3();
                        state = 11;
                        rakeStep3 = 0;
                    } else {
                        state = 1;
                        animFrame = 0;
                        idleTimer = 2;
                        loadMotionImages();
                        slashImage = null;
                    }
                    attackImage2 = null;
                    return;
                }
                rakeStep2++;
                return;
            case 11:
                System.out.println("Rake handle state 3 (full)");
                // Stage three swaps attackImage3 to the second sheet after frame 6 is drawn so frames
                // 7 to 10 draw from it, then drops it at frame 11 once attackImage5 takes over.
                if (rakeStep3 == 6) {
                    attackImage3 = null;
                    loadAttackImage3b();
                }
                if (rakeStep3 == 11) {
                    attackImage3 = null;
                }
                if (rakeStep3 == 16) {
                    state = 1;
                    animFrame = 0;
                    idleTimer = 3;
                    loadMotionImages();
                    attackImage3 = null;
                    slashImage = null;
                    return;
                }
                rakeStep3++;
                if (rakeStep3 <= 11) {
                    if (facing == 2) {
                        if (!isBlockedRight()) {
                            posX += 8;
                            return;
                        }
                        return;
                    } else if (!isBlockedLeft()) {
                        posX -= 8;
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 12:
                System.out.println("Handling skill knoll high season around");
                // The orbit spins only while the ring is drawn. Facing right adds 0.9π per tick
                // and facing left adds 0.1π, wrapped once into the 0..π range.
                if (skill1Step <= 8 || skill1Step >= 20) {
                    if (facing == 2) {
                        swingAngle += 2.827433388230814;
                    } else {
                        swingAngle += 0.3141592653589793;
                    }
                    if (swingAngle > Math.PI) {
                        swingAngle -= Math.PI;
                    }
                }
                // The skill's power cost is paid once, on the tick skill1Step passes 1.
                if (skill1Step == 1) {
                    game.game.info_power -= 20;
                }
                // Sprite sheets are loaded just before the frame that first draws them and
                // released after their last frame, to keep only a few large images in memory.
                // Moving a load changes which frames can draw a null image.
                if (skill1Step == 8) {
                    clearVanCongImages();
                    loadSkill11Image();
                }
                if (skill1Step == 14) {
                    skill11Image = null;
                    loadSkill12Image();
                    loadVetCaoImage();
                }
                if (skill1Step == 18) {
                    loadAnhNhoeImage();
                }
                if (skill1Step == 19) {
                    vetCaoImage = null;
                }
                if (skill1Step == 22 || skill1Step == 29) {
                    loadLuaNoImage1();
                }
                if (skill1Step == 26 || skill1Step == 33) {
                    loadLuaNoImage2();
                }
                if (skill1Step == 35) {
                    luaNoImage = null;
                    skill11Image = null;
                    anhNhoeImage = null;
                    state = 1;
                    animFrame = 0;
                    idleTimer = 4;
                    game.doubleAttack = false;
                    return;
                }
                skill1Step++;
                // The fighter rises 16 pixels per step for skill1Step 11 to 14, 64 in total, and
                // returns by 64 at step 20.
                if (skill1Step <= 14 && skill1Step >= 11) {
                    posY -= 16;
                }
                if (skill1Step == 20) {
                    posY += 64;
                    return;
                }
                return;
            case 13:
                System.out.println("Handling skill transformation!");
                if (facing == 1) {
                    swingAngle += 0.3141592653589793;
                } else {
                    swingAngle += 2.827433388230814;
                }
                if (swingAngle > Math.PI) {
                    swingAngle -= Math.PI;
                }
                if (transformStep == 16) {
                    vanCongImage = null;
                    lightImage = null;
                }
                if (transformStep == 19) {
                    skill2Image = null;
                    Runtime.getRuntime().gc();
                    loadMotionImages();
                }
                // transformStep climbs from -5 to 16 and then holds at 16, the controllable
                // transformed phase, until up is pressed or power runs out. After that it runs
                // 17 to 23 and the form ends.
                if (transformStep < 16) {
                    transformStep++;
                    if (transformStep == 16) {
                        rollFrame = 0;
                        return;
                    }
                    return;
                } else if (transformStep == 16) {
                    if (upHeld && !downHeld) {
                        transformStep = 17;
                        game.doubleAttack = false;
                        return;
                    } else if (game.game.info_power <= 0) {
                        game.game.info_power = 0;
                        transformStep = 17;
                        return;
                    } else {
                        if (leftHeld && !rightHeld) {
                            facing = 1;
                        }
                        if (rightHeld && !leftHeld) {
                            facing = 2;
                        }
                        if (facing == 2) {
                            if (!isBlockedRight()) {
                                posX += 8;
                            }
                        } else if (!isBlockedLeft()) {
                            posX -= 8;
                        }
                        rollFrame = (rollFrame + 1) % 4;
                        // The transformed form costs 2 power each tick it is held.
                        game.game.info_power -= 2;
                        return;
                    }
                } else if (transformStep < 23) {
                    transformStep++;
                    return;
                } else {
                    clearVanCongImages();
                    clearSkill2Images();
                    idleTimer = 4;
                    state = 1;
                    animFrame = 0;
                    return;
                }
            case 15:
                System.out.println("Handling batgioi die!");
                // The death animation runs 18 ticks, 6 frames of 3 ticks each, before the life
                // check.
                if (dieStep < 17) {
                    dieStep++;
                    return;
                }
                // With a life to spare the fighter respawns at the start point with health and
                // power refilled from the level; for example level 2 gives 300 health and 70
                // power. The last life sets outOfLife instead.
                if (game.game.life > 1) {
                    game.game.life--;
                    game.game.info_exp -= 30;
                    if (game.game.info_exp < 0) {
                        game.game.info_exp = 0;
                    }
                    game.game.info_health = 200 + 50 * game.game.info_level;
                    game.game.info_power = 50 + 10 * game.game.info_level;
                    posX = startX;
                    posY = startY;
                    state = 1;
                    animFrame = 0;
                    game.shieldTimer = 0;
                    game.powerTimer = 0;
                    game.freezeTimer = 0;
                    game.doubleAttack = false;
                    game.bossBet = false;
                    loadMotionImages();
                    return;
                }
                game.game.life--;
                game.game.info_exp -= 30;
                if (game.game.info_exp < 0) {
                    game.game.info_exp = 0;
                }
                game.game.info_health = 200 + 50 * game.game.info_level;
                game.game.info_power = 50 + 10 * game.game.info_level;
                game.outOfLife = true;
                return;
            case 16:
                System.out.println("Rake handle additional air movement!");
                if (leftHeld && !rightHeld) {
                    facing = 1;
                    if (!isBlockedLeft()) {
                        posX -= 8;
                    }
                }
                if (rightHeld && !leftHeld) {
                    facing = 2;
                    if (!isBlockedRight()) {
                        posX += 8;
                    }
                }
                if (airStep == 3) {
                    if (isOnGround()) {
                        state = 8;
                        groundFrame = 0;
                        return;
                    }
                    state = 7;
                    fallFrame = 0;
                    posY += 16;
                    return;
                }
                airStep++;
                if (isOnGround()) {
                    return;
                }
                posY += 16;
                return;
            case 17:
                if (leftHeld && !rightHeld) {
                    facing = 1;
                    if (!isBlockedLeft()) {
                        posX -= 8;
                    }
                }
                if (rightHeld && !leftHeld) {
                    facing = 2;
                    if (!isBlockedRight()) {
                        posX += 8;
                    }
                }
                // The crouch attack plays frames 0 to 6, then returns to crouch.
                if (sitStep == 6) {
                    state = 2;
                } else {
                    sitStep++;
                }
                System.out.println("Rake handle movement when sitting!");
                return;
            default:
                return;
        }
    }

    // true when the way to the left is blocked
    private boolean isBlockedLeft() {
        if (posX <= 16) {
            return true;
        }
        // Two probes are taken, 8 pixels below and 8 above the body centre at posY-21, in the
        // column the next 8-pixel step would enter. A non-empty tile that is not listed in
        // passableTiles blocks movement, so passableTiles lists the tiles that can be passed
        // through.
        int row = (posY - 21 + 8) / 32;
        int col = (posX - 8 - 16) / 32;
        if (game.tileMap[row][col] > 0) {
            int passable = 0;
            for (int i = 0; i < game.passableTileCount; i++) {
                if (game.tileMap[row][col] == game.passableTiles[i]) {
                    passable = 1;
                }
            }
            if (passable == 0) {
                return true;
            }
        }
        row = (posY - 21 - 8) / 32;
        col = (posX - 8 - 16) / 32;
        if (game.tileMap[row][col] > 0) {
            int passable = 0;
            for (int i = 0; i < game.passableTileCount; i++) {
                if (game.tileMap[row][col] == game.passableTiles[i]) {
                    passable = 1;
                }
            }
            if (passable == 0) {
                return true;
            }
        }
        return false;
    }

    // true when the way to the right is blocked
    private boolean isBlockedRight() {
        if (posX >= game.mapWidth - 16) {
            return true;
        }
        int passable = 0;
        int row = (posY - 21 + 8) / 32;
        int col = (posX + 8 + 15) / 32;
        if (col >= game.mapWidth / 32) {
            return true;
        }
        if (game.tileMap[row][col] > 0) {
            passable = 0;
            for (int i = 0; i < game.passableTileCount; i++) {
                if (game.tileMap[row][col] == game.passableTiles[i]) {
                    passable = 1;
                }
            }
            if (passable == 0) {
                return true;
            }
        }
        row = (posY - 21 - 8) / 32;
        col = (posX + 8 + 15) / 32;
        if (col >= game.mapWidth / 32) {
            return true;
        }
        if (game.tileMap[row][col] > 0) {
            passable = 0;
            for (int i = 0; i < game.passableTileCount; i++) {
                if (game.tileMap[row][col] == game.passableTiles[i]) {
                    passable = 1;
                }
            }
            if (passable == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * isOnGround is true when the fighter stands on something: an npc at the same y
     * within 30 pixels, the map bottom, or a non-empty tile under the feet. It is only tested on
     * 32-pixel rows, so posY must move in steps that land on multiples of 32 (the 16-pixel steps
     * used here do).
     */
    private boolean isOnGround() {
        System.out.println("Test hits the ground falling");
        // The npc loop returns as soon as one npc is stood on and marks it in standingOnLotus. An npc
        // that was stood on in an earlier call and no longer is gets its flag cleared and posY
        // snapped down to a multiple of 16, so falling can resume on the 16-pixel grid. For
        // example, posY 37 becomes 32.
        for (int i = 0; i < game.lotusCount; i++) {
            if (posY == game.lotuses[i].getY() && Math.abs(posX - game.lotuses[i].getX()) <= 30) {
                standingOnLotus[i] = true;
                return true;
            }
            if (standingOnLotus[i]) {
                standingOnLotus[i] = false;
                posY = posY / 16 << 4;
            }
        }
        if (posY >= game.mapHeight) {
            return true;
        }
        // Off the 32-pixel row the fighter is always treated as airborne. When posX is also on a
        // column boundary the feet straddle two tiles, and the fighter falls only if both tiles
        // are empty.
        if (posY % 32 == 0) {
            if (posX % 32 == 0) {
                int row = posY / 32;
                int col = posX / 32;
                if (game.tileMap[row][col] == 0 && game.tileMap[row][col - 1] == 0) {
                    return false;
                }
            } else {
                int row = posY / 32;
                int col = posX / 32;
                if (game.tileMap[row][col] == 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * isOnSolidGround uses the same npc and map-bottom checks as isOnGround. On a tile
     * row it returns false when the tile under the feet is empty or in passableTiles, and true
     * otherwise. Crouch and roll call it with down held, and a false result drops the fighter 16
     * pixels into state 7. At a column boundary both straddled tiles must qualify before it
     * returns false.
     */
    private boolean isOnSolidGround() {
        int passable;

        System.out.println("Test hits the ground falling");
        for (int i = 0; i < game.lotusCount; i++) {
            if (posY == game.lotuses[i].getY() && Math.abs(posX - game.lotuses[i].getX()) <= 30) {
                standingOnLotus[i] = true;
                return true;
            }
            if (standingOnLotus[i]) {
                standingOnLotus[i] = false;
                posY = posY / 16 << 4;
            }
        }
        if (posY >= game.mapHeight) {
            return true;
        }
        if (posY % 32 != 0) {
            return false;
        }
        if (posX % 32 == 0) {
            passable = 0;
            int row = posY / 32;
            int col = posX / 32;
            for (int i = 0; i < game.passableTileCount; i++) {
                if (game.tileMap[row][col] == game.passableTiles[i]) {
                    passable = 1;
                }
            }
            if (game.tileMap[row][col] == 0) {
                passable = 1;
            }
            if (passable != 0) {
                passable = 0;
                for (int i = 0; i < game.passableTileCount; i++) {
                    if (game.tileMap[row][col - 1] == game.passableTiles[i]) {
                        passable = 1;
                    }
                }
                if (game.tileMap[row][col - 1] == 0) {
                    passable = 1;
                }
            }
            if (passable != 0) {
                return false;
            }
        } else {
            passable = 0;
            int row = posY / 32;
            int col = posX / 32;
            for (int i = 0; i < game.passableTileCount; i++) {
                if (this.game.tileMap[row][col] == game.passableTiles[i]) {
                    passable = 1;
                }
            }
            if (game.tileMap[row][col] == 0) {
                passable = 1;
            }
            if (passable != 0) {
                return false;
            }
        }
        return true;
    }

    // true when the way up is blocked
    private boolean isBlockedAbove() {
        System.out.println("Noc cham jumped Test");
        // Every jump caller clamps posY at 0 when it is under 16, but this early return already
        // blocks upward moves at 64 or less.
        if (posY <= 64) {
            return true;
        }
        if (posY % 32 != 0) {
            return false;
        }
        if (posX % 32 == 0) {
            int row = (posY - 48) / 32;
            int col = posX / 32;
            int passable = 0;
            for (int i = 0; i < game.passableTileCount; i++) {
                if (game.tileMap[row][col] == game.passableTiles[i]) {
                    passable = 1;
                }
            }
            if (game.tileMap[row][col] == 0) {
                passable = 1;
            }
            if (passable != 0) {
                passable = 0;
                for (int i = 0; i < game.passableTileCount; i++) {
                    if (game.tileMap[row][col - 1] == game.passableTiles[i]) {
                        passable = 1;
                    }
                }
                if (game.tileMap[row][col - 1] == 0) {
                    passable = 1;
                }
            }
            if (passable != 0) {
                return false;
            }
        } else {
            int row = (posY - 48) / 32;
            int col = posX / 32;
            int passable = 0;
            for (int i = 0; i < game.passableTileCount; i++) {
                if (game.tileMap[row][col] == game.passableTiles[i]) {
                    passable = 1;
                }
            }
            if (game.tileMap[row][col] == 0) {
                passable = 1;
            }
            if (passable != 0) {
                return false;
            }
        }
        return true;
    }

    public final void setInput(boolean left, boolean right, boolean up, boolean down, boolean fire, boolean skill1, boolean skill2) {
        // While airborne a single direction press does not set the opposite flag directly. If the
        // other direction was held, the first press only cancels it, so turning mid-air takes two
        // input calls. On ground both flags mirror the keys.
        if (!isOnGround()) {
            if (left && !right) {
                if (rightHeld) {
                    rightHeld = false;
                } else {
                    leftHeld = true;
                }
            } else if (!left && right) {
                if (leftHeld) {
                    leftHeld = false;
                } else {
                    rightHeld = true;
                }
            }
        } else {
            leftHeld = left;
            rightHeld = right;
        }
        upHeld = up;
        downHeld = down;
        fireHeld = fire;
        // skill1 needs more than 20 power because state 12 subtracts 20 at skill1Step 1. skill2
        // only needs some power left, since state 13 drains 2 per tick and ends at zero.
        if (game.game.info_power > 20) {
            skill1Held = skill1;
        } else {
            skill1Held = false;
        }
        if (game.game.info_power > 0) {
            skill2Held = skill2;
        } else {
            skill2Held = false;
        }
        game.releaseActionKeys();
    }

    public final int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }

    /**
     * The amount argument is ignored; this always moves up by 8.
     */
    public final void liftUp(int amount) {
        posY -= 8;
    }

    public final boolean isAttacking() {
        // isAttacking is true during the frames that count as striking. Skill 1 only
        // counts from step 26, later than its damage window that opens at 23.
        if (state == 13 && transformStep == 16) {
            return true;
        }
        if (state == 12 && skill1Step >= 26) {
            return true;
        }
        if (state == 10 && (rakeStep2 == 3 || rakeStep2 == 4)) {
            return true;
        }
        if (state == 11 && rakeStep3 >= 11 && rakeStep3 <= 13) {
            return true;
        }
        return false;
    }

    public final void takeHit(int knockback, int damage) {
        int canHit;
        if (state != 15) {
            // A hit lands only when cooldown has fallen to 7 or below and the state is hittable.
            // Combo stage two is immune on frames 3 and 4, and stage three until frame 14. Skills
            // and the air and sit attacks are never interrupted.
            if (cooldown <= 7) {
                canHit = 0;
                switch (state) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9: // Melee attack phase 1
                        canHit = 1;
                        break;
                    case 10: // Melee attack phase 2
                        if (rakeStep2 != 3 && rakeStep2 != 4) {
                            canHit = 1;
                        }
                        break;
                    case 11: // Melee attack phase 3
                        if (rakeStep3 >= 14) {
                            canHit = 1;
                        }
                        break;
                }
            } else {
                canHit = 0;
            }
            if (canHit != 0) {
                cooldown = 10;
                state = 1;
                loadMotionImages();
                animFrame = 0;
                // A positive knockback pushes the fighter right and turns it to face left, toward
                // the hitter. Both directions test with the blocked checks before moving.
                if (knockback > 0) {
                    facing = 1;
                    if (!isBlockedRight()) {
                        posX += knockback;
                    }
                } else if (knockback < 0) {
                    facing = 2;
                    if (!isBlockedLeft()) {
                        posX += knockback;
                    }
                }
                // The shield counts defence twice; damage is always at least 1. For example, 20
                // damage against 8 defence takes 12, or 4 with the shield.
                if (game.shieldTimer > 0) {
                    game.game.info_health -= Math.max(1, damage - 2 * game.game.info_def);
                } else {
                    game.game.info_health -= Math.max(1, damage - game.game.info_def);
                }
            }
            // Death is checked even when the hit was ignored, so health lowered elsewhere still
            // triggers state 15.
            if (game.game.info_health <= 0) {
                state = 15;
                dieStep = 0;
            }
        }
    }

    public final boolean isSkillActive() {
        switch (state) {
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 16:
            case 17:
                return true;
            default:
                return false;
        }
    }

    private void clearSkill2Images() {
        skill2Image = null;
        smokeImage = null;
    }

    private void clearMotionImages() {
        runImage = null;
        brakeImage = null;
        rollImage = null;
    }

    private void clearVanCongImages() {
        vanCongImage = null;
        lightImage = null;
    }

    /**
     * releaseImages also drops game and standingOnLotus, so update, draw and input must not be called
     * afterwards.
     */
    public final void releaseImages() {
        standingOnLotus = null;
        shadowImage = null;
        rollImage = null;
        leapImage = null;
        brakeImage = null;
        runImage = null;
        standImage = null;
        slashImage = null;
        attackImage5 = null;
        attackImage4 = null;
        attackImage3 = null;
        crouchImage = null;
        airAttackImage = null;
        attackImage2 = null;
        attackImage1 = null;
        anhNhoeImage = null;
        luaNoImage = null;
        vetCaoImage = null;
        skill2Image = null;
        skill11Image = null;
        lightImage = null;
        smokeImage = null;
        vanCongImage = null;
        game = null;
    }

    public final boolean isInSkillCast() {
        if (state == 13 && transformStep != 16) {
            return true;
        }
        if (state == 12) {
            return true;
        }
        return false;
    }

    public final boolean isStanding() {
        if (state == 1) {
            return true;
        }
        return false;
    }
}
