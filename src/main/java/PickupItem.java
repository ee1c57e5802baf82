/*
 * Spawn activates a pickup at a world point, and update and paint then run each tick through the
 * owning GameScreen. While the item is active, touching the player adds to a counter in owner.game
 * and ends the item. Each update lowers lift from 32 by 4 until it reaches 0, so paint draws the
 * item rising into place. The frame counter cycles 0 to 7 to drive blinking or the coin animation.
 */
import javax.microedition.lcdui.Graphics;

// A collectible item (health, power or coin) that the player picks up by touching it.
public final class PickupItem {

	private GameScreen owner;
	private int frame;
	private int posX;
	private int posY;
	private boolean active;
	private int lift;
	private int kind;

	public PickupItem(GameScreen owner) {
		this.lift = 0;
		this.active = false;
		this.owner = owner;
		this.frame = 0;
	}

	public final void spawn(int x, int y, int kind) {
		this.active = true;
		this.posX = x;
		this.posY = y;
		this.kind = kind;
		this.lift = 32;
	}

	public final void update() {
		// The player must be within 24 horizontally and 16 vertically. In player state 6 the item
		// may also sit up to 32 above the player.
		if (this.active && Math.abs(this.posX - this.owner.player.getX()) <= 24
				&& (Math.abs(this.posY - this.owner.player.getY()) <= 16
						|| this.owner.player.state == 6 && this.posY >= this.owner.player.getY() - 32
								&& this.posY <= this.owner.player.getY() + 16)) {
			this.active = false;

			switch (this.kind) {
				case 0 :
					// At level 2, health gains 20 + 10 = 30, capped at 300; power below gains 7,
					// capped at 70.
					this.owner.game.info_health = Math.min(200 + 50 * this.owner.game.info_level,
							this.owner.game.info_health + 20 + 5 * this.owner.game.info_level);

					break;
				case 1 :
					this.owner.game.info_power = Math.min(50 + 10 * this.owner.game.info_level,
							this.owner.game.info_power + 5 + this.owner.game.info_level);

					break;
				case 2 :
					this.owner.game.info_money = this.owner.game.info_money + 15;

					break;
				default :
					// empty
					break;
			}
		}

		this.frame = (this.frame + 1) % 8;
		if (this.lift > 0) {
			this.lift -= 4;
		}
	}

	public final void paint(Graphics graphics, int viewX, int viewY) {
		if (this.active) {
			switch (this.kind) {
				case 0 :
					if (this.frame > 3) {
						// World offsets are halved into screen pixels, and drawing happens only on
						// frames 4 to 7, so the item blinks.
						graphics.drawRegion(this.owner.itemImage, 180, 0, 20, 20, 0, (this.posX
								- viewX - 16)
								/ 2, (this.posY - viewY - 29 - 3 + this.lift)
								/ 2, 0);
					}

					break;
				case 1 :
					if (this.frame > 3) {
						graphics.drawRegion(this.owner.itemImage, 200, 0, 20, 20, 0, (this.posX
								- viewX - 16)
								/ 2, (this.posY - viewY - 29 - 3 + this.lift)
								/ 2, 0);
					}

					break;
				case 2 :
					// The source x steps 12 pixels per frame across an eight-frame coin strip.
					graphics.drawRegion(this.owner.coinImage, 12 * this.frame, 0, 12, 16, 0, (this.posX
							- viewX)
							/ 2 - 8, (this.posY - viewY - 17 - 3 + this.lift)
							/ 2, 0);

					break;
				default :
					// empty
					break;
			}
		}
	}
}
