/*
 * Ground monster that hops in place and damages the player on contact. update cycles a 12-step
 * frame counter. In state 4 or 10 it calls takeHit on the player when both share a y and are under
 * 38 units apart. draw turns the frame into a vertical offset.
 */
import javax.microedition.lcdui.Graphics;

//Monster
public final class Monster {
    private int x;
    private int y;
    private int state;
    private int frame;
    private GameScreen level;

    public Monster(int column, int row, int variant, int phase, GameScreen level) {
        // Centre of a 32-unit column; y is the row's top edge.
        this.x = column * 32 + 16;
        this.y = row * 32;
        this.state = 4;
        // phase staggers the hop: phase 3 starts at frame 6, and phase 6 wraps to 0.
        this.frame = (phase << 1) % 12;
        this.level = level;
    }

    public final void update() {
        if (this.state == 4) {
            this.frame = (this.frame + 1) % 12;

            if (this.y == this.level.player.getY() && Math.abs(this.x - this.level.player.getX()) < 38) {
                // Damage grows with info_level: level 2 gives 20 + 10 = 30.
                this.level.player.takeHit(0, 20 + 5 * this.level.game.info_level);
            }
        }

        if (this.state == 10 && this.y == this.level.player.getY() && Math.abs(this.x - this.level.player.getX()) < 38) {
            this.level.player.takeHit(0, 20 + 5 * this.level.game.info_level);
        }
    }

    public final void draw(Graphics graphics, int offsetX, int offsetY) {
        switch (this.state) {
            case 1:
                return;
            case 4:
                // Pairs of frames map to lifts of 8, 16, 24, 32, 24 and 16 units, so over 12
                // updates the image rises and falls once. Screen coordinates are halved and the
                // image is centred on x.
                switch (this.frame / 2) {
                    case 0:
                        graphics.drawImage(this.level.chongImage, (this.x - offsetX) / 2 - this.level.chongImage.getWidth() / 2, (this.y - 8 - offsetY) / 2, 0);
                        return;
                    case 1:
                    case 5:
                        graphics.drawImage(this.level.chongImage, (this.x - offsetX) / 2 - this.level.chongImage.getWidth() / 2, (this.y - 16 - offsetY) / 2, 0);
                        return;
                    case 2:
                    case 4:
                        graphics.drawImage(this.level.chongImage, (this.x - offsetX) / 2 - this.level.chongImage.getWidth() / 2, (this.y - 24 - offsetY) / 2, 0);
                        return;
                    case 3:
                        graphics.drawImage(this.level.chongImage, (this.x - offsetX) / 2 - this.level.chongImage.getWidth() / 2, (this.y - 32 - offsetY) / 2, 0);
                        return;
                    default:
                        return;
                }
        }
    }
}
