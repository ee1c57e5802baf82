/*
 * Creates a single mapper eagerly at class load. The constructor first resolves a platform tag,
 * and each detect method then reads that tag to choose a raw code for the left, right, middle,
 * clear and extra keys, so platform must be set before them. Detection queries key names on a
 * private BlankCanvas2, and any failure falls back to a fixed default for that key. mapKeyCode
 * later turns raw codes into game codes by checking digits first, then the detected codes, then
 * the canvas's game actions.
 */
import javax.microedition.lcdui.Canvas;

// Detects the handset vendor and maps its raw key codes to the game's own key codes.
public final class SoftKeyMapper {

	/**
	 * This canvas is used only to query key names and game actions. As a field initializer, it
	 * exists before the constructor body starts detection.
	 */
	private final Canvas canvas = new BlankCanvas2(this);
	private static final SoftKeyMapper instance = new SoftKeyMapper();
	/**
	 * Holds nokia, SE, samsung, motorola, siemens, LG or NA, and every detect method compares
	 * against these literals. LG has no branch of its own, so it takes each method's default.
	 */
	private final String platform;

	private int leftSoftKey;
	private int rightSoftKey;
	private int middleSoftKey;
	private int clearKey;
	private int extraKey;

	private SoftKeyMapper() {
		this.platform = detectPlatform();
		System.out.println(new StringBuffer().append("FlatForm Name:").append(this.platform).toString());
		this.leftSoftKey = this.detectLeftSoftKey();
		System.out.println(new StringBuffer().append("SOFTKEY_LEFT: ").append(this.leftSoftKey).toString());
		this.rightSoftKey = this.detectRightSoftKey();
		this.middleSoftKey = this.detectMiddleSoftKey();
		this.clearKey = this.detectClearKey();
		this.extraKey = this.detectExtraKey();
	}

