/*
 * Keeps one process-wide static count that callers bump and compare against an expected value.
 */
package cn.com.cytatro.image;

public class TickCounter {

	private static int count = 0;

	public static void increment() {
		count++;
	}

	public static int incrementAndGet() {
		count++;
		return count;
	}

	public static boolean hasCount(int count1) {
		if (count == count1) {
			return true;
		}
		return false;
	}

}
