package com.talvelix.zerotal.free;

/** Automatically generated file. DO NOT MODIFY. */
public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int ic_zerotal=0x7f020000;
	}
	public static final class id {
		public static final int ad=0x7f040000;
		public static final int game=0x7f040001;
	}
	public static final class layout {
		public static final int main=0x7f030000;
		public static final int surface=0x7f030001;
	}
}
