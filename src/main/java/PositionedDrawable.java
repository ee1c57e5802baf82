/*
 * Draws a two-image marker for a stored point, but only on levels whose levelId is not a multiple
 * of 5; getX and getY return the point.
 */
import javax.microedition.lcdui.Graphics;

public final class PositionedDrawable {

    private GameScreen owner;
    private int x;
    private int y;

    public PositionedDrawable(GameScreen owner, int x, int y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }

    public final void paint(Graphics g, int viewX, int viewY, int transform) {
        if (owner.levelId % 5 != 0) {
            // Screen coordinates are half the offset from the view origin, e.g. x=145 and viewX=5
            // give (145-5-45)/2 = 47.
            g.drawImage(owner.teleportOuterImage, (this.x - viewX - 45) / 2, (this.y - viewY - 69) / 2, 0);
            g.drawRegion(owner.teleportInnerImage, 0, 0, 18, 18, transform, (this.x - viewX - 18) / 2, (this.y - viewY - 42) / 2, 0);
        }
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }
}
