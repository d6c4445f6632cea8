package com.cmcm.permission.rom;

/**
 * States of RomInfoParser's config loading.
 */
public final class ParseState {
	public static final int IDLE = 0;
	public static final int LOADING = 1;
	public static final int LOADED = 2;
	public static final int FAILED = 3;
	public static final int CANCELING = 4;

	private ParseState() {
	}
}
