/*
 * Holds a single static method, CatchDown, whose body is empty.
 */
package com.alvetra.youtubeoffline;

public class Catching {

	public static void CatchDown(){
	}
}
