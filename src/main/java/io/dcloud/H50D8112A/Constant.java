/*
 * Static app-wide settings; webUrl is the page MainWebActivity opens first.
 */
package io.dcloud.H50D8112A;

public class Constant {
	public static String webUrl = "https://app.example.com/";
	public static int cropType;
	public static int maxSelectNum;
	public static boolean isVip;
}
