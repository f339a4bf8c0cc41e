package unnamed;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * MicroEmulator's device without a window, and the game's canvas as the MIDlet makes it, painted
 * into an off-screen 240x320 image.
 */
final class Headless {
	final GameCanvas game;
	final Image screen = Image.createImage(240, 320);
	static boolean destroyed;

	static {
		try {
			EmulatorContext context = new EmulatorContext() {
				private final InputMethod input = new J2SEInputMethod();
				private final DeviceDisplay display = new J2SEDeviceDisplay(this);
				private final FontManager fonts = new J2SEFontManager();

				public DisplayComponent getDisplayComponent() {
					return null;
				}

				public InputMethod getDeviceInputMethod() {
					return input;
				}

				public DeviceDisplay getDeviceDisplay() {
					return display;
				}

				public FontManager getDeviceFontManager() {
					return fonts;
				}

				public InputStream getResourceAsStream(String name) {
					return Headless.class.getResourceAsStream(name);
				}

				public boolean platformRequest(String url) {
					return false;
				}
			};
			DeviceImpl device = DeviceImpl.create(context, Headless.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class);
			DeviceFactory.setDevice(device);
			// The host's side of notifyDestroyed, which the emulator window would take.
			MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Headless.class.getClassLoader(), new Class[] {MicroEmulator.class}, (p, m, a) -> {
				destroyed |= m.getName().equals("notifyDestroyed");
				return null;
			}));
			((J2SEDeviceDisplay) device.getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 320));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A loaded game, at its first logo. */
	Headless() {
		GameMidlet midlet = new GameMidlet();
		MIDletBridge.setCurrentMIDlet(midlet);
		game = new GameCanvas(midlet);
		game.load();
	}

	/** A loaded game at the main menu. */
	static Headless menu() {
		Headless h = new Headless();

		while (h.game.menuState != 4) {
			h.key(Canvas.FIRE);
		}
		return h;
	}

	/** A new game with pet PET and owner OWN, in the pet view. */
	static Headless inGame() {
		Headless h = menu();
		h.key(Canvas.FIRE);
		h.type("PET");
		h.type("OWN");
		h.key(Canvas.FIRE);

		while (h.game.menuState != 13) {
			h.step();
		}
		return h;
	}

	/** Types the letters of an upper-case name and takes it with fire. */
	void type(String name) {
		int letter = 0;

		for (int i = 0; i < name.length(); i++) {
			for (; letter < name.charAt(i) - 'A'; letter++) {
				key(Canvas.UP);
			}
			for (; letter > name.charAt(i) - 'A'; letter--) {
				key(Canvas.DOWN);
			}
			key(Canvas.RIGHT);
		}
		key(Canvas.FIRE);
	}

	/** From the pet view to a page of the first group, turning right. */
	void page(int page) {
		key(Canvas.DOWN);

		while (game.cursor != page) {
			key(Canvas.RIGHT);
		}
	}

	/** Travels to an island spot, into its conversation. */
	void travel(int spot) {
		page(2);
		key(Canvas.UP);

		while (game.slot != spot) {
			key(Canvas.RIGHT);
		}
		key(Canvas.FIRE);
	}

	/** Travels to an island spot and reads the conversation to its end. */
	void visit(int spot) {
		travel(spot);

		while (game.menuState == 15) {
			key(Canvas.FIRE);
		}
	}

	/** A key by its game action (or a soft key code below 0), then one step of the loop and a paint. */
	void key(int action) {
		game.keyPressed(action < 0 ? action : game.getKeyCode(action));
		step();
	}

	void step() {
		game.update();
		paint();
	}

	void paint() {
		game.paint(screen.getGraphics());
	}

	int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}
}
