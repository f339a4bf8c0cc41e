package unnamed;

/**
 * Integer trigonometry in degrees, scaled by 10000.
 */
public final class MathUtil {
	public static int sin(int degrees) {
		return (int) Math.floor(Math.sin(Math.toRadians(degrees % 360)) * 10000 + 0.5);
	}

	public static int cos(int degrees) {
		return sin(degrees % 360 + 90);
	}
}
