/*
 * Lazily created singleton that hands out one of five color resource ids at random.
 */
package com.misaro.zhibo.util;

import com.misaro.zhibo.R;

import java.util.Random;

public class DefaultColor {

	public static DefaultColor instance;

	public static DefaultColor getInstance() {
		if (instance == null) {
			instance = new DefaultColor();
		}
		return instance;
	}

	private int[] colors = new int[] { R.color.default_color_1,
			R.color.default_color_2, R.color.default_color_3,
			R.color.default_color_4, R.color.default_color_5

	};

	public int getColor() {
		return colors[getRandom()];
	}

	/**
	 * nextInt(5) yields 0 to 4, one index for each entry in colors; a new Random is made on every
	 * call.
	 */
	private int getRandom() {
		return new Random().nextInt(5);
	}

}
