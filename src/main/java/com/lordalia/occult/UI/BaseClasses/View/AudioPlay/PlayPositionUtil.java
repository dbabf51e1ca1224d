/*
 * Stores audio playback positions by key in a private SharedPreferences file and turns millisecond
 * durations into clock strings. savePosition and getSavedPosition share that preferences file, so
 * they must use the same key to match up.
 */
package com.lordalia.occult.UI.BaseClasses.View.AudioPlay;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Formatter;
import java.util.Locale;

public class PlayPositionUtil {
	public static long getSavedPosition(Context context,String key){
		SharedPreferences preferences=context.getSharedPreferences("AUDIO_PLAYER_PLAY_POSITION",Context.MODE_PRIVATE);
		// A key that has never been saved returns 0, so playback would start from the beginning.
		return preferences.getLong(key,0);
	}

	public static String formatTime(long millis) {
		// Zero, negative and full-day-or-longer values all show as 00:00, which keeps the hour
		// field below 24.
		if (millis <= 0 || millis >= 24 * 3600 * 1000) {
			return "00:00";
		}
		long totalSeconds = millis / 1000;

		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		StringBuilder stringBuilder = new StringBuilder();
		Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
		// The hour field appears only when needed: 3,725,000 ms is 3725 s, which prints as
		// 1:02:05, while 65,000 ms prints as 01:05.
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
				: formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	public static void savePosition(Context context,String key, long position){
		SharedPreferences preferences=context.getSharedPreferences("AUDIO_PLAYER_PLAY_POSITION",Context.MODE_PRIVATE);
		// apply() writes in the background, so this call returns before the value reaches disk.
		preferences.edit().putLong(key,position).apply();
	}
}
