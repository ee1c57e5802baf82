/*
 * Rising platform drawn with the level's lotus image. Each update checks whether the player or any
 * monster stands on it: the same y and at most 30 units apart horizontally. While something stands
 * on it, it climbs 8 units per update and calls liftUp(-8) on each rider, until it is 96 units
 * above startY. Once empty, it sinks 8 units per update back to startY.
 */
import javax.microedition.lcdui.Graphics;

public final class Bullet {
    GameScreen level;
    private int x;
    private int y;
    private int startY;
    private boolean hit;

    public Bullet(GameScreen level, int x, int startY, int kind) {
        this.level = level;
        this.x = x;
        this.startY = startY;
        this.y = startY;
    }

    public final void draw(Graphics graphics, int offsetX, int offsetY) {
        // x is shifted by 40 before halving, so the image's left edge lands 20 screen pixels left
        // of x.
        graphics.drawImage(this.level.lotusImage, (this.x - offsetX - 40) / 2, (this.y - offsetY + 2) / 2, 0);
    }

    public final void update() {
        // Recomputed on every update, so the platform starts sinking on the first update with no
        // rider.
        this.hit = false;
        if (this.y == this.level.player.getY() && Math.abs(this.x - this.level.player.getX()) <= 30) {
            this.hit = true;

            // Trace: with startY 200, after 12 occupied updates y is 104, the gap reaches 96, and
            // both the lift and the climb stop.
            if (this.startY - this.y < 96) {
                this.level.player.liftUp(-8);
            }
        }

        for (int i = 0; i < this.level.monsterCount; ++i) {
            if (this.y == this.level.monsters[i].getPosY() && Math.abs(this.x - this.level.monsters[i].getPosX()) <= 30) {
                this.hit = true;

                if (this.startY - this.y < 96) {
                    this.level.monsters[i].liftUp(-8);
                }
            }
        }

        if (this.hit) {
            if (this.startY - this.y < 96) {
                this.y -= 8;
            }
        } else {
            if (this.y < this.startY) {
                this.y += 8;
            }
        }
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }
}
