package com.jalnera.brainpuzzle;

import android.os.Bundle;

import com.jalnera.whossmarter.WhosSmarter;

/**
 * The player class for the variant of the game: BrainPuzzleFree.
 */
public class BrainPuzzleFree extends WhosSmarter {
	/**
	 * Variant entry point with no behaviour of its own; all setup runs in the WhosSmarter
	 * superclass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
