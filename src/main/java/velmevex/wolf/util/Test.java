/*
 * Prints whether a sample path contains a slash and the text before its first slash, party.
 */
package velmevex.wolf.util;

public class Test {

	public static void main(String[] args) {
		String url="party/partycs/list";//contextName,eg:/velmevex
		System.out.println(url.contains("/"));
		String warName=url.substring(0, url.indexOf("/"));
		System.out.println("warName="+warName);
	}

}
