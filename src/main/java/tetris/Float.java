package tetris;

/**
 * A number with a fraction, kept in integer arithmetic alone because the handset's CLDC has no
 * floating point. The value is held as a long scaled by 2^16.
 */
public class Float
{
	private static final long ONE = 1L << 16;
	private long value;

	public Float(int i)
	{
		value = i * ONE;
	}

	public Float(Float f)
	{
		value = f.value;
	}

	/**
	 * Divides this number by d in place and returns it.
	 */
	public Float Div(long d)
	{
		value = value / d;
		return this;
	}

	/**
	 * Multiplies this number by m in place and returns it.
	 */
	public Float Mul(long m)
	{
		value = value * m;
		return this;
	}

	/**
	 * The whole part; the fraction is dropped.
	 */
	public long toLong()
	{
		return value / ONE;
	}
}
