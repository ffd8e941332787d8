package com.talvelix.zerotal;

/** Contains stubs linking to the application resources. */
public final class R {
	public static final class drawable {
		public static final int ic_zerotal = 0x7F020000;
	}

	public static final class layout {
	    public static final int main = 0x7F030000;
	    public static final int surface = 0x7F030001;
	}

	public static final class id {
	    public static final int ad = 0x7F040000;
	    public static final int game = 0x7F040001;
	}

    public static final class attr {
    }
}