	// Uses the platform property first, then probes for vendor-specific API classes.
	private static String detectPlatform() {
		try {
			String platformProperty;
			// If the property is missing, indexOf on null throws, and the catch passes control on
			// to the class probes.
			if ((platformProperty = System.getProperty("microedition.platform")).indexOf("Nokia") != -1) {
				return "nokia";
			}
			if (platformProperty.indexOf("SonyEricsson") != -1) {
				return "SE";
			}
		} catch (Throwable ignored) {
			// empty
		}
		// Each failed Class.forName moves on to the next class, in the order samsung, motorola,
		// siemens, LG. The first class found sets the tag, and if none is found the tag is NA.
		try {
			Class.forName("com.samsung.util.Vibration");
			return "samsung";
		} catch (Throwable noSamsungVibration) {
			try {
				Class.forName("com.motorola.multimedia.Vibrator");
				return "motorola";
			} catch (Throwable noMotorolaVibrator) {
				try {
					Class.forName("com.motorola.graphics.j3d.Effect3D");
					return "motorola";
				} catch (Throwable noMotorolaEffect3D) {
					try {
						Class.forName("com.motorola.multimedia.Lighting");
						return "motorola";
					} catch (Throwable noMotorolaLighting) {
						try {
							Class.forName("com.motorola.multimedia.FunLight");
							return "motorola";
						} catch (Throwable noMotorolaFunLight) {
							try {
								Class.forName("com.siemens.mp.io.File");
								return "siemens";
							} catch (Throwable noSiemensFile) {
								try {
									Class.forName("mmpp.media.MediaPlayer");
									return "LG";
								} catch (Throwable noLgMediaPlayer) {
									try {
										Class.forName("mmpp.phone.Phone");
										return "LG";
									} catch (Throwable noLgPhone) {
										try {
											Class.forName("mmpp.lang.MathFP");
											return "LG";
										} catch (Throwable noLgMathFP) {
											try {
												Class.forName("mmpp.media.BackLight");
												return "LG";
											} catch (Throwable noLgBackLight) {
												return "NA";
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Every tag other than motorola resolves to -6, except siemens, which gets -1. A null key name
	 * makes toUpperCase throw into the outer catch, which also returns -6.
	 */
	private int detectLeftSoftKey() {
		try {
			if (this.platform.equals("motorola")) {

				String nameMinus21 = "";
				try {
					nameMinus21 = this.canvas.getKeyName(-21).toUpperCase();
				} catch (IllegalArgumentException ignored) {
				}

				String name21 = "";
				try {
					name21 = this.canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException ignored) {
				}

				String nameMinus20 = "";
				try {
					nameMinus20 = this.canvas.getKeyName(-20).toUpperCase();
				} catch (IllegalArgumentException ignored) {
				}

				String soft = "SOFT";
				String left = "LEFT";
				String one = "1";
				// Names are tested for SOFT plus 1 across -21, 21 and -20, then for SOFT plus LEFT
				// in the same order. For example, names SOFT2 for -21 and LEFT SOFT for 21 give
				// 21, and no match at all gives -21. A name that getKeyName rejects stays empty
				// and matches nothing.
				return nameMinus21.indexOf(soft) < 0 || nameMinus21.indexOf(one) < 0
						?(name21.indexOf(soft) < 0 || name21.indexOf(one) < 0
								?(nameMinus20.indexOf(soft) < 0 || nameMinus20.indexOf(one) < 0
										?(nameMinus21.indexOf(soft) < 0 || nameMinus21.indexOf(left) < 0
												?(name21.indexOf(soft) < 0 || name21.indexOf(left) < 0
														?(nameMinus20.indexOf(soft) < 0 || nameMinus20.indexOf(left) < 0
																?-21
																:-20)
														:21)
												:-21)
										:-20)
								:21):-21;
			}
			if (this.platform.equals("nokia")) {
				return -6;
			}
			if (this.platform.equals("samsung")) {
				return -6;
			}
			if (this.platform.equals("siemens")) {
				return -1;
			}
			return this.platform.equals("SE")?-6
					:(this.platform.equals("NA")?-6
							:-6);
		} catch (Throwable e) {
			return -6;
		}
	}

	/**
	 * Nokia, samsung, SE, LG and any failure give -7. Motorola tests the names of -22, 21 and 22
	 * for SOFT with 2, then for SOFT with RIGHT, and falls back to -7.
	 */
	private int detectRightSoftKey() {
		try {
			if (this.platform.equals("motorola")) {

				String name21 = "";
				try {
					name21 = this.canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException ignored) {
				}

				String nameMinus22 = "";
				try {
					nameMinus22 = this.canvas.getKeyName(-22).toUpperCase();
				} catch (IllegalArgumentException ignored) {
				}

				String name22 = "";
				try {
					name22 = this.canvas.getKeyName(22).toUpperCase();
				} catch (IllegalArgumentException ignored) {
				}

				String right = "RIGHT";
				String two = "2";
				String soft = "SOFT";
				return nameMinus22.indexOf(soft) < 0 || nameMinus22.indexOf(two) < 0
						?(name21.indexOf(soft) < 0 || name21.indexOf(two) < 0
								?(name22.indexOf(soft) < 0 || name22.indexOf(two) < 0
										?(nameMinus22.indexOf(soft) < 0 || nameMinus22.indexOf(right) < 0
												?(name21.indexOf(soft) < 0 || name21.indexOf(right) < 0
														?(name22.indexOf(soft) < 0 || name22.indexOf(right) < 0
																?-7
																:-22)
														:22)
												:-21)
										:22)
								:-22):-22;
			}
			if (this.platform.equals("nokia")) {
				return -7;
			}
			if (this.platform.equals("samsung")) {
				return -7;
			}
			if (this.platform.equals("siemens")) {
				String keyName;
				// Siemens uses -4 only when that key's name holds SOFT together with 4 or RIGHT.
				// If -4 is rejected, the exception reaches the outer catch, which gives -7.
				if ((keyName = this.canvas.getKeyName(-4).toUpperCase()).indexOf("SOFT") >= 0) {
					if (keyName.indexOf("4") >= 0) {
						return -4;
					}
					if (keyName.indexOf("RIGHT") >= 0) {
						return -4;
					}
				}
				return -7;
			}
			if (this.platform.equals("SE")) {
				return -7;
			}
			if (this.platform.equals("NA")) {
				// Scans the key names; every outcome still falls back to -7.
				for (int keyCode = -125; keyCode <= 125; keyCode++) {
					if (keyCode == 0) {
						keyCode++;
					}
					String keyName;
					if ((keyName = this.canvas.getKeyName(keyCode).toUpperCase()).indexOf("SOFT") >= 0
							&& (keyName.indexOf("2") >= 0 || keyName.indexOf("4") >= 0 || keyName.indexOf("RIGHT") >= 0)) {
						return -7;
					}
				}
				return -7;
			}
			return -7;
		} catch (Throwable e) {
			return -7;
		}
	}

	/**
	 * Motorola and Nokia accept -23 and -5 only if the key name contains SOFT, and SE always gets
	 * -10. Every other tag, and any failure, gets 0.
	 */
	private int detectMiddleSoftKey() {
		try {
			if (this.platform.equals("motorola")) {
				return (this.canvas.getKeyName(-23).toUpperCase().indexOf("SOFT") >= 0)?-23
						:0;
			}
			if (this.platform.equals("nokia")) {
				return (this.canvas.getKeyName(-5).toUpperCase().indexOf("SOFT") >= 0)?-5
						:0;
			}
			if (this.platform.equals("samsung")) {
				;
			}else {
				if(this.platform.equals("siemens")) {
					;
				}else {
					if (this.platform.equals("SE")){
						return -10;
					}
				}
			}
			return 0;
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * Nokia and SE end on -8 whatever the name holds, and samsung needs CLEAR in the name of -8.
	 * Other tags get 0, while a failed lookup returns -8 rather than 0.
	 */
	private int detectClearKey() {
		try {
			if (this.platform.equals("motorola")) {
				return 0;
			}
			if (this.platform.equals("nokia")) {
				return (this.canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0)?-8:-8;
			}

			if (this.platform.equals("samsung")) {
				return (this.canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0)?-8
						:0;

			}
			if (this.platform.equals("siemens")) {
				return 0;
			}
			if (this.platform.equals("SE")) {
				if(this.canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0){
					return -8;
				}

				if(this.canvas.getKeyName(-8).toUpperCase().indexOf("C") >= 0) {
					return -8;
				}else{
					return -8;
				}

			}
			return 0;
		} catch (Throwable e) {
			return -8;
		}
	}

	/**
	 * Only SE receives an extra key, -11; every other tag and any failure yield 0.
	 */
	private int detectExtraKey() {
		try {
			if (this.platform.equals("motorola")) {
				return 0;
			}
			if (this.platform.equals("nokia")) {
				return 0;
			}
			if (this.platform.equals("samsung")) {
				return 0;
			}
			if (this.platform.equals("siemens")) {
				return 0;
			}
			if (this.platform.equals("SE")) {
				return -11;
			}
			return 0;
		} catch (Throwable e) {
			return 0;
		}
	}

	// Digits map to 200..209, '#' to 211, '*' to 212, soft keys to negative codes,
	// directions to 221..225 and anything else to 254.
	public final int mapKeyCode(int keyCode) {
		// Digit, star and hash key codes are their character values, so '5' (53) maps to 205
		// before any detected key is checked.
		switch (keyCode) {
		case '0':
			return 200;
		case '1':
			return 201;
		case '2':
			return 202;
		case '3':
			return 203;
		case '4':
			return 204;
		case '5':
			return 205;
		case '6':
			return 206;
		case '7':
			return 207;
		case '8':
			return 208;
		case '9':
			return 209;
		case '*':
			return 212;
		case '#':
			return 211;
		}
		System.out.print(new StringBuffer().append("keycode: ")
				.append(keyCode)
				.append(" - SoftKey_Left: ")
				.append(this.rightSoftKey)
				.toString());

		// These tests run in order, so a raw code shared by several detected keys takes the first
		// match. On motorola, clear and extra are both 0, so a raw 0 gives -204. On SE, -6, -7,
		// -8, -11 and -10 give -201, -202, -204, -205 and -203.
		if (keyCode == this.leftSoftKey) {
			return -201;
		}
		if (keyCode == this.rightSoftKey) {
			return -202;
		}
		if (keyCode == this.clearKey) {
			return -204;
		}
		if (keyCode == this.extraKey) {
			return -205;
		}
		if (keyCode == this.middleSoftKey) {
			return -203;
		}

		// This check comes after the detected keys, so -50 yields -207 only when none of them
		// equals -50.
		if (keyCode == -50) {
			return -207;
		}

		int gameAction;
		try {
			// getGameAction throws IllegalArgumentException for codes it cannot map, which ends in
			// 254. A valid code assigns gameAction here before the comparisons below read it.
			if ((gameAction = this.canvas.getGameAction(keyCode)) == Canvas.UP) {

				return 221;
			}
		} catch (IllegalArgumentException e) {
			return 254;
		}

		if (gameAction == Canvas.DOWN) {
			return 222;
		}
		if (gameAction == Canvas.LEFT) {
			return 223;
		}
		if (gameAction == Canvas.RIGHT) {
			return 224;
		}
		if (gameAction == Canvas.FIRE) {
			return 225;
		}
		// Codes whose game action is 0, or GAME_A to GAME_D, land here.
		return 254;
	}

	public static SoftKeyMapper getInstance() {
		return instance;
	}
}
