package axis;

/**
 * The parent bounds of a carousel along and across its axis (the library keeps its own helper
 * package-private). The two numbers a subclass passes up are kept as given.
 */
public abstract class AxisHelperBase {
	public final int first;

	public final int second;

	public AxisHelperBase(int first, int second) {
		this.first = first;
		this.second = second;
	}

	public abstract int getParentBottom();

	public abstract int getParentLeft();

	public abstract int getParentRight();

	public abstract int getParentStart();

	public abstract int getParentTop();
}
