package colors;

/** Scratch space for colour blending, one array per thread. */
public final class ColorMath {
	public static final ThreadLocal<double[]> buffer = new ThreadLocal<>();

	private ColorMath() {
	}
}
