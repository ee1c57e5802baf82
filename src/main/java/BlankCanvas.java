/*
 * Canvas whose paint method draws nothing, so it shows an empty screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas extends Canvas {

	protected final void paint(Graphics graphics) {
	}
}
