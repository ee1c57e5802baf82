/*
 * Canvas that paints nothing; its constructor ignores the mapper it receives.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas2 extends Canvas {
    BlankCanvas2(SoftKeyMapper mapper) {
    }

    protected final void paint(Graphics graphics) {
    }
}
